/*
 * Shows the entries of one category as tiles sized from the stored item height. Tapping a tile
 * plays the raw resource named by its sound through AudioPlayer. When the sound completes, the
 * host activity is finished without a transition animation. If starting playback throws, a toast
 * is shown and the activity is finished the same way.
 */
package com.valranix.arif.mytalkeraac.adapters;

import android.app.Activity;
import android.media.MediaPlayer;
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
import com.valranix.arif.mytalkeraac.models.CategoryModel;
import com.valranix.arif.mytalkeraac.storage.SharedPrefManager;
import com.valranix.arif.mytalkeraac.utils.Adaptimage;
import com.valranix.arif.mytalkeraac.utils.AudioPlayer;

import java.util.ArrayList;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    private static final String TAG = ItemAdapter.class.getSimpleName();
    private ArrayList<CategoryModel> data;
    private Activity activity;
    private LayoutInflater inflater;
    private int mPos;
    /**
     * Taken from SharedPrefManager once in the constructor; every tile uses it for its height and
     * height + 10 for its width.
     */
    private int height;

    public ItemAdapter(Activity activity, ArrayList<CategoryModel> data) {
        this.activity = activity;
        this.data = data;
        height = SharedPrefManager.getInstance(activity).getItemHeight();
        inflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemHolder, final int i) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = height;
        params.width = height + 10;
        itemHolder.itemView.setLayoutParams(params);

        itemHolder.tvName.setText(data.get(i).getTitle());

        // An empty image name skips Adaptimage.setImage and leaves the ImageView unchanged.
        if (data.get(i).getImage().compareTo("") != 0) {
            Adaptimage.getInstance(activity).setImage(data.get(i).getImage(), itemHolder.ivImg);
        }

        itemHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, data.get(mPos).getTitle() + " " + mPos + " " + data.get(mPos).getSound());
                // The field is overwritten with this listener's bound position before the sound is
                // looked up, so playback uses the tapped item.
                mPos = i;
                try {
                    playAudio(data.get(mPos).getSound());
                } catch (Exception e) {
                    Toast.makeText(activity, "Audio file is empty!!", Toast.LENGTH_LONG).show();
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * The sound name is resolved as a raw resource of this package; getIdentifier yields 0 for an
     * unknown name. The completion listener closes the host activity and then releases the player
     * passed to the callback.
     */
    private void playAudio(String sounds) {
        AudioPlayer audioPlayer = new AudioPlayer();
        audioPlayer.play(activity, activity.getResources().getIdentifier(sounds, "raw", activity.getPackageName()));
        audioPlayer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
                mediaPlayer.release();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the three views of layout_item so each bind only fills them in.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private TextView tvName;
        private CardView itemRoot;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_item);
            tvName = itemView.findViewById(R.id.tv_name);
            itemRoot = itemView.findViewById(R.id.root_view);
        }
    }
}
