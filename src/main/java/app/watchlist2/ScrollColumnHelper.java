/*
 * Base for quote list adapters whose columns scroll horizontally beside a fixed header part.
 * setHeader sizes the fixed header, binds the header scroll view to the shared ScrollSyncManager
 * and then computes the column width. setItemWidth applies that width to each child of a scroll
 * view's first child. Call setPaddingRight before setHeader so the padding is both applied to the
 * header and subtracted from the width.
 */
package app.watchlist2;

import android.view.View;
import android.view.ViewGroup;

import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyHScrollView;
import com.talrotia.library.components.ScrollSyncManager;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class ScrollColumnHelper extends QuoteListAdapter {
    public ScrollSyncManager observer;
    /**
     * Given in unscaled units; calculateItemWidth multiplies it by getResize and scaleFactor.
     */
    public int fixHeaderWidth = 130;
    private int scCount = 2;
    private MyHScrollView headerScroll;
    public int itemWidth;
    protected Map params;
    protected int paddingRight;
    protected Object[] cacheItems = null;

    public ScrollColumnHelper(Map<String, Object> params) {
        new HashMap();
        this.params = params;
        observer = new ScrollSyncManager();
    }

    private void calculateItemWidth() {
        int totalWidth = LibUiUtils.displayWidth;
        if (scCount <= 3)
            totalWidth = LibUiUtils.displayHeight;
        totalWidth = totalWidth - ((int) (fixHeaderWidth * LibUiUtils.getResize() * LibUiUtils.scaleFactor));
        View v = headerScroll;

        // subtract the horizontal padding of the header and all its ancestors
        int pad = 0;
        while (v != null) {
            pad += v.getPaddingLeft() + v.getPaddingRight();
            v = (View) v.getParent();
        }
        // Example: 1080 px total, a 130 header scaled by 2 to 260, and 20 px of padding along the
        // chain give (1080 - 260 - 20) / 2 = 400 px per column.
        itemWidth = (totalWidth - pad) / scCount;
        setItemWidth(headerScroll);
    }

    public ScrollSyncManager getObserver() {
        return observer;
    }

    /**
     * Optional args: the first replaces fixHeaderWidth and the second sets the scrolling column
     * count.
     */
    public void setHeader(View headerView, int... args) {
        if (args != null) {
            if (args.length > 0) {
                fixHeaderWidth = args[0];
            } //ori 130
            if (args.length > 1) {
                scCount = args[1];
            }
        }
        LibUiUtils.reSizeView(headerView.findViewById(ViewIds.fix_header), fixHeaderWidth, 0);
        LibUiUtils.reSizeView(headerView.findViewById(ViewIds.gesture), 21, 11);
        headerScroll = (MyHScrollView) headerView.findViewById(ViewIds.scroll_header);
        headerScroll.setScrollViewObserver(observer);
        if (paddingRight > 0)
            headerScroll.setPadding(0, 0, paddingRight, 0);
        calculateItemWidth();
    }

    protected void setItemWidth(MyHScrollView itemView) {
        ViewGroup parent = (ViewGroup) itemView.getChildAt(0);
        for (int j = 0; j < parent.getChildCount(); j++) {
            View view = parent.getChildAt(j);
            // Until a width is computed (0 or less), columns keep their layout widths.
            if (itemWidth > 0) {
                ViewGroup.LayoutParams param = view.getLayoutParams();
                param.width = itemWidth;
            }
        }
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = (int) (paddingRight * LibUiUtils.getResize() * LibUiUtils.scaleFactor);
    }

    public void setScCount(int scCount) {
        // Only stored; the width is recomputed on the next setHeader call.
        this.scCount = scCount;
    }

}
