/*
 * Text button with a fixed label, a tinted leading icon and fixed padding and colors. A tap stores
 * the chat title in AppUtil.pendingTitle and then calls AppUtil.startCommonAct(1020). initView
 * installs the listener through super.setOnClickListener, and the public setOnClickListener
 * ignores its argument, so callers cannot replace this action.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talrotia.library.android.util.AppUtil;

import app.resources3.ColorIds;
import com.talrotia.deltaasia.R;
import app.resources3.DrawableIds;
import app.resources3.StringIds;

public class BSOnlineServiceButton extends AppCompatTextView {

    private float density;

    public BSOnlineServiceButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Density comes from the system resources, not from the view's context, and turns the 5 dp
        // values below into pixels.
        density = Resources.getSystem().getDisplayMetrics().density;
        initView(context);
    }

    private void initView(@NonNull Context context) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is set before startCommonAct is called, so it is already in place when
                // that call runs.
                AppUtil.pendingTitle = v.getContext().getString(StringIds.com_talrotia_chatlive);
                AppUtil.startCommonAct(1020);
            }
        });
        setText(StringIds.com_talrotia_chatlive);
        setCompoundDrawablePadding(Math.round(5*density));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(ContextCompat.getColor(context, R.color.com_talrotia_black));
        setBackgroundColor(ContextCompat.getColor(context, R.color.com_talrotia_white));
        setPadding(0, Math.round(5*density), 0, Math.round(5*density));
        Drawable drawable = ContextCompat.getDrawable(context, DrawableIds.icon_more_cs);
        if(drawable!=null){
            // The drawable is wrapped so that DrawableCompat.setTint can apply the theme color; if
            // the drawable is missing, the button shows text only.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable,ContextCompat.getColor(context, ColorIds.theme_color));
            setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
    }

    /**
     * Ignores the listener passed in and keeps the built-in action.
     */
    @Deprecated
    @Override
    public void setOnClickListener(OnClickListener l) {
        //Do nothing
    }
}
