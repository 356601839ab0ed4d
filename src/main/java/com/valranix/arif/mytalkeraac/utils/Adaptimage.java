/*
 * Shows item pictures in two ways through one shared instance: drawable resources named by a
 * string are loaded into an ImageView with Glide, and bitmaps are decoded from files in the app's
 * private "imageDir" directory.
 */
package com.valranix.arif.mytalkeraac.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Adaptimage {
    private static Adaptimage mInstance;
    private Context context;

    private Adaptimage(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the Context from the
     * first call is kept, and later Contexts are ignored.
     */
    public static synchronized Adaptimage getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Adaptimage(context);
        }
        return mInstance;
    }

    public void setImage(String image, ImageView imageView) {
        // getIdentifier returns 0 when no drawable has this name.
        int id = getDrawableIdFromFileName(context, image);
        Glide.with(context)
                .load(id)
                .into(imageView);
    }

    public Bitmap loadImageFromStorage(String path, String imName) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        Bitmap b;
        // The name is joined with a dot, so path "photo1" and imName "jpg" open
        // imageDir/photo1.jpg.
        File f = new File(directory, path + "." + imName);
        try {
            FileInputStream in = new FileInputStream(f);
            // decodeStream returns null when the bytes are not a decodable image, so callers get
            // null for this case too.
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A missing file throws FileNotFoundException, an IOException, and ends here with
            // null.
            return null;
        }
        return b;

    }

    private static int getDrawableIdFromFileName(Context context, String drawableFileName) {
        return context.getResources().getIdentifier(drawableFileName, "drawable", context.getPackageName());
    }
}
