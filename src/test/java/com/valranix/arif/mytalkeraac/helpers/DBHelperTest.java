/*
 * Checks DBHelper's item table. Saved rows come back per category with ids in insertion order, an
 * update by id replaces a row's fields, and a delete returns how many rows it removed.
 */
package com.valranix.arif.mytalkeraac.helpers;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /** id, category, title, image, sound of each row of a category. */
    private static String rows(DBHelper db, int category) {
        StringBuilder all = new StringBuilder();
        try (Cursor cursor = db.getAllItem(category)) {
            while (cursor.moveToNext()) {
                for (int column = 0; column < 5; column++) {
                    // Each column is read as a string and followed by a comma, and a semicolon
                    // closes each row.
                    all.append(cursor.getString(column)).append(column < 4 ? "," : ";");
                }
            }
        }
        return all.toString();
    }

    @Test
    public void rowsAreKeptByCategoryAndChangedById() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

        assertTrue(db.saveItem(1, "Cup", "audio_1", "image_1"));
        assertTrue(db.saveItem(2, "Bus", "audio_2", "image_2"));
        assertTrue(db.saveItem(1, "Tea", "audio_3", "image_3"));
        // saveItem takes the sound before the image, but the cursor lists the image first, so the
        // expected text swaps them.
        assertEquals("1,1,Cup,image_1,audio_1;3,1,Tea,image_3,audio_3;", rows(db, 1));

        assertTrue(db.updateItem(3, 1, "Mug", "audio_4", "image_4"));
        assertEquals("1,1,Cup,image_1,audio_1;3,1,Mug,image_4,audio_4;", rows(db, 1));
        assertEquals("2,2,Bus,image_2,audio_2;", rows(db, 2));

        assertEquals(1, db.deleteItem(1));
        // A second delete of id 1 finds no row and returns 0.
        assertEquals(0, db.deleteItem(1));
        assertEquals("3,1,Mug,image_4,audio_4;", rows(db, 1));
    }
}
