/*
 * Horizontal, scrollable tab strip bound to a ViewPager. setTitles builds one TabView per title
 * inside a single LinearLayout: each holds a title TransTextView, plus a hidden ImageView when
 * that tab is flagged. Pager scroll callbacks feed currentTab and positionOffset, which
 * scrollToCurrentTab uses to keep the moving tab centered. selectedTab, changed by taps,
 * setCurrentItem or setCurrentTab, drives the colors applied in updateTabStyles. onMeasure sizes
 * every tab, and onDraw paints optional dividers and an underline.
 */
package com.talrotia.library.mq.watchlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public class TabPagerStripRound extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private Context context;

	private LinearLayout tabContainer;
	private ViewPager viewPager;
	private int tabCount;
	private TabSelectedListener tabSelectedListener;

	/**
	 * currentTab and positionOffset follow the pager's scroll position. They are kept apart from
	 * selectedTab, which is the highlighted tab.
	 */
	private int currentTab;
	private float positionOffset;

	private int lastScrollX;

	private int selectedTab;
	private int selectedBg;
	private int unselectedBg;
	/**
	 * Default height is one fifteenth of the display width, e.g. 1080 px wide gives 72 px.
	 */
	private int tabHeight = LibUiUtils.displayWidth / 15; // 标题高度
	private int indicatorColor;
	private float tabPadding;
	private float dividerWidth;
	private float dividerPadding;
	private int dividerColor;
	private float indicatorHeight;
	private float indicatorCornerRadius;
	private float indicatorMarginLeft;
	private float indicatorMarginTop;
	private float indicatorMarginRight;
	private float indicatorMarginBottom;
	private Rect tabBounds = new Rect();
	private Rect indicatorBounds = new Rect();
	private GradientDrawable indicatorDrawable = new GradientDrawable();
	private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int textUnselectColor;
	private int textSelectColor;
	private float textsize;
	private boolean textBold;
	private float underlineHeight;
	private int underlineColor;
	private int underlineGravity;
	private int indicatorGravity = Gravity.BOTTOM;
	private boolean[] tabIconFlags;
	/**
	 * Tab counts up to fixCount share the width evenly. Above it, each tab gets a fixed fraction
	 * of the width and the strip scrolls.
	 */
	private int fixCount = 4;

	public TabPagerStripRound(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the tab container stretch to the full width. setWillNotDraw(false) is
		// needed for onDraw to run on this ViewGroup.
		setFillViewport(true);
		setWillNotDraw(false);
		setClipChildren(false);
		setClipToPadding(false);
		this.context = context;
		tabContainer = new LinearLayout(context);
		this.addView(tabContainer);
		TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] {
				AttrIds.com_talrotia_tab_txt,
				AttrIds.com_talrotia_tab_txt_active,
				AttrIds.com_talrotia_tab_bg,
				AttrIds.com_talrotia_tab_bg_active
		});
		// Colors are read by index in the order of the attribute array above, with -1 as the
		// fallback when one is missing.
		textUnselectColor = a.getColor(0, -1);
		textSelectColor = a.getColor(1, -1);
		unselectedBg = a.getColor(2, -1);
		selectedBg = a.getColor(3, -1);
		a.recycle();
		setBackgroundColor(unselectedBg);
	}
	
	public void setmHeight(int height){//高度单位是dip
		// The value is scaled by the LibUiUtils resize and scale factors and only takes effect at
		// the next measure.
		tabHeight =  (int)(height * LibUiUtils.getResize()*LibUiUtils.scaleFactor);
	}
	/**
	 * Neither background setter repaints; the new color shows when updateTabStyles next runs.
	 */
	public void setmUnSelectBg(int color){
		unselectedBg=color ;
	}
	
	public void setmSelectBg(int color){
		selectedBg=color ;
	}

	/**
	 * Tab backgrounds are set by updateTabStyles, so the tabs keep their old color until it runs,
	 * despite the invalidate.
	 */
	public void setBackground(int color) {
		selectedBg = color;
		unselectedBg = color;
		invalidate();
	}

	/**
	 * Moves the current tab's edges toward the next tab's by positionOffset: tabs at 0–270 and
	 * 270–540 with offset 0.5 give 135–405. The last tab has no neighbor, so its own edges are
	 * used. Only the horizontal bounds are set.
	 */
	private void calculateIndicatorRect() {
		View currentTabView = tabContainer.getChildAt(currentTab);

		float l = currentTabView.getLeft();
		float r = currentTabView.getRight();

		if (currentTab < (tabCount - 1)) {
			View nextTabView = tabContainer.getChildAt(currentTab + 1);
			float nextTabLeft = nextTabView.getLeft();
			float nextTabRight = nextTabView.getRight();
			l = l + positionOffset * (nextTabLeft - l);
			r = r + positionOffset * (nextTabRight - r);
		}

		tabBounds.left = (int) l;
		tabBounds.right = (int) r;

		indicatorBounds.left = tabBounds.left;
		indicatorBounds.right = tabBounds.right;
	}

	private void scrollToCurrentTab() {
		if (tabCount <= 0) {
			return;
		}

		// Example: width 1080, no padding, currentTab 2 at left 540 with width 270 and offset 0
		// gives 540 − 540 + 135 = 135, which puts the tab's center at the view's center. The first
		// tab at rest skips centering and scrolls to its left edge.
		int offset = (int) (positionOffset * tabContainer.getChildAt(currentTab).getWidth());
		int newScrollX = tabContainer.getChildAt(currentTab).getLeft() + offset;

		if (currentTab > 0 || offset > 0) {
			newScrollX -= getWidth() / 2 - getPaddingLeft();
			calculateIndicatorRect();
			newScrollX += ((indicatorBounds.right - indicatorBounds.left) / 2);
		}

		// scrollTo is skipped when the target is unchanged, except for 0, which is always applied.
		if (newScrollX != lastScrollX || newScrollX == 0) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount <= 0) {
			return;
		}
		float height = getHeight();
		float lineOffsetX = getPaddingLeft();
		// Dividers sit at the right edge of every tab but the last and are inset vertically by
		// dividerPadding. None are drawn while dividerWidth is 0.
		if (dividerWidth > 0) {
			dividerPaint.setStrokeWidth(dividerWidth);
			dividerPaint.setColor(dividerColor);
			for (int i = 0; i < tabCount -1; i++) {
				View tab = tabContainer.getChildAt(i);
				canvas.drawLine(lineOffsetX + tab.getRight(), dividerPadding, lineOffsetX + tab.getRight(), height - dividerPadding, dividerPaint);
			}
		}

		// The underline spans the whole tab container: at the bottom for Gravity.BOTTOM, and at
		// the top for any other gravity.
		if (underlineHeight > 0) {
			indicatorPaint.setColor(underlineColor);
			if (underlineGravity == Gravity.BOTTOM) {
				canvas.drawRect(lineOffsetX, height - underlineHeight, tabContainer.getWidth() + lineOffsetX, height, indicatorPaint);
			} else {
				canvas.drawRect(lineOffsetX, 0, tabContainer.getWidth() + lineOffsetX, underlineHeight, indicatorPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		// Tab sizes are only set when the width is exact. With no tabs the loop is skipped, so
		// there is no division by zero.
		if (widthMode != MeasureSpec.EXACTLY) {
			return;
		}
		int width = getMeasuredWidth();

		final int childCount = tabContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ViewGroup.LayoutParams params = tabContainer.getChildAt(i).getLayoutParams();
			params.height = tabHeight;
			// E.g. width 1080: four tabs get 270 each, while six tabs get 308 each (1080 / 3.5,
			// truncated), about three and a half visible at once.
			if (childCount <= fixCount) {
				params.width = width / childCount;
			}else{
				params.width =(int)(width/3.5);
			}
		}
		// The strip's own height is tabHeight when tabs exist; otherwise it wraps its content.
		getLayoutParams().height = childCount > 0 ? tabHeight : LayoutParams.WRAP_CONTENT;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Only the scroll position is tracked here; pager callbacks leave selectedTab and the tab
		// colors alone.
		currentTab = position;
		this.positionOffset = positionOffset;

		scrollToCurrentTab();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Unwraps the Bundle written by onSaveInstanceState so the parent class receives its own
		// saved state. Tab 0 or an empty strip skips the restyle.
		if (state instanceof Bundle) {
			Bundle b = (Bundle) state;
			selectedTab = b.getInt("mSelect");
			state = b.getParcelable("instanceState");
			if (selectedTab != 0 && tabContainer.getChildCount() > 0) {
				updateTabStyles();
				scrollToCurrentTab();
			}
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		Bundle b = new Bundle();
		b.putParcelable("instanceState", superState);
		b.putInt("mSelect", selectedTab);
		return b;
	}

	private OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = ((TabView)v).getPosition();
			// A tap on another tab selects it. A repeat tap reaches onTabReSelected only for tabs
			// flagged in setTitles and is otherwise ignored.
			if(selectedTab != position){
				setCurrentItem(position);
			}else if(tabSelectedListener != null && tabIconFlags[position]){
				tabSelectedListener.onTabReSelected(position);
			}
		}
	};

	/**
	 * Before setTitles, tabCount is 0, so the loop does nothing and tabIconFlags is never read.
	 */
	private void updateTabStyles() {
		TabView tabView = null;
		TransTextView tab_title = null;
		for (int i = 0; i < tabCount; i++) {
			tabView = (TabView) tabContainer.getChildAt(i);
			if(tabView == null)
				continue;
			tab_title = (TransTextView) tabView.getChildAt(0);
			// The selected title is colored from ColorIds.white and the others from
			// textUnselectColor. Each title also gets the selected or unselected drawable.
			tab_title.setTextColor(i == selectedTab ? AuxiliaryUtil.getColor(ColorIds.white) : textUnselectColor);
			tabView.setBackgroundColor(i == selectedTab ? selectedBg : unselectedBg);
			AuxiliaryUtil.setBackgroundDrawable(tab_title, i == selectedTab ? AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_watchlist_dark_selected_bg) :  AuxiliaryUtil.getDrawable(DrawableIds.com_talrotia_watchlist_dark_unselected_bg)  );
			// Bold is only ever switched on here; a later false leaves existing bold in place.
			if (textBold) {
				tab_title.setFakeBoldText(textBold);
			}
			boolean showIcon = false;
			// A flagged tab's icon is hidden when unselected, while the selected tab's icon
			// visibility is left as is. With tabPadding 10, a selected flagged tab gets padding
			// (20, 0, 0, 0) and the others (10, 0, 10, 0).
			if(tabIconFlags[i]){
				ImageView icon = (ImageView)tabView.getChildAt(1);
				if(icon != null){
					showIcon = true;
					if(i != selectedTab){
						showIcon = false;
						icon.setVisibility(View.GONE);
					}
				}
			}
			if(showIcon){
				tabView.setPadding((int)tabPadding * 2, 0, 0, 0);
			}else{
				tabView.setPadding((int)tabPadding, 0, (int)tabPadding, 0);
			}
		}
	}

	@Keep
	public void setTitles(ViewPager viewPager, String[] titles, boolean... isDoubleClick) {
		// Rebuilds all tabs; a null titles array yields zero tabs.
		tabContainer.removeAllViews();

		tabCount = titles ==null? 0 : titles.length;

		TabView tabView;
		TransTextView tab_title;
		ImageView iv_title;

		TabView[] views = new TabView[tabCount];
		tabIconFlags = new boolean[tabCount];
		int margin = (int) (2*LibUiUtils.getResize()*LibUiUtils.scaleFactor);
		for (int i = 0; i < tabCount; i++) {
			tabView = new TabView(LibUiUtils.appContext, null);
			tabView.setGravity(Gravity.CENTER);
			tabView.setPosition(i);
			tab_title = new TransTextView(LibUiUtils.appContext, null);
			tab_title.setTextColor(textUnselectColor);
			tab_title.setText(titles[i]);
			tab_title.setTextSize(16);
			tabView.setOnClickListener(tabClickListener);
			tabView.addView(tab_title);
			tabView.setBackgroundColor(textSelectColor);
			// The title's params are read only after addView, which supplies LinearLayout
			// defaults, so the cast to LinearLayout.LayoutParams holds.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab_title.getLayoutParams();
			params.weight = 1f;
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			int margin6 = (int) (6*LibUiUtils.getResize()*LibUiUtils.scaleFactor);
			params.setMargins(margin6, margin6, margin6, margin6);
			tab_title.setLayoutParams(params);
			
			// A tab is flagged only if the varargs has a true entry at its index: titles A, B, C
			// with flags false, true flag only B.
			tabIconFlags[i] = isDoubleClick != null && isDoubleClick.length > i && isDoubleClick[i];
			if(tabIconFlags[i]){
				iv_title = new ImageView(LibUiUtils.appContext, null);
				iv_title.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv_title.setColorFilter(textSelectColor);
				iv_title.setVisibility(View.GONE);
				tabView.addView(iv_title);
				LibUiUtils.reSizeView(iv_title, 18, 18);
				params = (LinearLayout.LayoutParams) iv_title.getLayoutParams();
				params.setMargins(margin, 0, margin, 0);
			}
			views[i] = tabView;
			tabContainer.addView(tabView);
		}	
		this.viewPager = viewPager;
		this.viewPager.addOnPageChangeListener(this);
		requestLayout();
	}

	public int getTextUnselectColor() {
		return textUnselectColor;
	}

	public void setTextUnselectColor(int textUnselectColor) {
		this.textUnselectColor = textUnselectColor;
		updateTabStyles();
	}

	public int getTextSelectColor() {
		return textSelectColor;
	}

	public void setTextSelectColor(int textSelectColor) {
		this.textSelectColor = textSelectColor;
		updateTabStyles();
	}

	public float getTextsize() {
		return textsize;
	}

	public void setTextsize(float textSize) {
		this.textsize = sp2px(textSize);
		updateTabStyles();
	}

	public void setTextBold(boolean textBold) {
		this.textBold = textBold;
		updateTabStyles();
	}

	public int getIndicatorColor() {
		return indicatorColor;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public float getIndicatorHeight() {
		return indicatorHeight;
	}

	public void setIndicatorHeight(float indicatorHeight) {
		this.indicatorHeight = dp2px(indicatorHeight);
		invalidate();
	}

	public float getIndicatorCornerRadius() {
		return indicatorCornerRadius;
	}

	public void setIndicatorCornerRadius(float indicatorCornerRadius) {
		this.indicatorCornerRadius = dp2px(indicatorCornerRadius);
		invalidate();
	}

	public float getIndicatorMarginLeft() {
		return indicatorMarginLeft;
	}

	public float getIndicatorMarginTop() {
		return indicatorMarginTop;
	}

	public float getIndicatorMarginRight() {
		return indicatorMarginRight;
	}

	public float getIndicatorMarginBottom() {
		return indicatorMarginBottom;
	}

	public int getUnderlineColor() {
		return underlineColor;
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	public float getUnderlineHeight() {
		return underlineHeight;
	}

	public void setUnderlineHeight(float underlineHeight) {
		this.underlineHeight = dp2px(underlineHeight);
		invalidate();
	}

	public float getDividerWidth() {
		return dividerWidth;
	}

	public void setDividerWidth(float dividerWidth) {
		this.dividerWidth = dp2px(dividerWidth);
		invalidate();
	}

	public float getDividerPadding() {
		return dividerPadding;
	}
	public void setDividerPadding(float dividerPadding) {
		this.dividerPadding = dp2px(dividerPadding);
		invalidate();
	}

	public float getTabPadding() {
		return tabPadding;
	}

	public void setTabPadding(float tabPadding) {
		this.tabPadding = dp2px(tabPadding);
		updateTabStyles();
	}

	public int getDividerColor() {
		return dividerColor;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Sets both the scroll index and the selected index and restyles, without moving the pager or
	 * calling the listener.
	 */
	public void setCurrentTab(int currTab){
		this.currentTab = currTab;
		this.selectedTab = currTab;
		updateTabStyles();
	}
	
	public int getTabCount() {
		return tabCount;
	}

	public void setFixCount(int count){
		fixCount = count;
	}
	
	public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
		this.tabSelectedListener = tabSelectedListener;
	}
	
	/**
	 * Updates the highlight, notifies the listener, then moves the pager, whose scroll callbacks
	 * in turn move the strip.
	 */
	public void setCurrentItem(int position){
		selectedTab = position;
		updateTabStyles();
		if(tabSelectedListener != null)
			tabSelectedListener.onTabSelected(position);
		if(viewPager != null){
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Both conversions round to nearest by adding 0.5 before truncating: at density 2.625, 2 dp is
	 * 5.25 + 0.5 = 5.75, giving 5.
	 */
	protected int sp2px(float sp) {
		final float scale = this.context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (scale * sp + 0.5f);
	}

	protected int dp2px(float dp) {
		final float scale = this.context.getResources().getDisplayMetrics().density;
		return (int) (scale * dp + 0.5f);
	}

	public void setIndicatorGravity(int indicatorGravity) {
		this.indicatorGravity = indicatorGravity;
		invalidate();
	}

	public void setUnderlineGravity(int underlineGravity) {
		this.underlineGravity = underlineGravity;
		invalidate();
	}
	
	/**
	 * Holds its own index so tabClickListener can map a tap back to a position.
	 */
	@SuppressLint("ViewConstructor") private class TabView extends LinearLayout {
		private int position;
		public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
		
		private void setPosition(int position) {
			this.position = position;
		}
		
		private int getPosition() {
			return position;
		}
	}
	/**
	 * onTabSelected fires on a new selection through a tap or setCurrentItem. onTabReSelected
	 * fires only when a flagged tab is tapped again.
	 */
	public interface TabSelectedListener{
		public void onTabSelected(int position);
		public void onTabReSelected(int position);
	}
}
