/*
 * Shows categories as tiles and turns a tap into a spoken cue followed by navigation. The tile
 * height is read once from SharedPrefManager in the constructor. A tap plays the raw resource
 * named by the category's sound through AudioPlayer. When that sound completes, ItemActivity is
 * opened with the tapped position as the "categoryPos" extra. If starting playback throws,
 * ItemActivity is opened straight away without sound.
 */
package com.valranix.arif.mytalkeraac.adapters;

import android.app.Activity;
import android.content.Intent;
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

import com.valranix.arif.mytalkeraac.ItemActivity;
import com.valranix.arif.mytalkeraac.R;
import com.valranix.arif.mytalkeraac.models.CategoryModel;
import com.valranix.arif.mytalkeraac.storage.SharedPrefManager;
import com.valranix.arif.mytalkeraac.utils.Adaptimage;
import com.valranix.arif.mytalkeraac.utils.AudioPlayer;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private static final String TAG = HomeAdapter.class.getSimpleName();
    private ArrayList<CategoryModel> data;
    private Activity context;
    private LayoutInflater inflater;
    private int mPos;
    /**
     * Read only in the constructor, so a changed stored height takes effect only for an adapter
     * created afterwards.
     */
    private int height;

    public HomeAdapter(Activity context, ArrayList<CategoryModel> data) {
        this.context = context;
        this.data = data;
        height = SharedPrefManager.getInstance(context).getItemHeight();
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.layout_item, viewGroup, false);
        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder itemHolder, final int i) {
        // Each tile is height tall and height + 10 wide, for example 150 by 160 pixels for a
        // stored height of 150.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = height;
        params.width = height + 10;
        itemHolder.itemView.setLayoutParams(params);

        itemHolder.tvName.setText(data.get(i).getTitle());

        // An empty image name skips Adaptimage.setImage, and the ImageView is left as it is.
        if (data.get(i).getImage().compareTo("") != 0) {
            Adaptimage.getInstance(context.getApplicationContext()).setImage(data.get(i).getImage(), itemHolder.ivImg);
        }

        itemHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, data.get(mPos).getTitle() + " " + mPos + " " + data.get(mPos).getSound());
                // mPos is set before playback; playAudio keeps this tap's position for its
                // completion listener, so a second tap before the end does not change it.
                mPos = i;
                try {
                    playAudio(data.get(i).getSound());
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                    Intent intent = new Intent(context.getApplicationContext(), ItemActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("categoryPos", mPos);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * getIdentifier looks the sound name up as a "raw" resource of this package and returns 0 when
     * no such resource exists. For example, the sound "greet" resolves to the id of the raw
     * resource named greet. The completion listener reads the pos copy rather than the field.
     */
    private void playAudio(String sounds) {
        final int pos = mPos;
        AudioPlayer audioPlayer = new AudioPlayer();
        audioPlayer.play(context, context.getResources().getIdentifier(sounds, "raw", context.getPackageName()));
        audioPlayer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Intent intent = new Intent(context, ItemActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("categoryPos", pos);
                context.startActivity(intent);
                // The player is released only after ItemActivity has been started from the
                // completion callback.
                mediaPlayer.release();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the image, title and card views of layout_item, looked up once per holder.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private TextView tvName;
        private CardView itemRoot;

        HomeViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_item);
            tvName = itemView.findViewById(R.id.tv_name);
            itemRoot = itemView.findViewById(R.id.root_view);
        }
    }
}
