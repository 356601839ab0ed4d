/*
 * Checks the screen that shows one category's built-in items six to a page: paging between pages,
 * handing over to the custom-item screen past either end, opening on the last page when arriving
 * backwards, the Help category's layout, the settings button and what tapping an item does. A tile
 * height of 100 is saved before each test, so each page's grid asks for 300, and screens are
 * started with a categoryPos and sometimes a btnPos extra.
 */
package com.valranix.arif.mytalkeraac;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valranix.arif.mytalkeraac.storage.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ItemActivityTest extends TalkerHost {
    /**
     * Food's eight built-in items split into a full page of six and a second page of two.
     */
    private static final List<String> FOOD_PAGE_1 = Arrays.asList("Apple", "Bread", "Milk", "Water", "Rice", "Egg");
    private static final List<String> FOOD_PAGE_2 = Arrays.asList("Banana", "Cookie");

    @Before
    public void homeSavedTheTileHeight() {
        // Three rows of 100 give the 300 grid height checked below.
        SharedPrefManager.getInstance(app).saveItemHeight(100);
    }

    /**
     * setClass returns the same intent, so callers pass only the extras.
     */
    private ItemActivity items(Intent intent) {
        return start(ItemActivity.class, intent.setClass(app, ItemActivity.class));
    }

    private static List<String> page(ItemActivity screen) {
        return titles((RecyclerView) screen.findViewById(R.id.rv_item));
    }

    @Test
    public void aCategoryOpenedFromHomeShowsItsItemsSixAPage() {
        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Tile 0 is Food; the item screen starts only after the clip ends.
        tap((RecyclerView) home.findViewById(R.id.rv_category), 0);
        clipsEnd();

        ItemActivity food = follow(home, ItemActivity.class);

        assertEquals(300, food.findViewById(R.id.rv_item).getLayoutParams().height);
        assertEquals(FOOD_PAGE_1, page(food));
        click(food, R.id.btn_next);
        assertEquals(FOOD_PAGE_2, page(food));
        click(food, R.id.btn_previous);
        assertEquals(FOOD_PAGE_1, page(food));
    }

    @Test
    public void pastTheLastAndFirstPagesTheCustomItemsTakeOver() {
        // Two Nexts on Food pass its second page and hand over to the custom screen with btn 1,
        // closing this screen; a Previous on the first page hands over with btn 0.
        ItemActivity food = items(new Intent().putExtra("categoryPos", 0));
        click(food, R.id.btn_next);
        click(food, R.id.btn_next);
        Intent forward = next(food, CustomItemActivity.class);
        assertEquals(0, forward.getIntExtra("categoryPos", -1));
        assertEquals(1, forward.getIntExtra("btn", -1));
        assertTrue(food.isFinishing());

        ItemActivity again = items(new Intent().putExtra("categoryPos", 0));
        click(again, R.id.btn_previous);
        Intent backward = next(again, CustomItemActivity.class);
        assertEquals(0, backward.getIntExtra("categoryPos", -1));
        assertEquals(0, backward.getIntExtra("btn", -1));
    }

    @Test
    public void arrivingBackwardsOpensTheLastPage() {
        // btnPos 0 marks an arrival from the custom page going backwards, so the last page, Food's
        // second, shows first.
        ItemActivity food = items(new Intent().putExtra("categoryPos", 0).putExtra("btnPos", 0));

        assertEquals(FOOD_PAGE_2, page(food));
        click(food, R.id.btn_previous);
        assertEquals(FOOD_PAGE_1, page(food));
    }

    @Test
    public void helpHidesThePagingButtons() {
        // Help's four items fit on one page and its paging and setting buttons are invisible,
        // keeping their space, rather than gone.
        ItemActivity help = items(new Intent().putExtra("categoryPos", 6));

        assertEquals(Arrays.asList("Pain", "Toilet", "Stop", "Hug"), page(help));
        assertEquals(View.INVISIBLE, help.findViewById(R.id.btn_previous).getVisibility());
        assertEquals(View.INVISIBLE, help.findViewById(R.id.btn_setting).getVisibility());
        assertEquals(View.INVISIBLE, help.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void noCategoryClosesTheScreen() {
        // Without a categoryPos extra the screen finishes while starting.
        assertTrue(items(new Intent()).isFinishing());
    }

    @Test
    public void settingOpensTheCategorySettings() {
        // Settings opens for the same category while the item screen stays open.
        ItemActivity feelings = items(new Intent().putExtra("categoryPos", 1));

        click(feelings, R.id.btn_setting);

        assertEquals(1, next(feelings, SettingActivity.class).getIntExtra("categoryPos", -1));
        assertFalse(feelings.isFinishing());
    }

    @Test
    public void anItemSpeaksThenTheScreenCloses() {
        ItemActivity feelings = items(new Intent().putExtra("categoryPos", 1));

        // Item 1 of Feelings plays item_sad; the screen waits for the clip to end, then closes,
        // and the player ends released.
        tap((RecyclerView) feelings.findViewById(R.id.rv_item), 1);
        assertEquals(R.raw.item_sad, players.get(0).getSourceResId());
        assertFalse(feelings.isFinishing());
        clipsEnd();

        assertTrue(feelings.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
