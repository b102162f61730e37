package com.talrotia.library.mq.quote.cnapp;

import app.resources3.LayoutIds;

/**
 * The quote page of the codes that are neither HK nor A-share stocks (US stocks, indexes): the US
 * tab of the main quote screen, the pager's page for those codes and the chart page of the market
 * tab. It is the stock quote page on the US page layout; the sub-pages follow the code.
 */
public class ChartFragment extends ChartQuoteFragment {

    @Override
    protected int layoutId() {
        return LayoutIds.com_talrotia_stock_us_layout;
    }
}
