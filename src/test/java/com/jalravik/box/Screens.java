package com.jalravik.box;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalravik.box.server.BoxServer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the user sees and does: views by id, tab pages, pulls, a page script's calls, requests made elsewhere. */
public final class Screens {

    private Screens() {
    }

    /** Shown views with this id under root, in screen order (list rows, grid cells, headers). */
    public static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root.getId() == id) {
                out.add(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(root, id)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T nth(View root, int id, int n) {
        return (T) views(root, id).get(n);
    }

    /** The view of a tab page (fragment) of a pager screen. */
    public static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The user's own request made elsewhere (another device, the web), e.g. a claim. */
    public static void elsewhere(String token, String path, String... keyValues) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        BoxServer.post(path, p);
    }

    /** A finger dragging from y1 to y2 over the view, then 3 s for the screen's delayed reaction. */
    public static void drag(View v, float y1, float y2) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Pull-to-refresh: a long drag down from the top of the list. */
    public static void pullDown(SwipeRefreshLayout layout) throws Exception {
        drag(layout, 10, 10 + layout.getResources().getDisplayMetrics().density * 400);
        // Robolectric runs the spinner's animation but never tells the spinner it ended, as a
        // device's next frame does; the refresh listener is called from there.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(layout.getChildAt(i));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * A page script's window.name.method(args), as the WebView runs it: only objects added under
     * that name, and of them only methods marked @JavascriptInterface, can be called.
     */
    public static Object js(WebView web, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        assertNotNull("no JS object " + name, bridge);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                if (m.getAnnotation(JavascriptInterface.class) == null) {
                    throw new AssertionError(name + "." + method + " is not a function (no @JavascriptInterface)");
                }
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError(name + "." + method + " is not a function");
    }
}
