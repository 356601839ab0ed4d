/*
 * Checks ReadJSON against the app's own assets. Seven categories are read in order, the items of
 * the first category come back with their titles and images, and an index past the last category
 * yields an empty list. When the Context cannot supply those assets, both calls return null.
 */
package com.valranix.arif.mytalkeraac.utils;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.valranix.arif.mytalkeraac.models.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadJSONTest {

    @Test
    public void readsEveryCategoryAndTheItemsOfOne() {
        ReadJSON json = new ReadJSON(RuntimeEnvironment.getApplication());

        ArrayList<CategoryModel> categories = json.getCategories();
        assertEquals(7, categories.size());
        assertEquals("Help", categories.get(6).getTitle());
        assertEquals("cat_help", categories.get(6).getSound());
        ArrayList<CategoryModel> food = json.getItems(0);
        assertEquals(8, food.size());
        assertEquals("Cookie", food.get(7).getTitle());
        assertEquals("item_cookie", food.get(7).getImage());
        // Index 7 is one past the last of the seven categories.
        assertTrue(json.getItems(7).isEmpty());
    }

    @Test
    public void givesNullWhenTheAssetCannotBeRead() {
        ReadJSON json = new ReadJSON(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                // The system AssetManager holds only framework assets, not the app's, so the read
                // fails.
                return Resources.getSystem().getAssets();
            }
        });

        assertNull(json.getCategories());
        assertNull(json.getItems(0));
    }
}
