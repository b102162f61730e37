package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.resources3.AttrIds;

/**
 * The face of a bottom tab bar button in one state: the tab's icon over its label, in the theme's
 * active or normal navigation colour. State 3 adds a dot at the icon's corner, for a tab with
 * something pending. It fills the button that shows it.
 */
public class RadioStateDrawable extends Drawable {

    private static final int STATE_WITH_DOT = 3;

    private final Drawable icon;
    private final String label;
    private final int state;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RadioStateDrawable(Context context, int image, String label, boolean checked, int state) {
        this.label = label == null ? "" : label;
        this.state = state;
        density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_nav_icon,
                AttrIds.com_talrotia_nav_menu_icon_active
        });
        int color = checked ? ta.getColor(1, Color.WHITE) : ta.getColor(0, Color.GRAY);
        ta.recycle();
        Drawable d = ContextCompat.getDrawable(context, image);
        icon = d == null ? null : d.mutate();
        if (icon != null) {
            icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        dotPaint.setColor(Color.RED);
    }

    /** The view that shows this drawable, through the state list that holds it. */
    private View hostView() {
        Object callback = getCallback();
        while (callback instanceof Drawable) {
            callback = ((Drawable) callback).getCallback();
        }
        return callback instanceof View ? (View) callback : null;
    }

    @Override
    public int getIntrinsicWidth() {
        View host = hostView();
        return host != null ? host.getWidth() : (icon != null ? icon.getIntrinsicWidth() : -1);
    }

    @Override
    public int getIntrinsicHeight() {
        View host = hostView();
        return host != null ? host.getHeight() : (icon != null ? icon.getIntrinsicHeight() : -1);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float gap = 2 * density;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = label.isEmpty() ? 0 : fm.descent - fm.ascent;
        int iconSize = (int) Math.max(0, Math.min(bounds.width(), bounds.height() - textHeight - gap * 3));
        iconSize = Math.min(iconSize, (int) (26 * density));
        float contentHeight = iconSize + (label.isEmpty() ? 0 : gap + textHeight);
        float top = bounds.top + (bounds.height() - contentHeight) / 2;
        int iconLeft = bounds.left + (bounds.width() - iconSize) / 2;
        if (icon != null && iconSize > 0) {
            icon.setBounds(iconLeft, (int) top, iconLeft + iconSize, (int) top + iconSize);
            icon.draw(canvas);
        }
        if (!label.isEmpty()) {
            canvas.drawText(label, bounds.exactCenterX(), top + iconSize + gap - fm.ascent, textPaint);
        }
        if (state == STATE_WITH_DOT) {
            float r = 3 * density;
            canvas.drawCircle(iconLeft + iconSize + r, top + r, r, dotPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        if (icon != null) {
            icon.setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (icon != null) {
            icon.setColorFilter(colorFilter);
        }
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
