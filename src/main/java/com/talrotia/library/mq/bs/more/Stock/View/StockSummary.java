/*
 * Frame layout that inflates the stock summary layout into itself on construction and keeps the
 * list container found inside it.
 */
package com.talrotia.library.mq.bs.more.Stock.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class StockSummary extends FrameLayout {

    private androidx.appcompat.widget.LinearLayoutCompat stockList;

    public StockSummary(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockSummary(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With this view as root, inflate attaches the layout here and returns this view, so the
        // lookup below finds the new child.
        View v = LayoutInflater.from(AuxiliaryUtil.getGlobalContext()).inflate(LayoutIds.stock_summary_layout, this);
        stockList = (androidx.appcompat.widget.LinearLayoutCompat) v.findViewById(ViewIds.stockList_ll);
    }

}
