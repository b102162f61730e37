package com.talrotia.library.components;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Entry of an amount of money, which takes at most maxDecimal digits after the decimal point.
 */
public class CurrencyTextView extends AppCompatEditText {

    private InputFilter decimalFilter;

    public CurrencyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDecimal(final int maxDecimal) {
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(getFilters()));
        if (decimalFilter != null) {
            filters.remove(decimalFilter);
        }
        decimalFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int point = result.indexOf('.');
                // A change that leaves more digits after the point than allowed is refused.
                if (point >= 0 && result.length() - point - 1 > maxDecimal) {
                    return "";
                }
                return null;
            }
        };
        filters.add(decimalFilter);
        setFilters(filters.toArray(new InputFilter[0]));
    }
}
