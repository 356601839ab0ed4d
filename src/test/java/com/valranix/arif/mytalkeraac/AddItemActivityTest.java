/*
 * Checks the add-item form under Robolectric: the order in which Save rejects an incomplete item,
 * the permission requests that stand in front of both pickers on the add and edit screens, and the
 * two ways the form closes. Each test starts a screen with a category extra, drives it by clicks
 * and by handing results back to the pickers, and reads the outcome from the title field's error,
 * the latest toast, the category's database rows and the shadow's record of started screens and
 * permission requests.
 */
package com.valranix.arif.mytalkeraac;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.valranix.arif.mytalkeraac.helpers.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddItemActivityTest extends TalkerHost {

    /**
     * setClass returns the same intent it was called on, so callers pass only the extras and the
     * component is filled in here.
     */
    private AddItemActivity add(Intent intent) {
        return start(AddItemActivity.class, intent.setClass(app, AddItemActivity.class));
    }

    /**
     * Only the most recent request is read, so each call checks the request made by the click just
     * before it; the permission array must match in order, camera first, then storage.
     */
    private static void assertAsked(Activity screen, int requestCode, String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    /** No picker opened: every screen started is the system's permission request. */
    private static void assertOnlyPermissionsAsked(Activity screen) {
        // Each getNextStartedActivity call removes one entry, so the loop empties the queue and a
        // later check starts from nothing.
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }

    @Test
    public void saveChecksTitleThenPictureThenSound() throws Exception {
        // Both permissions are granted before the screen starts, so the picker clicks below open
        // their pickers instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddItemActivity add = add(new Intent().putExtra("categoryPos", 1));
        EditText title = add.findViewById(R.id.et_title);

        // With an empty title the error sits on the field and no toast appears, so the title is
        // checked first and stops the save there.
        click(add, R.id.btn_save);
        assertEquals("Title is empty", title.getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Once a title is set, its error clears and the next missing part, the picture, is
        // reported by a toast instead.
        title.setText("Cup");
        click(add, R.id.btn_save);
        assertNull(title.getError());
        assertEquals("Please select Image", ShadowToast.getTextOfLatestToast());

        click(add, R.id.btn_choose_image);
        // A file Uri of a red test picture stands as the gallery's answer; it passes the picture
        // check, so the audio check is reached.
        answer(add, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picture("p.png", Color.RED))));
        click(add, R.id.btn_save);
        assertEquals("Please select Audio", ShadowToast.getTextOfLatestToast());

        // A sound Uri with no file behind it.
        click(add, R.id.btn_choose_audio);
        // No media row exists for this content Uri; the form takes it as chosen, but Save refuses
        // it with the internal-memory toast.
        answer(add, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.parse("content://media/external/audio/media/99")));
        click(add, R.id.btn_save);
        assertEquals("Select audio from Internal memory!!", ShadowToast.getTextOfLatestToast());

        // None of the four refused saves wrote a row for category 1, and the form is still open;
        // try-with-resources closes the cursor.
        try (Cursor rows = new DBHelper(app).getAllItem(1)) {
            assertEquals(0, rows.getCount());
        }
        assertFalse(add.isFinishing());
    }

    @Test
    public void thePickersWaitForCameraAndStoragePermission() {
        // Nothing is granted here, so starting the screen alone already asks, with request code 0.
        AddItemActivity add = add(new Intent().putExtra("categoryPos", 1));
        assertAsked(add, 0, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // While either permission is missing, each picker click asks again instead of opening:
        // code 1 for the image picker, 3 for the audio picker.
        click(add, R.id.btn_choose_image);
        assertAsked(add, 1, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add, R.id.btn_choose_audio);
        assertAsked(add, 3, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With only one of the two granted, both pickers ask for the other as well.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(add, R.id.btn_choose_image);
        assertAsked(add, 1, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grants are swapped so that only storage is held; the audio picker still asks for
        // both.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add, R.id.btn_choose_audio);
        assertAsked(add, 3, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertOnlyPermissionsAsked(add);

        // The edit screen asks with the same codes 0, 1 and 3 and, like the add screen, opens no
        // picker while permissions are missing.
        EditItemActivity edit = start(EditItemActivity.class, new Intent(app, EditItemActivity.class)
                .putExtra("id", "1").putExtra("categoryPos", 1).putExtra("title", "Cup")
                .putExtra("image", "").putExtra("audio", "audio_1"));
        assertAsked(edit, 0, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.btn_choose_image);
        assertAsked(edit, 1, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.btn_choose_audio);
        assertAsked(edit, 3, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertOnlyPermissionsAsked(edit);
    }

    @Test
    public void cancelAndAMissingCategoryCloseTheForm() {
        // Without a categoryPos extra the add screen finishes while starting.
        assertTrue(add(new Intent()).isFinishing());

        AddItemActivity add = add(new Intent().putExtra("categoryPos", 1));
        click(add, R.id.btn_cancel);
        assertTrue(add.isFinishing());

        // An edit screen started with only id, category and an empty image name still closes on
        // Cancel.
        EditItemActivity edit = start(EditItemActivity.class, new Intent(app, EditItemActivity.class)
                .putExtra("id", "1").putExtra("categoryPos", 1).putExtra("image", ""));
        click(edit, R.id.btn_cancel);
        assertTrue(edit.isFinishing());
    }
}
