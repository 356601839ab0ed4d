/*
 * Holds one item's id, category id, title, image and sound, all as strings, set by the constructor
 * and read through getters.
 */
package com.valranix.arif.mytalkeraac.models;

public class ItemModel {

    String id;
    String category_id;
    String title;
    String image;
    String sound;


    /**
     * Takes image before sound, the reverse of DBHelper's save and update parameters.
     */
    public ItemModel(String id, String category_id, String title, String image, String sound) {
        this.id = id;
        this.category_id = category_id;
        this.title = title;
        this.image = image;
        this.sound = sound;
    }

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSound() {
        return sound;
    }
}
