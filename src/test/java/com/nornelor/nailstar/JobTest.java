package com.nornelor.nailstar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelor.nailstar.module.me.model.LoginAppService;
import com.nornelor.nailstar.module.me.presenter.LoginAppPresenter;
import com.nornelor.nailstar.util.LoginHelper;
import com.tencent.mmkv.MMKV;
import com.veldavio.common.utils.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.BackendServer;

/**
 * Base of the job tests: the app runs against the backend stand-in, as a user who agreed to the
 * consent dialog at an earlier start, and the tests read what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JobTest.AgreedApplication.class)
public abstract class JobTest {

    /** The seeded account with orders in each state. */
    protected static final String SEEDED_PHONE = "13800000001";

    protected static String origin;

    /** A returning user: the consent was given, and the home guide gone through, at an earlier start. */
    public static class AgreedApplication extends NailStarApplication {
        @Override
        public void onCreate() {
            MMKV.initialize(this);
            MMKV.defaultMMKV().putBoolean("isShow", false);
            super.onCreate();
            PreferenceManager.getInstance().putBoolean("isFirstIntoIndexFragment", false);
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        if (origin == null) {
            origin = BackendServer.start();
        }
        System.setProperty("nailstar.server", origin);
    }

    /** Runs the main looper, while background work answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Lets the splash countdown run out and opens the screen it leads to. */
    protected static Activity afterCountdown(Activity splash) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return next(splash);
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text shown on the view and its visible children. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    protected static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    protected static boolean shows(Activity screen, String text) {
        for (String shown : texts(screen)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static void click(Activity screen, String text) {
        click(screen.getWindow().getDecorView(), text);
    }

    protected static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    /** Clicks the text in the latest showing dialog that holds it, once one shows. */
    protected static void clickInDialog(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        click(found[0], text);
    }

    /** Clicks the visible text view holding the text, or the nearest clickable parent. */
    protected static void click(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        View target = found;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : found).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the action and then the main looper until the backend's log holds the text; returns the log. */
    protected static String backendLog(String text, Runnable action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            action.run();
            waitFor(() -> log.toString().contains(text));
        } finally {
            System.setOut(out);
        }
        return log.toString("UTF-8");
    }

    /** A finger down at the first y, moving through the others, up at the last, at x 100. */
    protected static void drag(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 100, ys[i], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code the backend "sends" to the phone, read from its log. */
    protected static String requestCode(String phone) throws Exception {
        return codeSent(phone, () -> {
            try {
                LoginAppService.getInstance().sendValidateCode(phone);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The code the backend "sends" to the phone once the action asks for one. */
    protected static String codeSent(String phone, Runnable action) throws Exception {
        String log = backendLog(phone + ": ", action);
        Matcher code = Pattern.compile(phone + ": (\\d+)").matcher(log);
        if (!code.find()) {
            throw new AssertionError("no code sent: " + log);
        }
        return code.group(1);
    }

    /** Logs in by phone code through the app's own login presenter. */
    protected static void login(String phone) throws Exception {
        new LoginAppPresenter(null).login(phone, requestCode(phone));
        waitFor(() -> LoginHelper.getInstance().isLogin());
    }
}
