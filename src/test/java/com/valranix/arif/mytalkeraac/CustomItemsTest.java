/*
 * Exercises the screens that manage items the user adds, against the app's real database and
 * private folders. The setup saves a tile height of 100 and opens the database helper; storedItem
 * then writes an item's picture, sound and row as the add screen would, and rows counts a
 * category's rows. Each test starts the settings, add, edit or custom-item screen for a category
 * and checks grid titles and heights, stored files and rows, the sound a tile plays and which
 * screen each button hands over to. Decoding real bitmaps relies on the native graphics mode.
 */
package com.valranix.arif.mytalkeraac;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valranix.arif.mytalkeraac.helpers.DBHelper;
import com.valranix.arif.mytalkeraac.storage.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own items: settings, add, edit, delete, the custom pages and the permissions the
 * pickers need. The other apps (gallery, crop, audio picker) are played by handing the screen the
 * result it asked for.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomItemsTest extends TalkerHost {
    /**
     * Eight fixed bytes form every stored or picked sound file, so comparing bytes shows a stored
     * sound holds the picked file's content.
     */
    private static final byte[] SOUND = {1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * Opened fresh before each test and shared by storedItem, rows and the row checks.
     */
    private DBHelper db;

    @Before
    public void homeSavedTheTileHeight() {
        // The item grids are sized from this saved height: three rows of 100 give the 300 that
        // several tests expect.
        SharedPrefManager.getInstance(app).saveItemHeight(100);
        db = new DBHelper(app);
    }

    /**
     * app.getDir creates the named private folder when it is missing, so storedItem can write into
     * it before any screen has run.
     */
    private File dir(String name) {
        return app.getDir(name, Context.MODE_PRIVATE);
    }

    /** An item as Add leaves it: its picture and sound in the app's folders, its row in the database. */
    private void storedItem(int category, String title) throws IOException {
        // The title lower-cased is the file key: "Cup" gives image_cup.png and audio_cup.mp3, and
        // the row stores the names without extension, audio name before image name.
        String key = title.toLowerCase();
        Files.copy(picture("p.png", Color.BLUE).toPath(), new File(dir("imageDir"), "image_" + key + ".png").toPath());
        Files.write(new File(dir("audioDir"), "audio_" + key + ".mp3").toPath(), SOUND);
        db.saveItem(category, title, "audio_" + key, "image_" + key);
    }

    /**
     * try-with-resources closes the cursor once its count is read.
     */
    private int rows(int category) {
        try (Cursor rows = db.getAllItem(category)) {
            return rows.getCount();
        }
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Works for any TextView, including the EditText fields of the add and edit screens.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static RecyclerView grid(Activity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void settingsOfAnEmptyCategoryPromptToAddAnItem() {
        // Category 2 has no stored items here, so settings opens on its empty-state panel.
        ItemActivity places = start(ItemActivity.class, new Intent(app, ItemActivity.class).putExtra("categoryPos", 2));
        click(places, R.id.btn_setting);
        SettingActivity settings = follow(places, SettingActivity.class);

        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rv_custom_item).getVisibility());
        // The empty panel, the add button and the setting button each start the add screen for the
        // same category; next takes one started intent per click.
        for (int id : new int[]{R.id.ll_no_data, R.id.btn_add, R.id.btn_setting}) {
            click(settings, id);
            assertEquals(2, next(settings, AddItemActivity.class).getIntExtra("categoryPos", -1));
        }
    }

    @Test
    public void addStoresThePictureAndSoundAndTheRowThenRestartsHome() throws IOException {
        // Without both permissions the picker clicks would only ask for them.
        grant();
        AddItemActivity add = start(AddItemActivity.class, new Intent(app, AddItemActivity.class).putExtra("categoryPos", 1));
        ((EditText) add.findViewById(R.id.et_title)).setText(" Cup ");
        click(add, R.id.btn_choose_image);
        answer(add, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture("gallery.png", Color.RED))));
        // The 8-by-8 green crop result replaces the red gallery picture, so the stored image is 8
        // wide and green in the middle.
        click(add, R.id.btn_crop_image);
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);
        answer(add, "com.android.camera.action.CROP", new Intent().putExtra("data", cropped));
        // A real MediaStore audio row with SOUND written to it gives the picked content Uri bytes
        // behind it, which Save copies into the app's audio folder.
        ContentValues song = new ContentValues();
        song.put(MediaStore.MediaColumns.DISPLAY_NAME, "cup.mp3");
        song.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        Uri picked = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        try (OutputStream out = app.getContentResolver().openOutputStream(picked)) {
            out.write(SOUND);
        }
        click(add, R.id.btn_choose_audio);
        answer(add, Intent.ACTION_GET_CONTENT, new Intent().setData(picked));
        // The audio label shows the picked Uri's path.
        assertEquals(picked.getPath(), text(add, R.id.tv_audio_path));

        click(add, R.id.btn_save);

        // Columns are read by index: 2 title, 3 image name, 4 audio name. Both names are the same
        // digits behind their own prefix, e.g. image_123 and audio_123.
        try (Cursor row = db.getAllItem(1)) {
            assertTrue(row.moveToFirst());
            assertEquals("Cup", row.getString(2));
            String image = row.getString(3);
            String audio = row.getString(4);
            assertTrue(image.matches("image_\\d+"));
            assertEquals(audio, image.replace("image_", "audio_"));
            Bitmap stored = BitmapFactory.decodeStream(new FileInputStream(new File(dir("imageDir"), image + ".png")));
            assertEquals(8, stored.getWidth());
            assertEquals(Color.GREEN, stored.getPixel(4, 4));
            assertArrayEquals(SOUND, Files.readAllBytes(new File(dir("audioDir"), audio + ".mp3").toPath()));
        }
        // Saving restarts the home screen and closes the form.
        next(add, HomeActivity.class);
        assertTrue(add.isFinishing());
    }

    @Test
    public void aCustomItemShowsAfterTheLastBuiltInPageAndSpeaksItsSound() throws IOException {
        storedItem(1, "Cup");
        ItemActivity feelings = start(ItemActivity.class, new Intent(app, ItemActivity.class).putExtra("categoryPos", 1));
        // Feelings fits on one page here, so a single Next leaves the built-in items for the
        // custom page.
        click(feelings, R.id.btn_next);
        CustomItemActivity custom = follow(feelings, CustomItemActivity.class);
        RecyclerView tiles = grid(custom, R.id.rv_item);
        assertEquals(Collections.singletonList("Cup"), titles(tiles));
        assertNotNull(((BitmapDrawable) ((ImageView) tiles.getChildAt(0).findViewById(R.id.iv_item)).getDrawable()).getBitmap());

        // The tile's sound is played from the stored file, as a file Uri data source rather than a
        // raw resource.
        tap(tiles, 0);
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(new File(dir("audioDir"), "audio_cup.mp3"))),
                players.get(0).getDataSource());
        assertFalse(custom.isFinishing());
        // The screen closes only after the clip ends, and that player ends released.
        clipsEnd();

        assertTrue(custom.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // 300 is three rows of the saved height of 100.
        assertEquals(300, tiles.getLayoutParams().height);
    }

    @Test
    public void aCustomSoundThatCannotPlayIsReleasedAndTheScreenStays() throws IOException {
        storedItem(1, "Cup");
        // With no media info for any source, the shadow player cannot play the file; it still ends
        // released and the screen does not close.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        CustomItemActivity custom = start(CustomItemActivity.class, new Intent(app, CustomItemActivity.class).putExtra("categoryPos", 1).putExtra("btn", 1));

        tap(grid(custom, R.id.rv_item), 0);

        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertFalse(custom.isFinishing());
    }

    @Test
    public void customPagesHandBackToTheBuiltInItemsAtBothEnds() throws IOException {
        // With no items in category 3 the custom screen hands straight back to the item screen,
        // passing its btn value on as btnPos, and finishes.
        CustomItemActivity none = start(CustomItemActivity.class, new Intent(app, CustomItemActivity.class).putExtra("categoryPos", 3).putExtra("btn", 0));
        assertEquals(0, next(none, ItemActivity.class).getIntExtra("btnPos", -1));
        assertTrue(none.isFinishing());

        // Seven items at six per page give two pages: Item1 to Item6, then Item7 alone.
        for (int i = 1; i <= 7; i++) {
            storedItem(3, "Item" + i);
        }
        // btn 0 opens on the last page; a Previous from the first page hands back with btnPos 0,
        // which makes the item screen open its own last page.
        CustomItemActivity backwards = start(CustomItemActivity.class, new Intent(app, CustomItemActivity.class).putExtra("categoryPos", 3).putExtra("btn", 0));
        assertEquals(Collections.singletonList("Item7"), titles(grid(backwards, R.id.rv_item)));
        click(backwards, R.id.btn_previous);
        assertEquals(6, titles(grid(backwards, R.id.rv_item)).size());
        click(backwards, R.id.btn_previous);
        Intent toStart = next(backwards, ItemActivity.class);
        assertEquals(3, toStart.getIntExtra("categoryPos", -1));
        assertEquals(0, toStart.getIntExtra("btnPos", -1));

        // btn 1 starts on the first page; two Nexts pass the last page and hand back with btnPos
        // 1.
        CustomItemActivity forwards = start(CustomItemActivity.class, new Intent(app, CustomItemActivity.class).putExtra("categoryPos", 3).putExtra("btn", 1));
        click(forwards, R.id.btn_next);
        click(forwards, R.id.btn_next);
        assertEquals(1, next(forwards, ItemActivity.class).getIntExtra("btnPos", -1));
        click(forwards, R.id.btn_setting);
        assertEquals(3, next(forwards, SettingActivity.class).getIntExtra("categoryPos", -1));
    }

    @Test
    public void settingsPagesWrapRoundPastSixItems() throws IOException {
        // Seven items in category 4: settings shows six a page, and its paging wraps, Previous
        // from the first page showing Item7 and Next from there returning to six.
        for (int i = 1; i <= 7; i++) {
            storedItem(4, "Item" + i);
        }
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra("categoryPos", 4));
        RecyclerView tiles = grid(settings, R.id.rv_custom_item);

        assertEquals(View.VISIBLE, settings.findViewById(R.id.footer_view).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(Arrays.asList("Item1", "Item2", "Item3", "Item4", "Item5", "Item6"), titles(tiles));
        assertEquals(300, tiles.getLayoutParams().height);
        click(settings, R.id.btn_previous);
        assertEquals(Collections.singletonList("Item7"), titles(tiles));
        click(settings, R.id.btn_next);
        assertEquals(6, titles(tiles).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSettingsTileReboundToAnItemWithoutPictureShowsNone() throws IOException {
        // Cup has a picture file; Tea's row has an empty image name and no picture.
        storedItem(4, "Cup");
        db.saveItem(4, "Tea", "audio_tea", "");
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra("categoryPos", 4));
        RecyclerView tiles = grid(settings, R.id.rv_custom_item);
        // Lets the grid lay out its tiles and their pictures load before they are read.
        idle();
        RecyclerView.ViewHolder cup = tiles.findViewHolderForAdapterPosition(0);
        ImageView picture = cup.itemView.findViewById(R.id.iv_item);
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

        // As on a scroll, the recycled tile is bound to the next item.
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) tiles.getAdapter()).onBindViewHolder(cup, 1);

        // After the rebind the title is Tea and the picture is cleared, so Cup's bitmap does not
        // stay on a reused tile.
        assertEquals("Tea", ((TextView) cup.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void editOpensFilledInAndSaveUpdatesTheRow() throws IOException {
        grant();
        storedItem(5, "Cup");
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra("categoryPos", 5));
        // With a single item the paging footer is invisible, unlike the seven-item case above
        // where it shows.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.footer_view).getVisibility());
        idle();
        // The edit icon of the first tile opens the edit screen filled in with that item's title,
        // picture and sound path.
        grid(settings, R.id.rv_custom_item).getChildAt(0).findViewById(R.id.iv_edit).performClick();
        EditItemActivity edit = follow(settings, EditItemActivity.class);

        assertEquals("Cup", text(edit, R.id.et_title));
        assertNotNull(((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_image)).getDrawable()).getBitmap());
        String oldSound = new File(dir("audioDir"), "audio_cup.mp3").getPath();
        assertEquals(oldSound, text(edit, R.id.tv_audio_path));
        ((EditText) edit.findViewById(R.id.et_title)).setText("Mug");
        // Only the title changes, yet the saved row gets a new image name whose file exists, and
        // the sound under the new audio name keeps SOUND's bytes.
        click(edit, R.id.btn_save);

        try (Cursor row = db.getAllItem(5)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getCount());
            assertEquals("Mug", row.getString(2));
            assertNotEquals("image_cup", row.getString(3));
            assertTrue(new File(dir("imageDir"), row.getString(3) + ".png").isFile());
            assertArrayEquals(SOUND, Files.readAllBytes(new File(dir("audioDir"), row.getString(4) + ".mp3").toPath()));
        }
        next(edit, HomeActivity.class);
    }

    @Test
    public void deleteAsksFirstAndOnlyYesRemovesTheRow() throws IOException {
        storedItem(2, "Cup");
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class).putExtra("categoryPos", 2));
        idle();
        View tile = grid(settings, R.id.rv_custom_item).getChildAt(0);

        // The delete icon asks first; No keeps the row and starts no screen.
        tile.findViewById(R.id.iv_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirmation", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, rows(2));
        assertNull(shadowOf(settings).getNextStartedActivity());

        // The same tile is used again; Yes deletes the row, shows a toast and restarts the home
        // screen.
        tile.findViewById(R.id.iv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows(2));
        assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
        next(settings, HomeActivity.class);
    }
}
