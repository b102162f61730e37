/*
 * Groups seven package-private text views for one summary row; none is assigned here.
 */
package app.watchlist2;

import com.talrotia.library.components.TransTextView;

class SummaryRowHolder{
	TransTextView priceView;
	TransTextView changeView;
	TransTextView changePercentView;
	TransTextView volumeView;
	TransTextView turnoverView;
	TransTextView highView;
	TransTextView lowView;

}
