package com.talrotia.library.mq.basefragments;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.components.TransTextView;

import app.chart.data.ChartDataUtil;
import app.resources3.ViewIds;
import standin.StandIns;

/**
 * For the tests of the quote screens: starts the app as its host does (launcher intent, Welcome,
 * MainActivity) against the quote stand-in, builds the activity that the app started next, waits
 * on the main looper, and reads the texts a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    public static MainActivity startApp() throws Exception {
        StandIns.quoteServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Starts the app as {@link #startApp()} does but without starting a stand-in, and builds
     * MainActivity as soon as Welcome starts it: the version check's reply waits on the main
     * thread until MainActivity's onCreate clears VersionChecker.checkPending.
     */
    public static MainActivity launchApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        for (int i = 0; next == null && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the app against the quote stand-in as {@link #launchApp()} does, waits for the HK and US
     *  trading days that the market pages ask with, and taps the bottom bar's Market tab. */
    public static MainActivity openMarketTab() throws Exception {
        StandIns.quoteServer();
        MainActivity main = launchApp();
        waitFor(() -> ChartDataUtil.todayHk != null && ChartDataUtil.todayUs != null, 15);
        main.findViewById(ViewIds.market).performClick();
        return main;
    }

    /** Starts the app against the news, calendar and web-page stand-ins as {@link #launchApp()} does and
     *  turns the bottom bar to the tab of the given module (ModuleManager.NEWS, IPO, ...). */
    public static MainActivity openTab(int module) throws Exception {
        StandIns.otherServers();
        MainActivity main = launchApp();
        ((MyRadioGroup) main.findViewById(ViewIds.menu_radiogroup)).check(module);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next start of the given screen (earlier starts in the queue are passed over). */
    public static Intent started(Activity from, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(intent);
        return intent;
    }

    /** The activity that {@code from} started last, built and resumed as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The first view of the given type under {@code view} (itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper until {@code done} holds or the seconds are up (no error then). */
    public static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View root, int id) {
        View view = root.findViewById(id);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof TransTextView ? ((TransTextView) view).getText() : null;
        return text == null ? "" : text.toString();
    }

    /** The colour that a TransTextView draws its text in (it keeps it in its paint, with no getter). */
    public static int textColour(View view) {
        return ((Paint) ReflectionHelpers.getField(view, "paint")).getColor();
    }

    /** The texts of all the text views in {@code activity}'s window, visible or not, in order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof TransTextView) {
            out.add(String.valueOf(((TransTextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The texts of the visible views under {@code view}, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof TransTextView ? ((TransTextView) view).getText() : null;
        if (text != null && text.length() > 0) {
            String name = view.getId() > 0 ? idName(view) : "";
            out.append(name).append('=').append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
