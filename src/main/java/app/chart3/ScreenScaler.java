/*
 * Rescales a view tree designed for a base width and height to a view's measured size.
 * scheduleMeasureByViewOnce waits for the first pre-draw pass, passes the measured size to
 * setRealSize, then runs the callback. configView must come after that, because every factor is 0
 * until setRealSize runs and would zero the margins and text. configView recurses through groups,
 * scaling margins per axis and leaf TextView text by the smaller factor.
 */
package app.chart3;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ScreenScaler {
    float ratio, scaleX, scaleY, baseDensity, baseWidth, baseHeight;
    public ScreenScaler(float w, float h, float d) {
        baseWidth = w;
        baseHeight = h;
        baseDensity = d;
    }

    private void scaleText(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ratio);
        }
    }

    private void scaleMargins(ViewGroup.MarginLayoutParams lp) {
        // The casts truncate, so a 15px margin at factor 1.5 becomes 22.
        lp.setMargins(
                (int)(lp.leftMargin * scaleX),
                (int) (lp.topMargin * scaleY),
                (int)(lp.rightMargin * scaleX),
                (int)(lp.bottomMargin * scaleY));
    }

    public void configView(View v) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            scaleMargins((ViewGroup.MarginLayoutParams)v.getLayoutParams());
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            for (int i = 0; i < vg.getChildCount(); i++) {
                configView(vg.getChildAt(i));
            }
        } else {
            scaleText(v);
        }
    }

    public float ratio() {
        return ratio;
    }

    public void scheduleMeasureByViewOnce(final View view, final Runnable callback) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the measurement run once.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                setRealSize(view.getWidth(),view.getHeight());

                if (callback !=null) callback.run();
                return false;
            }
        });
    }

    public void setRealSize(float rw, float rh) {
        scaleX = rw / baseWidth;
        scaleY = rh / baseHeight;
        // Base 360x640 measured at 720x1920 gives scaleX 2, scaleY 3 and ratio 2, so 14px text
        // becomes 28px.
        ratio = Math.min(scaleX, scaleY);
    }
}
