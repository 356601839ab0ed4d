package com.valranix.arif.mytalkeraac.models;

/**
 * Plain holder for one category or built-in item of the bundled JSON: image and sound are the names
 * of its drawable and raw resources.
 */
public class CategoryModel {

    String title;
    String image;
    String sound;


    public CategoryModel(String title, String image, String sound) {
        this.title = title;
        this.image = image;
        this.sound = sound;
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
