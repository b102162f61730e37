package com.talrotia.android.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.utilities.MenuStruct;

import app.resources3.ViewIds;
import navigation.MenuConfig;
import standin.StandIns;

/**
 * The app's start, as its host runs it, against the server stand-ins: the launcher intent opens
 * Welcome, which hands over to MainActivity with its bottom bar and its default tab, whose index
 * bar shows the quote server's prices. It prints the app's log and the screen and writes
 * target/start.png, which makes it the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherIntentLeadsToMainActivityWithItsBottomBar() throws Exception {
        ShadowLog.stream = System.out;
        StandIns.otherServers();
        StandIns.tradeGateway();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        // Welcome hands over after its splash, and the main screen comes up at once, as on a
        // device: the version check's answer waits for it on the main thread.
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyRadioGroup bar = main.findViewById(ViewIds.menu_radiogroup);
        assertEquals(6, bar.getChildCount());
        assertEquals(3, bar.getCheckedRadioButtonId());

        // The default tab's index bar: its first row is the quote server's Hang Seng Index, whose
        // change is the last price less the previous close of stubs/standin/quote/quotes.csv.
        TransTextView nominal = (TransTextView) first(main.getWindow().getDecorView(), ViewIds.nominal);
        for (int i = 0; i < 200 && (nominal.getText() == null || nominal.getText().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        TransTextView change = ((View) nominal.getParent()).findViewById(ViewIds.chg);
        assertEquals(Double.parseDouble(nominal.getText().replace(",", "")) - 25436.71,
                Double.parseDouble(change.getText().replace(",", "")), 0.005);

        StringBuilder screen = new StringBuilder("Screen of ").append(main.getClass().getSimpleName()).append(":\n");
        texts(main.getWindow().getDecorView(), screen);
        screen.append("Bottom bar:");
        for (MenuStruct tab : MenuConfig.menuList) {
            screen.append(" [").append(tab.getMenuId() == bar.getCheckedRadioButtonId() ? "*" : "")
                    .append(main.getString(tab.getNameRes())).append("]");
        }
        System.out.println(screen);
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The first view of the tree with the id that is a row's text (a list header has the same id). */
    private static View first(View view, int id) {
        if (view.getId() == id && view instanceof TransTextView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof TransTextView ? ((TransTextView) view).getText() : null;
        if (text != null && text.length() > 0) {
            out.append("  ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
