package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.mq.basefragments.Screens;

import account.AccountHolder;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import app.trade.ui.TradeMainFragment;
import standin.StandIns;

/**
 * The trade tests' start: the stand-ins, the app's own start (Welcome, then MainActivity, whose
 * start runs the version check against the gateway), and a login typed into the LoginDialog.
 */
public final class TradeSession {

    private TradeSession() {
    }

    public static MainActivity start() throws Exception {
        StandIns.otherServers();
        StandIns.tradeGateway();
        // The app's state is static and outlives a test: a login left by an earlier test is
        // logged out, and the logged-out state that the restarted MainActivity takes from the
        // logout's intent is applied (that test's activities are gone).
        if (LibraryFacade.isLoginOn()) {
            LibraryFacade.goToLogout();
            await(() -> AccountHolder.getCurrent() == null, 10);
            LibraryFacade.handleMainExtra(new Intent().putExtra("loginState", false));
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        await(VersionChecker::isHadCheckVersion, 10);
        return main;
    }

    /** Types the login into the LoginDialog and presses its button; returns after the dialog's answer. */
    public static void typeLogin(Activity activity, String user, String password) {
        LoginDialog.show(activity);
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).setText(user);
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.password)).setText(password);
        LoginDialog.loginDialog.findViewById(ViewIds.login).performClick();
    }

    /** Starts the app and logs in; returns the MainActivity that the login restarts, once no "Logging in..." shows. */
    public static Activity login(String user, String password) throws Exception {
        MainActivity main = start();
        typeLogin(main, user, password);
        await(() -> LibraryFacade.isLoginOn() && shadowOf(main).peekNextStartedActivity() != null, 20);
        Activity next = next(main);
        String logging = LibUiUtils.getString(StringIds.com_talrotia_logining);
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(logging)), 30);
        return next;
    }

    /** Taps the bottom bar's Trade tab, as the user does; returns its pages once they are up. */
    public static TradeMainFragment tradeTab(Activity main) throws Exception {
        ((MyRadioGroup) main.findViewById(ViewIds.menu_radiogroup)).check(ModuleManager.TRADE);
        TradeMainFragment[] tab = new TradeMainFragment[1];
        await(() -> (tab[0] = find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), TradeMainFragment.class)) != null
                && tab[0].getView() != null, 10);
        return tab[0];
    }

    /** Touches a ticket's code field, which opens the search screen, and picks the code there. */
    public static void pickCode(Activity activity, View codeField, String code) {
        codeField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent search = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(search, 10000, new Intent().putExtra("code", code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first fragment of the given type, the added fragments' children included. */
    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The app's logout (LoginDialog's logout button calls it); returns the MainActivity it restarts. */
    public static Activity logout() throws Exception {
        Activity current = LibUiUtils.currentActivity;
        LibraryFacade.goToLogout();
        await(() -> shadowOf(current).peekNextStartedActivity() != null, 10);
        return next(current);
    }

    /** Lets the inactivity timeout of the gateway's live sessions pass (the stand-in's clock). */
    public static void expireSessions() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18090/d/expire").openConnection();
        connection.getInputStream().close();
    }

    /** Builds the activity that the given one started last (as the host would start it). */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that a view shows, each followed by a newline. */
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
            out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits for a shown dialog whose texts hold the given text, and returns it. */
    public static Dialog awaitDialog(String text, int seconds) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        }, seconds);
        return found[0];
    }

    /** Clicks the view of the dialog that shows the given text. */
    public static void click(Dialog dialog, String text) {
        View view = find(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(dialog.getWindow().getDecorView()));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof TransTextView ? ((TransTextView) view).getText() : null;
        if (shown != null && text.contentEquals(shown) && view.isClickable()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        Screens.await(condition, seconds);
    }
}
