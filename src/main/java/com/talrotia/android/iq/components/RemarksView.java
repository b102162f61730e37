/*
 * A FrameLayout that inflates a layout holding one TextView and shows a remark picked by the
 * current HK quote-type configuration. Up to three remark strings are read from XML attributes. At
 * setup, an SS or mobile SS quote type selects the SS remark, BMP or RT selects the BMP remark,
 * and anything else falls back to the default. setRemark replaces the text and appendRemark adds
 * to it; both hide the TextView whenever the resulting text is empty.
 */
package com.talrotia.android.iq.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleableRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrotia.deltaasia.R;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.external.utils.SettingLibHelper;

public class RemarksView extends FrameLayout {
    @StyleableRes
    public static final int[] remarksStyleable = R.styleable.RemarksView;
	private TextView textView;

	@Nullable
	private String ssRemark;
	@Nullable
	private String bmpRemark;
	@Nullable
	private String defaultRemark;

	/**
	 * Attributes are read before inflating, and the TextView is looked up before refreshRemark,
	 * because refreshRemark writes to that TextView.
	 */
	private void setup(Context context, @Nullable AttributeSet attrs) {
		if(context == null) return;

		if (attrs != null) {
			readAttributes(context, attrs);
		}

		inflate(context, R.layout.com_talrotia_remarks_view, this);
		findViews();
		refreshRemark();
	}

	private void readAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, remarksStyleable);
		// getString returns null for an attribute not set in XML, and refreshRemark treats null as
		// no remark for that quote type.
		this.ssRemark = styledAttributes.getString(2);
		this.bmpRemark = styledAttributes.getString(1);
		this.defaultRemark = styledAttributes.getString(0);
		// The values are already copied into fields, so the TypedArray can go back to the pool
		// here.
		styledAttributes.recycle();
	}

	private static boolean isBmpOrRtQuote() {
		return ConfigurationUtils.isHkQuoteTypeBmp() || ConfigurationUtils.isHkQuoteTypeRT();
	}

	private static boolean isSsOrMobileSsQuote() {
		return ConfigurationUtils.isHkQuoteTypeSs() || ConfigurationUtils.isHkQuoteTypeMobileSs();
	}

	public static String getColon() {
		// English gets the ASCII colon; every other language gets the full-width colon U+FF1A.
		return SettingLibHelper.globalLan == SettingLibHelper.ENG ? ":" : "\uff1a";
	}

	public static String getComma() {
		return SettingLibHelper.globalLan == SettingLibHelper.ENG ? "," : "\uff0c";
	}

    public RemarksView(Context context) {
        super(context);
		setup(context, null);
    }

    public RemarksView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
		setup(context, attrs);
    }

    public RemarksView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		setup(context, attrs);
    }

    private void findViews() {
		textView = findViewById(R.id.remarks_tv);
    }

    private void refreshRemark() {
		// The SS check runs first, so it wins if both config flags are true. A null remark for the
		// matching type falls through to the next branch. With no default remark, the TextView
		// keeps whatever text and visibility the layout gave it.
		if (ssRemark != null && isSsOrMobileSsQuote()) {
			setRemark(ssRemark);
		} else if (bmpRemark != null && isBmpOrRtQuote()) {
			setRemark(bmpRemark);
		} else if (defaultRemark != null) {
			setRemark(defaultRemark);
		}
	}

	public void appendRemark(@NonNull String string) {
		textView.append(string);
		String actualRemarks = textView.getText().toString();
		// Visibility depends on the whole text after appending, so appending "" to empty text
		// leaves the view gone.
		textView.setVisibility(actualRemarks == null || actualRemarks.equals("") ? GONE : VISIBLE);
	}

	public void setRemark(@NonNull String string) {
		textView.setText(string);
		textView.setVisibility(string == null || string.equals("") ? GONE : VISIBLE);
	}
}
