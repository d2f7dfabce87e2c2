/*
 * Gives each reader test a new BookServer and reset global state. Helpers open ReadActivity on
 * book 1, wait by pumping the main looper, record the page view's drawing and fake taps. Tests see
 * the page only through screen, which lists drawn colors and texts in order; footer and pages read
 * the page counter from the last text.
 */
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevel.readbook.bean.BookBaseInfo;
import com.daldevel.readbook.database.AppDatabase;
import com.daldevel.readbook.ui.activity.ReadActivity;
import com.daldevel.readbook.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import unnamed.GlobalConfig;
import unnamed.ReadSettings;

/** Starts the book server and clears the singletons before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderBase {
    BookServer server;
    ActivityController<ReadActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, and baseUrl then points at it.
        server = new BookServer(0);
        GlobalConfig.baseUrl = "http://localhost:" + server.port();
        GlobalConfig.token = null;
        GlobalConfig.adConfig = null;
        AppUtils.getUserInfo().identity = 0;
        AppDatabase.getInstance().close();
        setStaticField(AppDatabase.class, "instance", null);
        setStaticField(ReadSettings.class, "instance", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the reader on book 1 at chapterId without waiting for content. open also waits until
     * more than the background and chapter name are drawn.
     */
    ReadActivity build(long chapterId) {
        controller = Robolectric.buildActivity(ReadActivity.class, ReadActivity.newIntent(
                RuntimeEnvironment.getApplication(), new BookBaseInfo(1, "小镇书店"), chapterId)).setup();
        return controller.get();
    }

    ReadActivity open(long chapterId) {
        ReadActivity activity = build(chapterId);
        await(() -> screen(activity).size() > 2);
        return activity;
    }

    /**
     * Checks the condition before each round. A round runs pending main-looper work, which
     * delivers presenter results and ad callbacks, then sleeps 5 ms so worker threads can
     * progress. After 10 s it fails with timed out.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
        }
    }

    /** What the page view draws: background, name, lines, footer. */
    static List<String> screen(ReadActivity activity) {
        List<String> drawn = new ArrayList<>();
        // Only the calls are recorded, so a 10×10 bitmap is enough. Only this drawText overload
        // and drawColor are captured, with colors as lowercase hex such as ffcce8cf.
        activity.pvDiContent.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawColor(int color) {
                drawn.add(Integer.toHexString(color));
            }
        });
        return drawn;
    }

    static String footer(ReadActivity activity) {
        List<String> drawn = screen(activity);
        return drawn.get(drawn.size() - 1);
    }

    static String pages(ReadActivity activity) {
        return footer(activity).replaceAll(".*/", "");
    }

    /**
     * Touches at that fraction of the width at mid-height, DOWN at 0 ms and UP at 10 ms. Tests use
     * 0.1 for back, 0.9 for forward and 0.5 for the menus.
     */
    static void tap(ReadActivity activity, float fraction) {
        View root = activity.getWindow().getDecorView();
        float x = root.getWidth() * fraction, y = root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static View dialog() {
        // Idles first, so a dialog posted by a click is shown before the latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The view in the tree showing this text, or of this class. */
    static View find(View view, Object key) {
        // Checks a view before its children and returns the first match; text must be equal in
        // full.
        if (key instanceof Class ? ((Class<?>) key).isInstance(view)
                : view instanceof TextView && key.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), key);
            if (found != null) return found;
        }
        return null;
    }
}
