/*
 * Reports on each measure pass whether the soft keyboard seems open by comparing the height this
 * layout is offered with the usable display height. When more than 128 pixels are unaccounted for,
 * the listener receives true; otherwise it receives false.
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
import android.widget.LinearLayout;

public class DetectsSoftKeypadLinearLayout extends LinearLayout {
	private OnSoftKeypadListener listener;
	public DetectsSoftKeypadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * From API R on, the height is the window's bounds minus the system-bar insets; earlier levels
	 * use the default display's height.
	 */
	private int getDisplayHeight(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
			Insets insetsWithoutCutout = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
			return windowMetrics.getBounds().height() - insetsWithoutCutout.top - insetsWithoutCutout.bottom;
		} else {
			Display display = activity.getWindowManager().getDefaultDisplay();
			return display.getHeight();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int inputHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The view's context must be an Activity, or this cast throws.
		Activity activity = (Activity) getContext();
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		int screenHeight = getDisplayHeight(activity);
		// Example: display 2000, visible frame top 60, offered height 1300 gives 640, which is
		// above 128, so the result is true.
		int diffHeight = screenHeight - statusBarHeight - inputHeight;
		// Sent on every measure pass, so the same value may arrive many times in a row.
		if (listener != null) {
			listener.onSoftKeyboardShown(diffHeight > 128);// 阀值设置为128
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListener(OnSoftKeypadListener listener) {
		this.listener = listener;
	}

	public interface OnSoftKeypadListener{
		void onSoftKeyboardShown(boolean isSoftKeyboardShow);
	}
	

}
