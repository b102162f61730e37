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
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.talrotia.library.components.MyRadioGroup;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.utilities.MenuStruct;

import app.resources3.ViewIds;
import navigation.MenuConfig;

/**
 * The app's start, as its host runs it: the launcher intent opens Welcome, which hands over to
 * MainActivity with its bottom bar. It also prints the screen and writes target/start.png, which
 * makes it the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherIntentLeadsToMainActivityWithItsBottomBar() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyRadioGroup bar = main.findViewById(ViewIds.menu_radiogroup);
        assertEquals(5, bar.getChildCount());
        assertEquals(3, bar.getCheckedRadioButtonId());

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
