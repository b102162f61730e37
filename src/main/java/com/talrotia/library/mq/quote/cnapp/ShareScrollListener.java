/*
 * Bottom-bar listener that scrolls the detail fragment's scroll view back to the top before
 * running the adapter's default share action.
 */
package com.talrotia.library.mq.quote.cnapp;

class ShareScrollListener extends QuoteBottomBar.BottomListenerAdapter{
    final DetailFragment fragment;

    ShareScrollListener(DetailFragment fragment, QuoteBottomBar bar) {
        // Qualified super call, because the adapter is an inner class that needs an enclosing
        // QuoteBottomBar.
        bar.super();
        this.fragment = fragment;
    }

    @Override
    public void onShare() {
        DetailFragment.getScrollView(fragment).scrollTo(0,0);
        super.onShare();
    }
}
