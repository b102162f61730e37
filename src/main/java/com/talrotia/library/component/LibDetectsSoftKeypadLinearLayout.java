/*
 * Reports whether the soft keyboard seems to be showing by comparing the height this layout is
 * offered on each measure pass with the screen height minus the status bar. The listener is called
 * on every measure pass, so it may receive the same answer many times in a row.
 */
package com.talrotia.library.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LibDetectsSoftKeypadLinearLayout extends LinearLayout {

	public LibDetectsSoftKeypadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 回调接口
	public interface SoftKeyboardListener {
		void onSoftKeyboardShown(boolean showFlag);
	}

	private SoftKeyboardListener listener;

	/**
	 * 设置监听
	 *
	 * @param listener
	 */
	public void setListener(SoftKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int oldHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// The context must be an Activity; any other context throws ClassCastException here.
		Activity activity = (Activity) getContext();
		Rect rect = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top; // 状态栏高度
		int screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight(); // 屏幕高度
		// 计算差值
		final int diff = (screenHeight - statusBarHeight - oldHeight);
		if (listener != null) {
			listener.onSoftKeyboardShown(diff > 128); // 回调
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
