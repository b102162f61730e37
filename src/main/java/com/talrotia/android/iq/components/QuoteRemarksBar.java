/*
 * A quote-package-aware text view whose default style comes from the theme attribute
 * remarks_bar_style_reference.
 */
package com.talrotia.android.iq.components;

import android.content.Context;
import android.util.AttributeSet;

import com.talrotia.deltaasia.R;

public class QuoteRemarksBar extends QuotePackageAwareTextView {

    public final static int DEFAULT_STYLE = R.attr.remarks_bar_style_reference;

    public QuoteRemarksBar(Context context, AttributeSet attrs) {
        super(context, attrs, DEFAULT_STYLE);
    }

}
