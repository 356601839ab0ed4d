/*
 * Pages through the built-in items of one category six at a time in a two-column grid. onCreate
 * reads the category index and the arrival direction from the intent. initView then loads that
 * category's items from the JSON asset into itemList, works out the page count and copies the
 * current page into tempList, which is the list the adapter shows. Previous and Next move between
 * pages; stepping before the first page or past the last starts CustomItemActivity for the same
 * category and finishes this screen. The setting button opens SettingActivity for the category.
 */
package com.valranix.arif.mytalkeraac;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valranix.arif.mytalkeraac.adapters.ItemAdapter;
import com.valranix.arif.mytalkeraac.models.CategoryModel;
import com.valranix.arif.mytalkeraac.storage.SharedPrefManager;
import com.valranix.arif.mytalkeraac.utils.ItemOffsetDecoration;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the built-in items of a category, read from the bundled JSON asset
 * */

public class ItemActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = ItemActivity.class.getSimpleName();
    /**
     * Index into the talker_category JSON array; 100, the intent default, means no category was
     * passed.
     */
    private int categoryPosition = 0;
    /**
     * Pages are 1-based; each holds up to six items.
     */
    private int totalPage = 1;
    private int currentPage = 1;

    private AppCompatButton btnPrevious, btnSetting, btnNext;
    /**
     * Index bounds of the current page in itemList, both inclusive in TempListPopulate's filter.
     */
    private int firstItem, lastItem;
    private int arrSize;
    /**
     * A value of 0 makes TempListPopulate jump to the last page, so PreviousClick sets it to 100
     * before repaging.
     */
    private int btnPos; // 0 = Prev, 1 = Next, 100 = after a Prev click
    private RecyclerView rvItem;
    private GridLayoutManager gridLayoutManager;
    private ItemAdapter itemAdapter;
    private ItemActivity activity;
    private Toolbar toolbar;
    /**
     * itemList holds every item of the category, and tempList holds only the current page. The
     * adapter keeps tempList, so it is cleared and refilled in place.
     */
    private ArrayList<CategoryModel> itemList;
    private ArrayList<CategoryModel> tempList;
    private int height;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        activity = ItemActivity.this;
        categoryPosition = getIntent().getIntExtra("categoryPos", 100);
        // Defaults to 1, which opens on the first page; a caller passing 0 opens on the last page
        // instead.
        btnPos = getIntent().getIntExtra("btnPos", 1);

        // finish() does not end onCreate, so initView below still runs.
        if (categoryPosition == 100) {
            finish();
        }
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        itemList = new ArrayList<>();
        tempList = new ArrayList<>();
        rvItem = findViewById(R.id.rv_item);
        btnPrevious = findViewById(R.id.btn_previous);
        btnSetting = findViewById(R.id.btn_setting);
        btnNext = findViewById(R.id.btn_next);

        // Category 6 hides the paging and setting buttons; INVISIBLE keeps their space, so the
        // grid does not shift.
        if (categoryPosition == 6) {
            btnPrevious.setVisibility(View.INVISIBLE);
            btnSetting.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
        }

        // The order matters: Count needs the filled itemList, and TempListPopulate needs arrSize
        // and totalPage from Count.
        ReadFromJson(categoryPosition);
        Count();
        TempListPopulate();
        height = SharedPrefManager.getInstance(this).getItemHeight();
        // Three rows of the stored preference height override the layout height of the grid.
        rvItem.getLayoutParams().height = height * 3;

        int spanCount = 2;
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(activity, R.dimen._8sdp, R.dimen._1sdp);
        rvItem.addItemDecoration(itemDecoration);
        rvItem.setItemAnimator(new DefaultItemAnimator());
        gridLayoutManager = new GridLayoutManager(this, spanCount);
        itemAdapter = new ItemAdapter(activity, tempList);
        rvItem.setLayoutManager(gridLayoutManager);
        rvItem.setAdapter(itemAdapter);

        btnPrevious.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_previous:
                PreviousClick();
                break;
            case R.id.btn_setting:
                Setting();
                break;
            case R.id.btn_next:
                NextClick();
                break;
        }
    }

    /**
     * Parses only the array entry whose index equals position and appends a CategoryModel per item
     * to itemList. Any exception, such as a null asset string or a missing key, is caught and
     * printed. itemList keeps whatever was added before the failure, which may be nothing.
     */
    private void ReadFromJson(int position) {
        try {
            JSONObject obj = new JSONObject(loadJSONFromAssets());
            JSONArray mArray = obj.getJSONArray("talker_category");
            int size = mArray.length();
            for(int n = 0; n <= size; n++) {
                if(n == position) {
                    JSONObject json = mArray.getJSONObject(n);
                    JSONArray itemArray = json.getJSONArray("items");

                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject itemJSON = itemArray.getJSONObject(i);
                        String title = itemJSON.getString("title");
                        String image = itemJSON.getString("image");
                        String sound = itemJSON.getString("sound");
                        CategoryModel item = new CategoryModel(title, image, sound);
                        itemList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the buffer from available(), reads the asset in one read call and decodes it as UTF-8.
     * Returns null if any exception is thrown.
     */
    private String loadJSONFromAssets() {
        String json = null;
        try {
            InputStream is = getApplicationContext().getAssets().open("talker_data.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * For example, 14 items give 14 / 6.0 = 2.33, rounded up to 3 pages. No items give 0 pages.
     */
    private void Count() {
        arrSize = itemList.size();
        totalPage = (int) Math.ceil(arrSize / 6.0f);
    }

    /**
     * With 14 items and 3 pages, page 2 gives firstItem 6 and lastItem 11. Page 3, the last, gives
     * lastItem 14, but the loop stops at index 13, so it shows items 12 and 13.
     */
    private void TempListPopulate() {
        if (btnPos == 0) {
            currentPage = totalPage;
        }
        firstItem = ((currentPage - 1) * 6);
        if(currentPage != totalPage) {
            lastItem = (currentPage * 6) - 1;
        } else {
            lastItem = itemList.size();
        }
        tempList.clear();
        for (int i = 0; i < arrSize; i++) {
            if (i >= firstItem && i <= lastItem) {
                tempList.add(itemList.get(i));
            }
        }
    }

    /**
     * On page 1 this hands off to CustomItemActivity with btn 0 and finishes; otherwise it steps
     * back one page. Either way the grid is then rebuilt from tempList.
     */
    void PreviousClick() {
        btnPos = 0;
        if (currentPage == 1) {
            Intent intent = new Intent(this, CustomItemActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("categoryPos", categoryPosition);
            intent.putExtra("btn", btnPos);
            startActivity(intent);
            ItemActivity.this.finish();
            overridePendingTransition(0, 0);
        } else {
            currentPage--;
        }
        // Reset so TempListPopulate keeps the page just chosen instead of jumping to the last one.
        btnPos = 100;
        TempListPopulate();
        rvItem.setHasFixedSize(true);
        rvItem.setItemAnimator(new DefaultItemAnimator());
        // A new adapter and grid manager are installed on each page change rather than notifying
        // the existing adapter.
        itemAdapter = new ItemAdapter(activity, tempList);
        rvItem.setLayoutManager(new GridLayoutManager(activity, 2));
        rvItem.setAdapter(itemAdapter);
    }

    /**
     * On or past the last page, which includes a category with 0 pages, this hands off to
     * CustomItemActivity with btn 1. Otherwise it advances one page and rebuilds the grid.
     */
    void NextClick() {
        btnPos = 1;
        if(currentPage >= totalPage){
            Intent intent = new Intent(this, CustomItemActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("categoryPos", categoryPosition);
            intent.putExtra("btn", btnPos);
            startActivity(intent);
            ItemActivity.this.finish();
            overridePendingTransition(0, 0);
        } else {
            currentPage++;
            TempListPopulate();
            rvItem.setHasFixedSize(true);
            rvItem.setItemAnimator(new DefaultItemAnimator());
            itemAdapter = new ItemAdapter(activity, tempList);
            rvItem.setLayoutManager(new GridLayoutManager(activity, 2));
            rvItem.setAdapter(itemAdapter);
        }
    }

    /**
     * This activity is not finished, so returning from SettingActivity comes back to the same
     * page.
     */
    private void Setting() {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("categoryPos", categoryPosition);
        startActivity(intent);

    }

    /**
     * Drops the exit animation to match the FLAG_ACTIVITY_NO_ANIMATION starts used elsewhere.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
