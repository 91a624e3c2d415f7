package com.jalravik.box;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asdofihsf.asff.R;
import com.jalravik.box.server.BoxServer;
import com.jalravik.box.ui.LaunchPageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): Robolectric plays Android's part and nothing more. It starts the
 * stand-in server on loopback, launches LaunchPageActivity as the launcher does, grants the runtime
 * permissions as a user would, accepts the first-launch agreement, lets the countdown open
 * MainActivity and prints what the main screen shows. Each screen passed is saved as
 * target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class StartApp {

    @BeforeClass
    public static void startServer() {
        System.out.println("stand-in server at " + BoxServer.start());
    }

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(LaunchPageActivity.class, launcher).setup().get();
        save(splash, "1-splash");

        Activity agreement = open(splash);
        save(agreement, "2-agreement");
        agreement.findViewById(R.id.text_wyyd).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity main = open(splash);
        long end = System.currentTimeMillis() + 15000;
        while (texts(main.findViewById(R.id.home_recyclerview), R.id.tv_goods_name).isEmpty()
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        save(main, "3-main");
        System.out.println("screen: " + main.getClass().getSimpleName());
        // The tab view's second child is its bottom bar.
        System.out.println("tabs: " + texts(((ViewGroup) main.findViewById(R.id.tabView)).getChildAt(1), 0));
        System.out.println("home games: " + texts(main.findViewById(R.id.home_recyclerview), R.id.tv_goods_name));
    }

    /** Builds the activity that the given one started last, as Android would. */
    private static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the TextViews under the view with the given id, or of all of them for 0. */
    private static StringBuilder texts(View view, int id) {
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                StringBuilder child = texts(((ViewGroup) view).getChildAt(i), id);
                out.append(out.length() > 0 && child.length() > 0 ? ", " : "").append(child);
            }
        } else if (view instanceof TextView && (id == 0 || view.getId() == id)) {
            out.append(((TextView) view).getText());
        }
        return out;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screens/" + name + ".png");
    }
}
