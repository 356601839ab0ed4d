/*
 * Shows the user-added items of one category in pages of six, as a grid of two columns and three
 * rows. Items are loaded once from DBHelper.getAllItem into itemList. Count then sets totalPage,
 * and TempListPopulate copies the current page's slice into tempList, which a new
 * CustomItemAdapter displays. Stepping past either end hands control to ItemActivity with btnPos 0
 * from Previous or 1 from Next and finishes this screen, and an empty category is forwarded there
 * straight away.
 */
package com.valranix.arif.mytalkeraac;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valranix.arif.mytalkeraac.adapters.CustomItemAdapter;
import com.valranix.arif.mytalkeraac.helpers.DBHelper;
import com.valranix.arif.mytalkeraac.models.ItemModel;
import com.valranix.arif.mytalkeraac.storage.SharedPrefManager;
import com.valranix.arif.mytalkeraac.utils.ItemOffsetDecoration;

import java.util.ArrayList;

public class CustomItemActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = CustomItemActivity.class.getSimpleName();

    private Toolbar toolbar;
    private CustomItemActivity activity;
    private RecyclerView rvItem;
    private AppCompatButton btnPrevious, btnSetting, btnNext;
    private int categoryPosition = 0;
    private GridLayoutManager gridLayoutManager;
    private CustomItemAdapter customItemAdapter;
    private DBHelper dbHelper;
    private ArrayList<ItemModel> itemList, tempList;

    /**
     * btnPos holds the "btn" extra: 0 means the user arrived going backwards and should land on
     * the last page, while any other value starts at page 1.
     */
    private int btnPos, totalPage = 1, currentPage = 1;
    private int itemTotalPage;
    //Array values
    private int arrSize, firstItem, lastItem;
    /**
     * Row height in pixels from SharedPrefManager, shared by the adapter and the grid's total
     * height.
     */
    private int height = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_item);

        activity = CustomItemActivity.this;
        dbHelper = new DBHelper(activity);

        // 100 marks a missing extra, and without a category the screen closes.
        categoryPosition = getIntent().getIntExtra("categoryPos", 100);
        btnPos = getIntent().getIntExtra("btn", 100);
        itemTotalPage = getIntent().getIntExtra("totalPage", 1);

        if (categoryPosition == 100)
            finish();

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

        getCustomItem(categoryPosition);
        // With no custom items there is nothing to page through, so the request goes on to
        // ItemActivity with the incoming btnPos.
        if (itemList.isEmpty()){
            Intent intent = new Intent(this, ItemActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("categoryPos", categoryPosition);
            intent.putExtra("btnPos", btnPos);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        }

        Count();
        //ArrayList with new size of 6
        TempListPopulate();

        //getItemHeight
        height = SharedPrefManager.getInstance(this).getItemHeight();
        // Three rows of this height hold the six items laid out in two columns.
        rvItem.getLayoutParams().height = height * 3;

        ItemOffsetDecoration layoutDec = new ItemOffsetDecoration(activity, R.dimen._8sdp, R.dimen._1sdp);
        rvItem.addItemDecoration(layoutDec);
        rvItem.setItemAnimator(new DefaultItemAnimator());
        gridLayoutManager = new GridLayoutManager(this, 2);
        customItemAdapter = new CustomItemAdapter(activity, tempList, height);
        rvItem.setLayoutManager(gridLayoutManager);
        rvItem.setAdapter(customItemAdapter);

        //Button listener
        btnPrevious.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
     * Appends every row of the category to itemList; an empty cursor is closed and leaves the list
     * as it was.
     */
    private void getCustomItem(int position) {
        Cursor cursor = dbHelper.getAllItem(position);

        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }

        while (cursor.moveToNext()) {
            // Columns are read by index in the order id, category, title, image, sound. A change
            // to the query's column order breaks this.
            String id = cursor.getString(0);
            String cate_id = cursor.getString(1);
            String title = cursor.getString(2);
            String image = cursor.getString(3);
            String sound = cursor.getString(4);

            ItemModel im = new ItemModel(id, cate_id, title, image, sound);
            itemList.add(im);
        }
        cursor.close();
    }

    /**
     * Pages hold six items, rounded up: 14 items give ceil(14 / 6.0) = 3 pages, and zero items
     * give 0.
     */
    private void Count() {
        //Original Item array size
        arrSize = itemList.size();
        //To Detect Total Page
        totalPage = (int) Math.ceil(arrSize / 6.0);
    }

    /**
     * Copies the items of currentPage into tempList. With 14 items, page 2 covers indices 6 to 11.
     * On the last page lastItem is the list size, so page 3 takes from 12 and the loop bound stops
     * it at 13. tempList is cleared first because each adapter is built on this same list.
     */
    private void TempListPopulate() {
        // Arriving backwards opens the last page; PreviousClick sets btnPos to 100 before it
        // repopulates, so the jump happens only on first display.
        if (btnPos == 0) {
            currentPage = totalPage;
        }

        //Detect first item
        firstItem = (currentPage - 1) * 6; //0, 6, 12, ...

        //Detect last item
        if (currentPage != totalPage) {
            lastItem = (currentPage * 6) - 1; //5, 11, 17, ...
        } else {
            lastItem = itemList.size();
        }

        //Populate array with desire item
        tempList.clear();
        for (int i = 0; i < arrSize; i++) {
            if (i >= firstItem && i <= lastItem) {
                tempList.add(itemList.get(i));
            }
        }
    }

    /**
     * On page 1, Previous leaves for ItemActivity with btnPos 0; otherwise it steps back one page
     * and rebuilds the adapter from the new slice.
     */
    void PreviousClick() {
        //Check dynamic item previous threshold
        if (currentPage == 1) {
            //Reset activity
            Intent intent = new Intent(this, ItemActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("categoryPos", categoryPosition);
            intent.putExtra("btnPos", 0);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else {
            currentPage -= 1;
        }

        //Initialize button position to continue next to previous
        btnPos = 100;

        TempListPopulate();
        //Reset Recycler view
        rvItem.setHasFixedSize(true);
        rvItem.setItemAnimator(new DefaultItemAnimator());
        customItemAdapter = new CustomItemAdapter(activity, tempList, height);
        rvItem.setLayoutManager(new GridLayoutManager(activity, 2));
        rvItem.setAdapter(customItemAdapter);
    }

    /**
     * Mirrors PreviousClick: on the last page Next leaves for ItemActivity with btnPos 1;
     * otherwise it moves forward one page and rebuilds the adapter, layout manager and animator.
     */
    void NextClick() {
        //Check dynamic item next threshold
        if (currentPage == totalPage) {
            //Reset activity
            Intent intent = new Intent(this, ItemActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("categoryPos", categoryPosition);
            intent.putExtra("btnPos", 1);
            startActivity(intent);
            finish();
            overridePendingTransition(0, 0);
        } else {
            //Set current page to continue next from current
            currentPage += 1;

            TempListPopulate();
            //Reset Recycler view
            rvItem.setHasFixedSize(true);
            rvItem.setItemAnimator(new DefaultItemAnimator());
            customItemAdapter = new CustomItemAdapter(activity, tempList, height);
            rvItem.setLayoutManager(new GridLayoutManager(activity, 2));
            rvItem.setAdapter(customItemAdapter);
        }
    }

    /**
     * Opens SettingActivity for this category without finishing this screen, so pressing back
     * returns to the current page.
     */
    private void Setting() {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("categoryPos", categoryPosition);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
