/*
 * Lists a category's user-added items, fetched through DBHelper, six per page in a two-column
 * grid, and opens AddItemActivity to add more. onCreate reads the category and initView loads
 * every row into itemList. It also switches between the empty panel and the grid, shows the footer
 * only when there is more than one page, computes the page count and fills tempList for the
 * adapter. Previous and Next wrap around the ends. The setting button, the empty panel and the add
 * icon all open AddItemActivity for the same category.
 */
package com.valranix.arif.mytalkeraac;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valranix.arif.mytalkeraac.adapters.SettingAdapter;
import com.valranix.arif.mytalkeraac.helpers.DBHelper;
import com.valranix.arif.mytalkeraac.models.ItemModel;
import com.valranix.arif.mytalkeraac.storage.SharedPrefManager;
import com.valranix.arif.mytalkeraac.utils.ItemOffsetDecoration;

import java.util.ArrayList;

/**
 * activity for item customization
 * */

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private int categoryPosition = 0;
    private int totalPage = 1;
    private int currentPage = 1;
    private DBHelper dbHelper;
    /**
     * Equals itemList.size() as of the last Count call; TempListPopulate loops up to it.
     */
    int arrSize;
    int spanCount = 2;
    private RecyclerView rvItem;
    private SettingAdapter settingAdapter;
    private SettingActivity activity;
    private ArrayList<ItemModel> itemList;
    private ArrayList<ItemModel> tempList;
    /**
     * Row height from SharedPrefManager. It sizes the grid to three rows and is passed to every
     * SettingAdapter.
     */
    int height;
    LinearLayout llAddNew, llFooter;

    static {
        // Runs once when the class loads, before any layout is inflated. It turns on AppCompat's
        // support for using vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        activity = SettingActivity.this;
        dbHelper = new DBHelper(this);
        categoryPosition = getIntent().getIntExtra("categoryPos", 100);
        // finish() does not end onCreate, so initView still runs after this log.
        if (categoryPosition == 100) {
            Log.d(TAG, "Category missing");
            finish();
        }
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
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
        rvItem = findViewById(R.id.rv_custom_item);
        ImageView btnAdd = findViewById(R.id.btn_add);
        AppCompatButton btnPrevious = findViewById(R.id.btn_previous);
        AppCompatButton btnSetting = findViewById(R.id.btn_setting);
        AppCompatButton btnNext = findViewById(R.id.btn_next);
        // These panels must be found before getCustomItem, which sets their visibility.
        llAddNew = findViewById(R.id.ll_no_data);
        llFooter = findViewById(R.id.footer_view);

        // Same order as in ItemActivity: rows are loaded first, then counted, then paged into
        // tempList.
        getCustomItem(categoryPosition);
        Count();
        TempListPopulate();
        height = SharedPrefManager.getInstance(this).getItemHeight();
        // The grid is fixed at three rows of the stored height, which fits one page of six items
        // in two columns.
        rvItem.getLayoutParams().height = height * 3;

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(activity, R.dimen._8sdp, R.dimen._1sdp);
        rvItem.addItemDecoration(itemDecoration);
        rvItem.setHasFixedSize(true);
        rvItem.setItemAnimator(new DefaultItemAnimator());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        settingAdapter = new SettingAdapter(activity, tempList, height, categoryPosition);
        rvItem.setLayoutManager(gridLayoutManager);
        rvItem.setAdapter(settingAdapter);

        btnPrevious.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        llAddNew.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_previous:
                PreviousClick();
                break;
            case R.id.btn_setting:
                AddNewItem();
                break;
            case R.id.btn_next:
                NextClick();
                break;
            case R.id.ll_no_data:
                AddNewItem();
                break;
            case R.id.btn_add:
                AddNewItem();
                break;
        }
    }

    /**
     * Reads every row for the category from the cursor. An empty cursor shows the add-new panel,
     * hides the grid and footer, and leaves itemList empty. The cursor is closed on both paths.
     */
    private void getCustomItem(int position) {
        Cursor cursor = dbHelper.getAllItem(position);
        if(cursor.getCount() == 0) {
            llAddNew.setVisibility(View.VISIBLE);
            rvItem.setVisibility(View.GONE);
            llFooter.setVisibility(View.INVISIBLE);
            cursor.close();
            return;
        }
        rvItem.setVisibility(View.VISIBLE);
        llAddNew.setVisibility(View.GONE);

        // Seven or more rows means a second page, so only then is the footer with the paging
        // buttons shown.
        if (cursor.getCount() < 7) llFooter.setVisibility(View.INVISIBLE);
        else llFooter.setVisibility(View.VISIBLE);
        while (cursor.moveToNext()) {
            // Columns are read by index, so they depend on getAllItem returning id, category,
            // title, image and sound in that order.
            String id = cursor.getString(0);
            String categoryId = cursor.getString(1);
            String title = cursor.getString(2);
            String image = cursor.getString(3);
            String sound = cursor.getString(4);
            ItemModel model = new ItemModel(id, categoryId, title, image, sound);
            itemList.add(model);
        }
        cursor.close();
    }


    /**
     * For example, 7 rows give 7 / 6.0 = 1.17, rounded up to 2 pages.
     */
    private void Count() {
        arrSize = itemList.size();
        totalPage = (int) Math.ceil(arrSize / 6.0f);
    }

    /**
     * With 7 rows, page 2 is the last page: firstItem is 6 and lastItem is 7. The loop stops at
     * index 6, so that page holds one item.
     */
    private void TempListPopulate() {
        int firstItem = ((currentPage - 1) * 6);
        int lastItem;
        if (currentPage != totalPage) {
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
     * Passes only the category index. This activity stays below AddItemActivity in the back stack.
     */
    private void AddNewItem() {
        Intent intent = new Intent(this, AddItemActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("categoryPos", categoryPosition);
        startActivity(intent);
    }

    /**
     * Wraps around: with 3 pages, Previous on page 1 goes to page 3. The grid is then rebuilt with
     * a new adapter and layout manager.
     */
    void PreviousClick() {
        if (currentPage == 1) {
            currentPage = totalPage;
        } else {
            currentPage--;
        }
        TempListPopulate();
        rvItem.setHasFixedSize(true);
        rvItem.setItemAnimator(new DefaultItemAnimator());
        settingAdapter = new SettingAdapter(activity, tempList, height, categoryPosition);
        rvItem.setLayoutManager(new GridLayoutManager(activity, spanCount));
        rvItem.setAdapter(settingAdapter);
    }

    /**
     * Wraps around the other way: Next on the last page returns to page 1.
     */
    void NextClick() {
        if(currentPage == totalPage) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        TempListPopulate();
        rvItem.setHasFixedSize(true);
        rvItem.setItemAnimator(new DefaultItemAnimator());
        settingAdapter = new SettingAdapter(activity, tempList, height, categoryPosition);
        rvItem.setLayoutManager(new GridLayoutManager(activity, spanCount));
        rvItem.setAdapter(settingAdapter);
    }

    /**
     * Drops the exit animation, matching the no-animation starts.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
