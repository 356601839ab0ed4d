package com.valranix.arif.mytalkeraac;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valranix.arif.mytalkeraac.utils.Adaptimage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app inside Robolectric, clips that play (half a second each), and the
 * screens followed as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TalkerHost {
    protected Application app;
    /** Every MediaPlayer that the app makes, in order. */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Adaptimage keeps the first Context it is given for the whole process; each test has its
        // own app and files.
        Field instance = Adaptimage.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen that from started last, checked to be of the given type and started as the app asked. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    protected static Intent next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A PNG of one colour, as the gallery would hand it. */
    protected File picture(String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Plays the other app that the screen asked, by the action, for a result. */
    protected static void answer(Activity screen, String action, Intent result) {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets every clip that plays reach its end. */
    protected static void clipsEnd() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The titles of the tiles that a grid shows, in order. */
    protected static List<String> titles(RecyclerView grid) {
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return titles;
    }

    protected static void tap(RecyclerView grid, int position) {
        idle();
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_view).performClick();
        idle();
    }
}
