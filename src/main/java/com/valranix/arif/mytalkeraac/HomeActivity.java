/*
 * Shows a home screen with a two-column grid of categories read from the talker_data.json asset
 * and three fixed buttons that speak yes, no or help from raw audio resources. readJSON must run
 * before initView, because initView hands categoryList to HomeAdapter. initView sizes the grid so
 * its three rows fill the screen below the toolbar, the buttons and the title, and it caches the
 * row height in SharedPrefManager. Help plays its audio, then opens ItemActivity for category
 * position 6 once playback ends.
 */
package com.valranix.arif.mytalkeraac;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.valranix.arif.mytalkeraac.adapters.HomeAdapter;
import com.valranix.arif.mytalkeraac.models.CategoryModel;
import com.valranix.arif.mytalkeraac.storage.SharedPrefManager;
import com.valranix.arif.mytalkeraac.utils.AudioPlayer;
import com.valranix.arif.mytalkeraac.utils.ItemOffsetDecoration;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "HomeActivity";

    private GridLayoutManager gridLayoutManager;
    private HomeAdapter homeAdapter;
    private RecyclerView rvCategory;
    private HomeActivity mContext;
    /**
     * The height of one category row in pixels, read from or saved to SharedPrefManager.
     */
    private int height;
    private ArrayList<CategoryModel> categoryList;
    private Toolbar toolbar;
    private AppCompatButton btnNo, btnYes, btnHelp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;

        readJSON();

        initView();

    }

    @SuppressWarnings("ConstantConditions")
    private void initView() {
        /* getting toolbar */
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setNavigationIcon(R.drawable.ic_home);
        /* Setting the actionbar to toolbar */
        setSupportActionBar(toolbar);


        btnYes = findViewById(R.id.btn_yes);
        btnHelp = findViewById(R.id.btn_help);
        btnNo = findViewById(R.id.btn_no);

        height = SharedPrefManager.getInstance(this).getItemHeight();

        // -1 is taken to mean that no height was saved yet, so the height is computed here and
        // reused on later launches.
        if(height==-1) {
            /* getting total height to divide by 3 for category item height */
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            height = displaymetrics.heightPixels;

            /* getting actionbar height */
            TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();
            /* getting buttons height*/
            int buttonHeight = (int) getResources().getDimension(R.dimen._42sdp);
            /* getting recyclerview padding from both sides */
            int offset = (int) getResources().getDimension(R.dimen.item_offset);
            /* getting title height */
            offset = (int) getResources().getDimension(R.dimen._30sdp);

            // The screen height minus the toolbar, button and title heights, split over three
            // rows. For example, 1920 - 168 - 126 - 90 = 1536 pixels, which gives 512 per row.
            height = (height - mActionBarSize - buttonHeight - offset) / 3;
        }


        rvCategory = findViewById(R.id.rv_category);

        // The grid gets three rows of the computed height.
        rvCategory.getLayoutParams().height = height * 3;

        // Saved on every launch, so later launches skip the metrics step.
        SharedPrefManager.getInstance(this).saveItemHeight(height);

        /* item horizontal and vertical space */
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(mContext, R.dimen._8sdp, R.dimen._1sdp);
        rvCategory.addItemDecoration(itemOffsetDecoration);
        rvCategory.setItemAnimator(new DefaultItemAnimator());

        // Two columns by three rows fits the six categories that readJSON loads.
        gridLayoutManager = new GridLayoutManager(this, 2);
        homeAdapter = new HomeAdapter(mContext, categoryList);
        rvCategory.setLayoutManager(gridLayoutManager);
        rvCategory.setAdapter(homeAdapter);

        btnYes.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                playAudio("item_yes");
                break;
            case R.id.btn_no:
                playAudio("item_no");
                break;
            case R.id.btn_help:
                try {
                    playAudioAndGo("item_help");
                }
                catch (Exception e) {
                    Log.e(TAG, ""+e.getMessage());
                    Intent intent = new Intent(getApplicationContext(), ItemActivity.class);
                    /* start the activity without a transition animation */
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Position 6 lies past the six grid entries, indices 0 to 5, that readJSON
                    // loads.
                    intent.putExtra("categoryPos", 6);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * reading json object from file and storing the array to models
     */
    private void readJSON() {
        // Builds a new list on each call. Any parse failure ends the loop and keeps only the
        // entries added before it.
        categoryList = new ArrayList<>();
        JSONArray itemsArray;
        try {
            JSONObject jsonObject = new JSONObject(loadJSONFromAssets());
            itemsArray = jsonObject.getJSONArray("talker_category");
            /* loop though the first six entries of the json array and store data to model */
            for (int i = 0; i < 6; i++) {
                JSONObject object = itemsArray.getJSONObject(i);
                String title = object.getString("title");
                String image = object.getString("image");
                String sound = object.getString("sound");
                CategoryModel categoryModel = new CategoryModel(title, image, sound);
                categoryList.add(categoryModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reading the json from assets with name 'talker_data.json'
     * @return string value of file
     */
    private String loadJSONFromAssets() {
        String json = null;
        try {
            InputStream is = getApplicationContext().getAssets().open("talker_data.json");
            // available() is taken as the whole asset length, so one read fills the buffer. On any
            // failure this returns null, which makes the JSONObject constructor in readJSON throw.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * start the audio file
     * @param key string of audio to play
     */
    void playAudio(String key) {
        AudioPlayer audioPlayer = new AudioPlayer();
        // Resolves the raw resource id by name, so "item_yes" finds R.raw.item_yes. getIdentifier
        // returns 0 when no such resource exists.
        audioPlayer.play(mContext, mContext.getResources().getIdentifier(key, "raw", mContext.getPackageName()));
    }

    /**
     * play audio and start ItemActivity
     *
     * @param key - audio key
     */
    private void playAudioAndGo(String key) {
        // Play the audio
        AudioPlayer audioPlayer = new AudioPlayer();
        audioPlayer.play(HomeActivity.this, getResources().getIdentifier(key, "raw", getPackageName()));
        // Listener for end of audio file
        audioPlayer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                Intent intent = new Intent(HomeActivity.this, ItemActivity.class);
                /* start the activity without a transition animation */
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("categoryPos", 6);
                startActivity(intent);
                m.release();
            }
        });
    }
}
