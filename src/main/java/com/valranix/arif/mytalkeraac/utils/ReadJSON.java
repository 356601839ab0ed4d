/*
 * Reads categories and their items from the bundled asset talker_data.json. Each public call reads
 * and parses the whole file again, finds the "talker_category" array and builds a CategoryModel
 * from each entry's title, image and sound strings. Categories are told apart only by their
 * position in that array. Any failure, such as a missing asset, malformed JSON or a missing key,
 * yields null instead of a partial list. itemList is replaced at the start of each call.
 */
package com.valranix.arif.mytalkeraac.utils;

import android.content.Context;

import com.valranix.arif.mytalkeraac.models.CategoryModel;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadJSON {
    Context mContext;
    private ArrayList<CategoryModel> itemList;

    public ReadJSON(Context context) {
        this.mContext = context;
        itemList = new ArrayList<>();
    }

    public ArrayList<CategoryModel> getCategories() {
        itemList = new ArrayList<>();
        JSONObject obj;
        try {
            // If the asset could not be read, loadJSONFromAssets gives null, the JSONObject
            // constructor throws, and the catch below returns null.
            obj = new JSONObject(loadJSONFromAssets());
            JSONArray m_jArry = obj.getJSONArray("talker_category");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                String title = jo_inside.getString("title");
                String image = jo_inside.getString("image");
                String sound = jo_inside.getString("sound");
                CategoryModel model = new CategoryModel(title, image, sound);
                itemList.add(model);
            }



        } catch (Exception e) {
            e.printStackTrace();
            // Entries parsed before the failure are dropped along with the list.
            return null;
        }
        return itemList;
    }

    public ArrayList<CategoryModel> getItems(int category_id) {
        itemList = new ArrayList<>();
        JSONObject obj;
        try {
            obj = new JSONObject(loadJSONFromAssets());
            JSONArray m_jArry = obj.getJSONArray("talker_category");
            for (int i = 0; i < m_jArry.length(); i++) {
                // category_id is a zero-based index into the array; a negative or too-large value
                // matches nothing and returns an empty list, not null.
                if (i == category_id) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    // Only the chosen category needs an "items" array; if it is absent,
                    // getJSONArray throws and the method returns null.
                    JSONArray items = jo_inside.getJSONArray("items");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject jo_inside_inside = items.getJSONObject(j);
                        String title = jo_inside_inside.getString("title");
                        String image = jo_inside_inside.getString("image");
                        String sound = jo_inside_inside.getString("sound");
                        CategoryModel model = new CategoryModel(title, image, sound);
                        itemList.add(model);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return itemList;
    }

    private String loadJSONFromAssets() {
        String json;
        try {
            InputStream is = mContext.getAssets().open("talker_data.json");

            int size;
            size = is.available();

            byte[] buffer;
            buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The bytes are decoded as UTF-8 text.
            json = new String(buffer, "UTF-8");

        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning null here makes both public methods return null as well.
            return null;
        }
        return json;
    }
}
