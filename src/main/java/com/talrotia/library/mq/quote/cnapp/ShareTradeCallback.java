/*
 * Bottom-bar callback for ChartQuoteFragment: sharing first scrolls its view to the top, and
 * trading opens an order window with "B", the parsed nominal price and the code.
 */
package com.talrotia.library.mq.quote.cnapp;

import com.talrotia.library.android.util.StringUtil;

class ShareTradeCallback extends QuoteBottomBar.BottomListenerAdapter {
	final ChartQuoteFragment chartFragment;

	ShareTradeCallback(ChartQuoteFragment chartquotefragment, QuoteBottomBar bottombar) {
		// Qualified super call, binding this adapter to the given bar instance.
		bottombar.super();
		chartFragment = chartquotefragment;
	}

	@Override
	public void onShare() {
		ChartQuoteFragment.getScrollView(chartFragment).scrollTo(0, 0);
		super.onShare();
	}

	@Override
	public void onTrade(boolean pending) {
		QuoteUtils.openNewOrderWindow("B",
				StringUtil.parseDouble(chartFragment.quote.getNominal()),
				ChartQuoteFragment.getCode(chartFragment));
	}
}
