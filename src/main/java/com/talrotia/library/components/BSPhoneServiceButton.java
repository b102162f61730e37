/*
 * Text button styled like the online service button, with a phone label and a tinted phone icon; a
 * tap opens the hotline info dialog through HotlineDialogs. initView sets the listener through
 * super.setOnClickListener, and the public override ignores any later listener.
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

import account.HotlineDialogs;
import app.resources3.ColorIds;
import com.talrotia.deltaasia.R;
import app.resources3.DrawableIds;
import app.resources3.StringIds;

public class BSPhoneServiceButton extends AppCompatTextView {

    private float density;

    public BSPhoneServiceButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        density = Resources.getSystem().getDisplayMetrics().density;
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // The method reference fits OnClickListener because showHotlineDialog takes the clicked
        // View, which it does not use.
        super.setOnClickListener(BSPhoneServiceButton::showHotlineDialog);
        setText(StringIds.com_talrotia_phonenumber);
        setCompoundDrawablePadding(Math.round(5*density));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(ContextCompat.getColor(context, R.color.com_talrotia_black));
        setBackgroundColor(ContextCompat.getColor(context, R.color.com_talrotia_white));
        // Vertical padding of 5 dp, converted with the system density, and no padding at the
        // sides.
        setPadding(0, Math.round(5*density), 0, Math.round(5*density));
        Drawable drawable = ContextCompat.getDrawable(context, DrawableIds.btn_phone);
        // Without the drawable the button shows text only; with it, the icon is tinted with the
        // theme color.
        if(drawable!=null){
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable,ContextCompat.getColor(context, ColorIds.theme_color));
            setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
    }

    /**
     * Ignores the listener passed in, so the hotline action cannot be replaced.
     */
    @Deprecated
    @Override
    public void setOnClickListener(OnClickListener l) {
        //Do nothing
    }

    private static void showHotlineDialog(View view){
        HotlineDialogs.showDialogBox_CSHotlineInfo();
    }
}
