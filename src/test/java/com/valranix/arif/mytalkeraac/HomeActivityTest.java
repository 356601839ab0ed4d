/*
 * Starts the home screen under Robolectric and checks its toolbar, its Yes, No and Help buttons,
 * its six category tiles and the tile height it keeps in preferences. Players the screen creates
 * are read in creation order from players, and the tests end the clips to see what the screen does
 * once its sounds are over: which category it opens and whether each player ends released.
 */
package com.valranix.arif.mytalkeraac;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import com.valranix.arif.mytalkeraac.storage.SharedPrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends TalkerHost {

    private HomeActivity home() {
        return start(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    @Test
    public void startShowsSixCategoriesAndTheButtonsAndSavesTheTileHeight() {
        HomeActivity home = home();

        assertEquals(app.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Yes", ((Button) home.findViewById(R.id.btn_yes)).getText().toString());
        assertEquals("No", ((Button) home.findViewById(R.id.btn_no)).getText().toString());
        assertEquals("Help", ((Button) home.findViewById(R.id.btn_help)).getText().toString());
        RecyclerView grid = home.findViewById(R.id.rv_category);
        assertEquals(Arrays.asList("Food", "Feelings", "Places", "People", "Actions", "Body"), titles(grid));
        // The first start measures the height and saves it; the first tile takes it and the grid
        // asks for three times it.
        int saved = SharedPrefManager.getInstance(app).getItemHeight();
        // Measured from the screen: a third of what the toolbar, buttons and title leave.
        assertTrue(saved > 50);
        assertEquals(saved, grid.getChildAt(0).getHeight());
        // The grid asks for room for all three rows.
        assertEquals(3 * saved, grid.getLayoutParams().height);
    }

    @Test
    public void laterStartsReuseTheSavedTileHeight() {
        // A height saved before the start is used as it is instead of being measured, and stays 77
        // in preferences.
        SharedPrefManager.getInstance(app).saveItemHeight(77);

        RecyclerView grid = home().findViewById(R.id.rv_category);

        // Lets the grid lay out before a tile's height is read.
        idle();
        assertEquals(77, grid.getChildAt(0).getHeight());
        assertEquals(77, SharedPrefManager.getInstance(app).getItemHeight());
    }

    @Test
    public void yesAndNoPlayTheirClips() {
        HomeActivity home = home();

        // Each click creates its own player in order, the second starting while the first has not
        // ended.
        click(home, R.id.btn_yes);
        click(home, R.id.btn_no);

        assertEquals(2, players.size());
        assertEquals(R.raw.item_yes, players.get(0).getSourceResId());
        assertEquals(R.raw.item_no, players.get(1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        clipsEnd();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void helpPlaysItsClipThenOpensTheHelpCategory() {
        HomeActivity home = home();

        // Help plays its clip first and starts no screen until that clip ends; then it opens
        // category 6 and the player ends released.
        click(home, R.id.btn_help);
        assertEquals(R.raw.item_help, players.get(0).getSourceResId());
        assertNull(shadowOf(home).getNextStartedActivity());
        clipsEnd();

        assertEquals(6, next(home, ItemActivity.class).getIntExtra("categoryPos", -1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void helpOpensTheHelpCategoryAtOnceWhenItsClipCannotPlay() {
        // No media info makes every clip unplayable, so Help opens category 6 at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        HomeActivity home = home();

        click(home, R.id.btn_help);

        assertEquals(6, next(home, ItemActivity.class).getIntExtra("categoryPos", -1));
    }

    @Test
    public void aTilePlaysItsCategorySoundThenOpensThatCategory() {
        HomeActivity home = home();

        // Tile 2 is Places: it plays cat_places and opens category 2 only once the clip ends.
        tap((RecyclerView) home.findViewById(R.id.rv_category), 2);
        assertEquals(R.raw.cat_places, players.get(0).getSourceResId());
        clipsEnd();

        assertEquals(2, next(home, ItemActivity.class).getIntExtra("categoryPos", -1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void eachTileOpensItsOwnCategoryWhenASecondIsTappedBeforeTheFirstSoundEnds() {
        HomeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.rv_category);

        // Two taps before any clip ends start two item screens, category 4 first and then 2, each
        // with its own tile's category rather than the last one tapped.
        tap(grid, 2);
        tap(grid, 4);
        clipsEnd();

        assertEquals(4, next(home, ItemActivity.class).getIntExtra("categoryPos", -1));
        assertEquals(2, next(home, ItemActivity.class).getIntExtra("categoryPos", -1));
    }
}
