/*
 * Detects the soft keyboard on each measure pass in the same way as the LinearLayout variant. It
 * compares the offered height against the display height minus the top of the visible frame, and
 * reports a result of true when the gap is over 128 pixels.
 */
package com.talrotia.library.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;

public class DetectsSoftKeypadRelativeLayout extends RelativeLayout {

	private OnSoftKeyboardVisibilityListener listener;

	/**
	 * Reused on every measure pass so that no new Rect is created each time.
	 */
	Rect visibleFrame = new Rect();

	public DetectsSoftKeypadRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int getDisplayHeight(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
			Insets insetsWithoutCutout = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			// This value can differ from the pre-R branch, which returns the display's height
			// without taking away any system-bar insets.
			return windowMetrics.getBounds().height() - insetsWithoutCutout.top - insetsWithoutCutout.bottom;
		} else {
			Display display = activity.getWindowManager().getDefaultDisplay();
			return display.getHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int inputHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The context must be an Activity; otherwise the cast throws.
		Activity activity = (Activity) getContext();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		int statusBarHeight = visibleFrame.top;
		int screenHeight = getDisplayHeight(activity);
		// Example: 2000 - 60 - 1900 = 40, which is not above 128, so the listener gets false.
		int diffHeight = screenHeight - statusBarHeight - inputHeight;
		if (listener != null) {
			listener.onSoftKeyboardVisibilityChanged(diffHeight > 128);// 阀值设置为128
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListener(OnSoftKeyboardVisibilityListener listener) {
		this.listener = listener;
	}

	public interface OnSoftKeyboardVisibilityListener{
		void onSoftKeyboardVisibilityChanged(boolean isSoftKeyboardShow);
	}
}
