package com.landatix.baicai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landatix.baicai.host.BackendProcess;
import com.landatix.baicai.ui.LoginActivity;
import com.landatix.baicai.ui.MainActivity;
import com.landatix.baicai.utils.CacheData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens under Robolectric against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    static final String PHONE = "13800000001", PASSWORD = "123456";

    @BeforeClass
    public static void backend() throws Exception {
        BackendProcess.start();
    }

    /**
     * Robolectric's native graphics look up their JNI classes on the first decode, and abort the
     * JVM when several threads do that at once (the app decodes saved images on its own threads).
     * A decode on the main thread before each test does the lookup first.
     */
    @Before
    public void decodeOnTheMainThreadFirst() throws Exception {
        File png = File.createTempFile("first", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.decodeFile(png.getPath());
        png.delete();
    }

    /** Runs the main thread until the condition holds, for at most 15 seconds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle(20);
        }
    }

    /** Lets real time pass, as the app's own threads and timers count it, running the main thread meanwhile. */
    static void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        STARTED.add(0, controller);
        return controller.setup().get();
    }

    /** Ends the activities of the test, as the system would, so their fragments are let go. */
    @After
    public void finishActivities() {
        for (ActivityController<?> controller : STARTED) {
            try {
                controller.close();
            } catch (RuntimeException ignored) {
            }
        }
        STARTED.clear();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, which must be of the given type (permission requests pass by). */
    static Intent started(Class<?> type) {
        Intent next;
        do {
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next.getComponent() == null && String.valueOf(next.getAction()).endsWith("REQUEST_PERMISSIONS"));
        assertEquals(type.getName(), String.valueOf(next.getComponent() == null ? next : next.getComponent().getClassName()));
        return next;
    }

    /** Turns the pager to the page and gives its fragment. */
    static Fragment page(ViewPager pager, int page) {
        pager.setCurrentItem(page);
        idle(100);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The backend replacement's log: a line per JSON answer, with the method and the whole address. */
    static String backendLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("backend.log", "target/backend.log"))), StandardCharsets.UTF_8);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen, as the user does. */
    static void login(String phone) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        started(MainActivity.class);
    }

    static void login() {
        login(PHONE);
    }

    static String token() {
        return CacheData.getLoadCache(RuntimeEnvironment.getApplication()).getString("token", "");
    }

    /** Drags a finger down (positive) or up (negative) over the view, as a pull to refresh or for more. */
    static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = dy > 0 ? 50 : view.getHeight() - 50;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** A finger tap on the middle of the view, routed from the window as a real tap is. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at position as the list's adapter binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
