/*
 * Shows a list of items as square-ish tiles of a caller-given height, each with a title and a PNG
 * bitmap read through Adaptimage.loadImageFromStorage. Tapping a tile resolves the item's sound
 * name to an .mp3 file in the app-private "audioDir" directory. readAudio builds that file's Uri
 * and hands it to playAudio, which plays it on a new MediaPlayer. When playback completes, the
 * host activity is finished with no transition animation. The adapter, its click listeners and
 * playAudio all share the activity reference and mPos.
 */
package com.valranix.arif.mytalkeraac.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valranix.arif.mytalkeraac.R;
import com.valranix.arif.mytalkeraac.models.ItemModel;
import com.valranix.arif.mytalkeraac.utils.Adaptimage;

import java.io.File;
import java.util.ArrayList;

public class CustomItemAdapter extends RecyclerView.Adapter<CustomItemAdapter.CustomItemViewHolder> {
    private static final String TAG = CustomItemAdapter.class.getSimpleName();
    private ArrayList<ItemModel> data;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Position of the most recently tapped tile; one field shared by every click listener of this
     * adapter and overwritten on each tap.
     */
    private int mPos;
    /**
     * Tile height in pixels as supplied by the caller; the tile width is derived from it during
     * binding.
     */
    private int height;

    public CustomItemAdapter(Activity activity, ArrayList<ItemModel> data, int height) {
        this.activity = activity;
        this.data = data;
        this.height = height;
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public CustomItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_item, viewGroup, false);
        return new CustomItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomItemViewHolder itemHolder, final int i) {
        // New params are built on every bind so a recycled holder always gets the same size; width
        // is height + 10, so a height of 200 gives a tile 210 pixels wide and 200 tall.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = height;
        params.width = height + 10;
        itemHolder.itemView.setLayoutParams(params);

        itemHolder.tvName.setText(data.get(i).getTitle());

        // An empty image name skips loading and clears this holder's ImageView.
        if (data.get(i).getImage().compareTo("") != 0) {
            Bitmap b = Adaptimage.getInstance(activity).loadImageFromStorage(data.get(i).getImage(), "png");
            itemHolder.ivImg.setImageBitmap(b);
        } else {
            itemHolder.ivImg.setImageBitmap(null);
        }

        // The listener captures this bind's final position i, so a tap plays the sound of the item
        // that was bound when the listener was set.
        itemHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, data.get(mPos).getTitle() + " " + mPos + " " + data.get(mPos).getSound());
                mPos = i;
                try {
                    readAudio(data.get(mPos).getSound());
                } catch (Exception e) {
                    Toast.makeText(activity, "Audio file is empty!!", Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }
        });
    }

    /**
     * Creates one MediaPlayer per call and prepares it synchronously with prepare() on the calling
     * thread before start(). On completion, the activity is finished without animation and the
     * player is released. If any set-up step throws, the player is released at once and the
     * activity stays open. A null Uri only logs.
     */
    private void playAudio(Uri audioURI) {
        if (audioURI != null) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(activity.getApplicationContext(), audioURI);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                        mediaPlayer.release();
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                mediaPlayer.release();
            }
        } else {
            Log.d(TAG, "Audio file is empty");
        }
    }

    /**
     * getDir returns the private directory for "audioDir", creating it if needed. The sound name
     * gets ".mp3" appended, so a sound named "hello" becomes hello.mp3 in that directory; the
     * result is wrapped as a file Uri for MediaPlayer.setDataSource.
     */
    private void readAudio(String audio) {
        ContextWrapper contextWrapper = new ContextWrapper(activity.getApplicationContext());
        File directory = contextWrapper.getDir("audioDir", Context.MODE_PRIVATE);
        File audioFile = new File(directory, audio + ".mp3");
        Uri audioUri = Uri.fromFile(audioFile);
        playAudio(audioUri);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the image, title and card views from layout_item once per holder so binding only
     * sets their contents.
     */
    class CustomItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private TextView tvName;
        private CardView itemRoot;

        CustomItemViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_item);
            tvName = itemView.findViewById(R.id.tv_name);
            itemRoot = itemView.findViewById(R.id.root_view);
        }
    }
}
