/*
 * Turns a ViewPager's pages into a horizontally scrolling row of tabs with a sliding indicator.
 * setTitles builds one TabView per title, holding text and an optional icon, and registers this
 * strip as the pager's page-change listener. onMeasure sizes those tabs. onPageScrolled stores the
 * page position and offset, and scrollToCurrentTab and onDraw use them to scroll the row and
 * interpolate the indicator. Clicks, onPageSelected and setCurrentTab set currentTab, and
 * updateTabStyles restyles every tab from it. currentTab (the highlighted tab) and currentPosition
 * (the scroll and indicator position) are kept separately and can differ.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

import app.core.TradeLoginManager;
import app.resources3.AttrIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.SettingLibHelper;

public class TabPagerStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * onTabSelected gets the position passed to setCurrentItem, even when disabled tabs force the
     * style back to tab 0; onTabReSelected fires only for a tap on the already selected tab when
     * that tab was created with an icon flag.
     */
    public interface TabSelectedListener {
        void onTabSelected(int position);

        void onTabReSelected(int position);
    }

    private Context context;

    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // While tabs are disabled only tab 0 reacts to taps; a tap on a different tab goes
            // through setCurrentItem, which also moves the pager.
            int position = ((TabView) v).tabPosition;
            if (!tabEnable && position > 0)
                return;
            if (currentTab != position) { //选了不同的tab
                setCurrentItem(position);
            } else if (tabSelectedListener != null && tabHasIcon[position]) {//点击了已选中的tab
                tabSelectedListener.onTabReSelected(position);
            }
        }
    };

    private ViewPager viewPager; // 设置的viewPager

    /**
     * Filled by setTitles, one flag per tab; a true entry means child 1 of that TabView is an
     * ImageView, so it must hold at least tabCount entries before updateTabStyles or setItemIcon
     * runs.
     */
    private boolean[] tabHasIcon;

    /**
     * Only left and right are set, in tabContainer coordinates; onDraw adds the left padding and
     * picks the vertical bounds itself.
     */
    private Rect selectedTabRect = new Rect();

    private Rect indicatorRect = new Rect();
    private GradientDrawable indicatorDrawable = new GradientDrawable();

    private Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LinearLayout tabContainer;

    private int mUnSelectBg, mSelectBg;
    /**
     * currentTab drives colors and backgrounds, while currentPosition and positionOffset, written
     * by onPageScrolled, drive scrolling and the indicator.
     */
    private int currentTab;
    private float tabPadding;
    private int textSelectColor;
    private int textUnselectColor;
    private int disabledTextColor;
    private float textSize;
    private int currentPosition = 0;
    private float positionOffset = 0;

    private float indicatorHeight;
    private float indicatorCornerRadius;
    private int indicatorColor;
    private float indicatorMarginLeft, indicatorMarginTop, indicatorMarginRight, indicatorMarginBottom;
    private int indicatorGravityDefault = Gravity.BOTTOM;

    private float underlineHeight;
    private int underlineColor;

    private float dividerWidth;
    private float dividerPadding;
    private int dividerColor;
    private int underlineGravity;

    private boolean textBold;

    private int tabCount;
    private boolean tabEnable = true;
    /**
     * Pixel height of every tab, defaulting to one fifteenth of the display width, e.g. 1080 px
     * gives 72 px.
     */
    private int tabHeight = LibUiUtils.displayWidth / 15;

    /**
     * Largest tab count that shares the width equally in onMeasure: 3 when globalLan equals ENG,
     * otherwise 4.
     */
    private int fixCount = SettingLibHelper.globalLan == SettingLibHelper.ENG ? 3 : 4;
    /**
     * Last scroll target, so repeated page-scroll callbacks with the same target skip scrollTo.
     */
    private int lastScrollX;

    private TabSelectedListener tabSelectedListener;

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 2 dp at density 2.75 gives
     * 5.5 + 0.5 = 6 px.
     */
    protected int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    protected int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so sp sizes follow that setting.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Child 0 is always the TransTextView title and child 1 the optional icon; tabPosition is the
     * tab's index in tabContainer.
     */
    private class TabView extends LinearLayout {
        private int tabPosition;

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public int getCurrentTab() {
        // Returns the scroll position, not currentTab, so it can differ from the highlighted tab
        // while swiping or when tabs are disabled.
        return currentPosition;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public float getDividerPadding() {
        return dividerPadding;
    }

    public float getDividerWidth() {
        return dividerWidth;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public float getIndicatorCornerRadius() {
        return indicatorCornerRadius;
    }

    public float getIndicatorHeight() {
        return indicatorHeight;
    }

    public float getIndicatorMarginBottom() {
        return indicatorMarginBottom;
    }

    public float getIndicatorMarginLeft() {
        return indicatorMarginLeft;
    }

    public float getIndicatorMarginRight() {
        return indicatorMarginRight;
    }

    public float getIndicatorMarginTop() {
        return indicatorMarginTop;
    }

    public int getTabCount() {
        return tabCount;
    }

    public float getTabPadding() {
        return tabPadding;
    }

    public int getTextSelectColor() {
        return textSelectColor;
    }

    public int getTextUnselectColor() {
        return textUnselectColor;
    }

    public float getTextsize() {
        return textSize;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public float getUnderlineHeight() {
        return underlineHeight;
    }

    public TabPagerStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // fillViewport lets tabContainer stretch to the full width, and setWillNotDraw(false) is
        // needed for onDraw to run and paint the indicator.
        setFillViewport(true);
        setWillNotDraw(false);

        setClipChildren(false);
        setClipToPadding(false);

        this.context = context;

        tabContainer = new LinearLayout(context);
        addView(tabContainer);
        // Colors come from the current activity's theme; indices 0 to 3 follow the order of this
        // attribute array, and a missing attribute falls back to white.
        TypedArray typedArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_tab_txt,
                AttrIds.com_talrotia_tab_txt_active, AttrIds.com_talrotia_tab_bg, AttrIds.com_talrotia_tab_bg_active});
        textUnselectColor = typedArray.getColor(0, Color.WHITE);
        textSelectColor = typedArray.getColor(1, Color.WHITE);
        disabledTextColor = Color.rgb(38, 50, 56);
        mUnSelectBg = typedArray.getColor(2, Color.WHITE);
        mSelectBg = typedArray.getColor(3, Color.WHITE);
        typedArray.recycle();
        setBackgroundColor(mUnSelectBg);
        this.setIndicatorColor(textSelectColor);
        this.setIndicatorHeight(2);
        // Reserving the indicator height as bottom padding keeps the tab backgrounds from covering
        // the line drawn along the bottom; later setIndicatorHeight calls do not update this
        // padding.
        tabContainer.setPadding(0, 0, 0, (int) indicatorHeight);
    }

    /**
     * Slides the indicator between the current and next tab by positionOffset, e.g. tabs spanning
     * 0–200 and 200–400 at offset 0.25 give 50–250; the last tab has no neighbour and is used as
     * is. The child at currentPosition must exist.
     */
    private void updateIndicatorRect() {
        View currentTabView = tabContainer.getChildAt(this.currentPosition);
        float lineLeft = currentTabView.getLeft();
        float lineRight = currentTabView.getRight();

        // interpolate left and right coordinates between current and next tab
        if (currentPosition < tabCount - 1) {
            View nextTab = tabContainer.getChildAt(currentPosition + 1);
            float nextTabLeft = nextTab.getLeft();
            float nextTabRight = nextTab.getRight();

            lineLeft += (nextTabLeft - lineLeft) * positionOffset;
            lineRight += positionOffset * (nextTabRight - lineRight);
        }
        selectedTabRect.left = (int) lineLeft;
        selectedTabRect.right = (int) lineRight;

        indicatorRect.left = selectedTabRect.left;
        indicatorRect.right = selectedTabRect.right;
    }

    private void scrollToCurrentTab() {
        if (tabCount <= 0) {
            return;
        }

        // Starts from the left edge of the current tab plus the swiped fraction of its width.
        int offset = (int) (positionOffset * tabContainer.getChildAt(currentPosition).getWidth());
        int newScrollX = tabContainer.getChildAt(currentPosition).getLeft() + offset;

        // Subtracting half the visible width and adding half the indicator width centers the
        // indicator, e.g. tab left 600, width 200, offset 0, view width 1000 gives 600 − 500 + 100
        // = 200; the first tab at rest keeps its left edge as target.
        if (currentPosition > 0 || offset > 0) {
            newScrollX -= getWidth() / 2 - getPaddingLeft();
            updateIndicatorRect();
            newScrollX += (indicatorRect.right - indicatorRect.left) / 2;
        }

        // A target of 0 is always reapplied so returning to the first tab scrolls fully back.
        if (newScrollX != lastScrollX || newScrollX == 0) {
            lastScrollX = newScrollX;
            scrollTo(lastScrollX, 0);
        }
    }

    /**
     * Reapplies size, color, background, bold and icon padding to every tab from currentTab;
     * setters call it so changes show at once.
     */
    private void updateTabStyles() {

        for (int i = 0; i < tabCount; i++) {
            TabView tabView = (TabView) tabContainer.getChildAt(i);
            if (tabView == null)
                continue;
            TransTextView textView = (TransTextView) tabView.getChildAt(0);
            if (textSize > 0) {
                // TransTextView scales its size by the resize factors; the stored size is already in px.
                textView.setTextSize(textSize / (LibUiUtils.getResize() * LibUiUtils.scaleFactor));
            }
            // Selected color wins; otherwise disabled tabs show the disabled color only after
            // login is done, and the unselected color in every other case.
            textView.setTextColor(i == currentTab ? textSelectColor : TradeLoginManager.loginDone && !tabEnable ? disabledTextColor : textUnselectColor);
            tabView.setBackgroundColor(i == currentTab ? mSelectBg : mUnSelectBg);
            // Bold is only ever switched on here; setting textBold back to false leaves existing
            // bold text unchanged.
            if (textBold) {
                textView.setFakeBoldText(textBold);
            }
            // flag is true only for the selected tab that has an icon view, which then gets double
            // left padding and none on the right; icons of unselected tabs are hidden.
            boolean flag = false;
            if (tabHasIcon[i]) {
                flag = true;
                ImageView iv = (ImageView) tabView.getChildAt(1);
                if (iv != null) {
                    flag = i == currentTab;
                    if (!flag) {
                        iv.setVisibility(GONE);
                    }

                } else {
                    flag = false;
                }
            }
            if (flag) {
                tabView.setPadding((int) tabPadding * 2, 0, 0, 0);
            } else {
                tabView.setPadding((int) (tabPadding), 0, (int) tabPadding, 0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without tabs because updateIndicatorRect needs the child at
        // currentPosition.
        if (isInEditMode() || tabCount <= 0) {
            return;
        }
        int height = getHeight();
        int left = getPaddingLeft();
        // draw divider
        if (dividerWidth > 0) {
            dividerPaint.setStrokeWidth(dividerWidth);
            dividerPaint.setColor(dividerColor);
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabContainer.getChildAt(i);
                // Dividers sit on the right edge of every tab but the last, inset by
                // dividerPadding at top and bottom.
                canvas.drawLine(tab.getRight() + left, dividerPadding, tab.getRight() + left, height - dividerPadding, dividerPaint);
            }
        }

        // draw underline
        if (underlineHeight > 0) {
            rectPaint.setColor(underlineColor);

            if (underlineGravity == Gravity.BOTTOM) {
                canvas.drawRect(left, height - underlineHeight, tabContainer.getWidth()
                        + left, height, rectPaint);
            } else {
                canvas.drawRect(left, 0, tabContainer.getWidth()
                        + left, underlineHeight, rectPaint);
            }
        }

        // draw indicator line

        updateIndicatorRect();
        if (indicatorHeight > 0) {
            indicatorDrawable.setColor(indicatorColor);

            // Any gravity other than Gravity.BOTTOM places the indicator from the top, e.g. height
            // 72, indicator 6 and bottom margin 0 give a bottom band from 66 to 72.
            if (indicatorGravityDefault == Gravity.BOTTOM) {
                indicatorDrawable.setBounds((int) indicatorMarginLeft + left + selectedTabRect.left, height
                        - (int) indicatorHeight - (int) indicatorMarginBottom, left + selectedTabRect.right -
                        (int) indicatorMarginRight, height - (int) indicatorMarginBottom);
            } else {
                indicatorDrawable.setBounds((int) indicatorMarginLeft + left + selectedTabRect.left,
                        (int) indicatorMarginTop, left + selectedTabRect.right - (int) indicatorMarginRight,
                        (int) indicatorMarginTop + (int) indicatorHeight);
            }

            indicatorDrawable.setCornerRadius(indicatorCornerRadius);
            indicatorDrawable.draw(canvas);
        }

    }

    /**
     * 更新tab宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Tab widths are only set when the strip's width is exact, since they are derived from it.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            return;
        }

        int width = getMeasuredWidth();
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TabView tabView = (TabView) tabContainer.getChildAt(i);
            ViewGroup.LayoutParams params = tabView.getLayoutParams();
            params.height = tabHeight;
            // Up to fixCount tabs share the width, e.g. 1080 / 4 = 270 px; more tabs get width /
            // 3.5, about 308 px, so three and a half tabs are visible.
            if (count <= fixCount) {
                params.width = width / count;
            } else {
                params.width = (int) (width / 3.5);
            }
        }
        // These layout parameters change after super.onMeasure has run, so the new sizes apply on
        // a later measure pass; with no tabs the strip wraps its content.
        getLayoutParams().height = count > 0 ? tabHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
        this.positionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // As in setCurrentItem, styling falls back to tab 0 while tabs are disabled.
        currentTab = tabEnable ? position : 0;
        updateTabStyles();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentTab = bundle.getInt("mSelect");
            state = bundle.getParcelable("instanceState");
            // Tab 0 is the default style, so restyling and scrolling are skipped for it or when no
            // tabs exist yet.
            if (currentTab != 0 && tabContainer.getChildCount() > 0) {
                updateTabStyles();
                scrollToCurrentTab();
            }
        }
        // The inner state saved under "instanceState" is handed on, or the original state if it
        // was not a Bundle.
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        // The keys here must match those read in onRestoreInstanceState.
        bundle.putInt("mSelect", currentTab);
        return bundle;
    }

    /**
     * Tab backgrounds only change on the next updateTabStyles call; invalidate alone repaints the
     * strip.
     */
    public void setBackground(int mBackground) {
        mSelectBg = mBackground;
        mUnSelectBg = mBackground;
        this.invalidate();
    }

    public void setCurrentItem(int item) {
        // The listener and pager still get the requested item even when disabled tabs force
        // currentTab to 0.
        currentTab = item;
        if (!tabEnable)
            currentTab = 0;
        updateTabStyles();
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(item);
        }
        if (viewPager != null) {
            // A real page change makes the pager call onPageSelected, which restyles again.
            viewPager.setCurrentItem(item);
        }
    }

    /**
     * Updates style and indicator position without moving the pager, notifying the listener or
     * scrolling the row.
     */
    public void setCurrentTab(int position) {
        currentPosition = position;
        currentTab = position;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerPadding(float dividerPadding) {
        // Stored in pixels, so the matching getters return px, not the dp passed in; the other dp
        // setters work the same way.
        this.dividerPadding = dp2px(dividerPadding);
        invalidate();
    }

    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dp2px(dividerWidth);
        invalidate();
    }

    public void setFixCount(int fixCount) {
        // Read only in onMeasure and no layout is requested, so it applies on the next measure.
        this.fixCount = fixCount;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorCornerRadius(float indicatorCornerRadius) {
        this.indicatorCornerRadius = dp2px(indicatorCornerRadius);
        invalidate();
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravityDefault = indicatorGravity;
        invalidate();
    }

    public void setIndicatorHeight(float indicatorLineHeight) {
        this.indicatorHeight = dp2px(indicatorLineHeight);
        invalidate();
    }

    public void setItemIcon(int position, int imgres) {
        setItemIcon(position, LibUiUtils.getDrawable(imgres));
    }

    public void setTabEnable(boolean tabEnable) {
        // Tabs are not restyled here; the new state shows at the next updateTabStyles call.
        this.tabEnable = tabEnable;
    }

    public void setTabPadding(float tabPadding) {
        this.tabPadding = dp2px(tabPadding);
        updateTabStyles();
    }

    public void setTabSelectedListener(TabSelectedListener l) {
        tabSelectedListener = l;
    }


    public void setTextBold(boolean bold) {
        textBold = bold;
        updateTabStyles();
    }

    public void setTextSelectColor(int selectColor) {
        textSelectColor = selectColor;
        updateTabStyles();
    }

    public void setTextUnselectColor(int unselectColor) {
        textUnselectColor = unselectColor;
        updateTabStyles();
    }

    public void setTextsize(float textsize) {
        // Stored in px; updateTabStyles divides by the resize factors because TransTextView scales
        // sizes by them.
        this.textSize = sp2px(textsize);
        updateTabStyles();
    }

    @Keep
    public void setTitles(ViewPager viewPager, String[] titles, boolean... iss) {
        tabContainer.removeAllViews();
        this.tabCount = titles == null ? 0 : titles.length;

        TabView[] tabViews = new TabView[tabCount];
        tabHasIcon = new boolean[tabCount];
        // Horizontal icon margin: 2 units scaled by the same resize factors as other sizes.
        int mar = (int) (LibUiUtils.getResize() * 2 * LibUiUtils.scaleFactor);
        for (int i = 0; i < tabCount; i++) {
            TabView tabView = new TabView(LibUiUtils.appContext, null);
            tabView.setGravity(Gravity.CENTER);
            tabView.tabPosition = i;

            TransTextView textView = new TransTextView(LibUiUtils.appContext, null);
            textView.setTextColor(textUnselectColor);
            textView.setText(titles[i]);
            textView.setTextSize(16);
            tabView.setOnClickListener(tabClickListener);
            tabView.addView(textView);
            // Read after addView because adding to the LinearLayout gives the view
            // LinearLayout.LayoutParams; weight 1 lets the title fill the width left beside the
            // icon.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp.weight = 1;
            // A tab gets an icon only when iss has an element at i and it is true; missing entries
            // count as false.
            tabHasIcon[i] = iss != null && iss.length > i && iss[i];
            if (tabHasIcon[i]) {
                ImageView iv = new ImageView(LibUiUtils.appContext, null);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setColorFilter(textSelectColor);
                // Icons start hidden and appear only through setItemIcon.
                iv.setVisibility(View.GONE);
                tabView.addView(iv);
                LibUiUtils.reSizeView(iv, 18, 18);
                lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
                lp.setMargins(mar, 0, mar, 0);
            }

            tabViews[i] = tabView;
            tabContainer.addView(tabView);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        requestLayout();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineGravity(int underlineGravity) {
        this.underlineGravity = underlineGravity;
        invalidate();
    }

    public void setUnderlineHeight(float underlineHeight) {
        this.underlineHeight = dp2px(underlineHeight);
        invalidate();
    }

    public void setmHeight(int mHeight) {
        // Scaled by the resize factors, e.g. 40 with getResize 1.5 and scaleFactor 1 gives 60 px;
        // used at the next measure.
        this.tabHeight = (int) (mHeight * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    }

    public void setmSelectBg(int mSelectBg) {
        // No restyle happens here; the color appears at the next updateTabStyles call.
        this.mSelectBg = mSelectBg;
    }

    public void setmUnSelectBg(int mUnSelectBg) {
        this.mUnSelectBg = mUnSelectBg;
    }

    public void setItemIcon(int position, Drawable imgres) {
        ImageView iv = null;
        try {
            // A missing tab or a child 1 that is not an ImageView throws here; the exception is
            // printed and iv stays null.
            iv = (ImageView) ((TabView) tabContainer.getChildAt(position)).getChildAt(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The icon is shown only for an in-range, icon-flagged tab, and updateTabStyles hides it
        // again while that tab is not selected.
        if (tabCount > position && tabHasIcon[position] && iv != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(imgres);
        }
    }
}
