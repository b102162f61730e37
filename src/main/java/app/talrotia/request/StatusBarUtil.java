/*
 * Sets the status bar color and switches its icons between dark and light, for activities and
 * dialogs. setColor and setDialogColor let the window draw the system bar background, clear
 * translucent status, and pass the color through blendColor. setStatusTextColor chooses a vendor
 * path: Flyme flags via reflection on WindowManager.LayoutParams; otherwise MIUI extra flags when
 * build.prop has MIUI keys, followed by the standard light-status-bar flag. Vendor detection runs
 * again on each call, and isMIUI rereads build.prop every time.
 */
package app.talrotia.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.resources3.ColorIds;
import app.resources3.AttrIds;
import app.resources.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

public abstract class StatusBarUtil {
    private static final int translucentViewId = ViewIds.statusbarutil_translucent_view;
    private static final int fakeStatusBarViewId = ViewIds.statusbarutil_fake_status_bar_view;

    /**
     * Darkens colorA by the alpha given in colorB; an alpha of 0 returns colorA unchanged.
     */
    private static int blendColor(int colorA, int colorB) {
        // This early return keeps colorA's own alpha; every other path forces the result to full
        // opacity.
        if (colorB == 0) {
            return colorA;
        }
        // colorB acts as an alpha from 0 to 255 that scales each channel down; adding 0.5 rounds.
        // Example: colorB 51 gives ratio 0.8, so a red channel of 200 becomes (int) 160.5 = 160.
        float ratio = 1 - colorB / 255f;
        int blue = (int) ((colorA & 0xff) * ratio + 0.5);
        int red = (int) ((colorA >> 16 & 0xff) * ratio + 0.5);
        int green = (int) ((colorA >> 8 & 0xff) * ratio + 0.5);
        return blue | red << 16 | green << 8 | 0xff000000;
    }


    /**
     * Set the text color of the status bar for Flyme.
     */
    private static void setFlymeStatusTextColor(boolean dark, Window win) {
        WindowManager.LayoutParams lp = win.getAttributes();
        try {
            Class<?> instance = Class.forName("android.view.WindowManager$LayoutParams");
            // The flag value is read from a static field, so the lp argument to getInt is ignored.
            // Dark ORs that bit into meizuFlags and light masks it out; any reflection failure is
            // printed and leaves the flags as they were.
            int value = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);
            Field field = instance.getDeclaredField("meizuFlags");
            field.setAccessible(true);
            int origin = field.getInt(lp);
            if (dark) {
                field.set(lp, origin | value);
            } else {
                field.set(lp, (~value) & origin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the text color of the status bar for MIUI.
     */
    private static void setMiuiStatusTextColor(boolean dark, Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; with darkModeFlag as the mask only that bit
            // changes, set for dark and cleared for light.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the status bar height
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the dimen is absent, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = context.getResources().getDimensionPixelSize(resourceId);
        return height;
    }

    public static boolean isFlyme() {
        try {
            // Looks up Build.hasSmartBar()
            final Method method = Build.class.getMethod("hasSmartBar");
            // getMethod throws when the method is absent, so reaching this line means it exists;
            // any exception yields false.
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    public static boolean isMIUI() {
        try {
            final BuildPropReader property = BuildPropReader.newInstance();

            // Any one of the three keys marks MIUI; an unreadable build.prop yields false rather
            // than an exception.
            return property.getProperty("ro.miui.ui.version.code", null) != null
                    || property.getProperty("ro.miui.ui.version.name", null) != null
                    || property.getProperty("ro.miui.internal.storage", null) != null;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setColor(Activity act, int color) {
        setColor(act, color, 0);
    }

    public static void setDialogColor(Dialog d) {
        if (d.getOwnerActivity() == null) {
            ArrayList lists = LibUiUtils.openDialogs;
        }
        // The color comes from the current activity's theme, not the dialog's, and falls back to
        // -1 when the attribute is unset.
        TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_status_bg});
        int statusColor = array.getColor(0, -1);
        array.recycle();

        int color = statusColor;
        d.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // blendColor with 0 returns the color unchanged.
        d.getWindow().setStatusBarColor(blendColor(color, 0));
        // Icons turn dark only when the app background setting is WHITE.
        setStatusTextColor(SettingLibHelper.bgColor == SettingLibHelper.WHITE, d.getWindow());
    }

    public static void setStatusTextColor(boolean dark, Window win) {
        // The Flyme path returns without touching system UI visibility; the MIUI path also sets
        // the standard flag below.
        if (isFlyme()) {
            setFlymeStatusTextColor(dark, win);
        } else {
            if (isMIUI()) {
                setMiuiStatusTextColor(dark, win);
            }
            View decorView = win.getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                // LAYOUT_STABLE is set in both branches; only the light-status-bar bit changes,
                // and all other visibility bits are kept.
                vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            decorView.setSystemUiVisibility(vis);
        }
    }

    public static void setStaustBarTheme(Activity act, boolean isClassicTheme) {
        // Classic theme pairs the classic title color with dark icons; otherwise the status color
        // comes with light icons.
        StatusBarUtil.setColor(act, isClassicTheme ? AuxiliaryUtil.getColor(ColorIds.com_talrotia_classic_title_bg) : AuxiliaryUtil.getColor(ColorIds.com_talrotia_status_bg));
        StatusBarUtil.setStatusTextColor(isClassicTheme, act.getWindow());
    }

    /**
     * translucent is the 0–255 darkening alpha passed to blendColor; 0 keeps the color as given.
     */
    public static void setColor(Activity act, int color, int translucent) {
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        act.getWindow().setStatusBarColor(blendColor(color, translucent));
    }

    /**
     * Loads the system build.prop once per instance; the constructor throws IOException when the
     * file cannot be read, and try-with-resources closes the stream either way.
     */
    public static class BuildPropReader {
        private final Properties properties;

        private BuildPropReader() throws IOException {
            properties = new Properties();
            try (FileInputStream stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                properties.load(stream);
            }
        }

        public static BuildPropReader newInstance() throws IOException {
            return new BuildPropReader();
        }

        public String getProperty(final String name, final String defaultValue) {
            return properties.getProperty(name, defaultValue);
        }

    }
}
