/*
 * Shows one side of a bid/ask depth ladder as a fixed number of rows, reading each row's quote
 * from a map keyed by row index. For each quote present, it takes that side's volume and count and
 * derives the row price from the original price, the spread type and the quote's spread number
 * through StockCodeCache. It then colors the price against the previous close. setBidAskMap and
 * setPrvClose refresh through the throttled notifyDataByTime, while setOriginalPrice and
 * setStockSpreadType only store values used at the next refresh. A row click passes the displayed
 * price text to the registered listener.
 */
package app.watchlist2;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.talrotia.model.SpreadQuote;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.LibTransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.HashMap;
import java.util.Map;

public class BidAskAdapter extends BaseAdapter {
    private Map bidAskMap = new HashMap();
    private int defaultTextColor = Color.WHITE;
    private int highlightColor = Color.RED;
    /**
     * Both use -1 as "not set": while prvClose is -1, prices keep the default color, and while
     * originalPrice is -1, no price is derived.
     */
    double prvClose = -1d;
    double originalPrice = -1;
    int backgroundColor;
    private String spreadType = "0";
    public OnPriceClickListener onItemClick = null;
    private boolean isBuySide = true;
    /**
     * Row that gets the light gray background; -1 matches no row, so by default every row has its
     * background cleared.
     */
    private int highlightPosition = -1;
    /**
     * At -1 the layout's text size is kept; any other value is applied to all three text views
     * when a row is inflated.
     */
    private int textSize = -1;
    private int showNum;
    /**
     * Throttle state for notifyDataByTime: the time of the last refresh, the minimum gap between
     * refreshes, and whether a delayed refresh is already posted.
     */
    private long lastNotifyTime = 0;
    private long notifyIntervalMs = 500;
    private boolean notifyPending = false;
    /**
     * Posts the delayed refreshes; the no-argument Handler binds to the looper of the thread that
     * constructs the adapter.
     */
    private Handler handler = new Handler();
    private ListView listView;

    public BidAskAdapter(boolean isBuySide, int showNum, ListView listView,int textSize){
        super();
        this.isBuySide = isBuySide;
        this.showNum = showNum;
        this.listView = listView;
        this.textSize = textSize;
        backgroundColor = Color.rgb(239, 239, 239);
        // Reads the theme's text color attribute for volume, count and unchanged prices, falling
        // back to white; the TypedArray is recycled once read.
        TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[] { AttrIds.com_talrotia_txt01 });
        defaultTextColor = a.getColor(0, Color.WHITE);
        a.recycle();
    }

    @Override
    public int getCount() {
        // The row count comes from showNum, not from the map, so rows without a quote show empty
        // price, volume and count.
        return showNum;
    }

    @Override
    public Object getItem(int position) {
        // Positions are autoboxed to Integer keys, matching the map passed to setBidAskMap; a
        // position with no quote yields null.
        return bidAskMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View v, ViewGroup parent) {
        BidAskViewHolder h;
        if (v == null) {
            v = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_trade_bid_ask_item, parent, false);
            h = new BidAskViewHolder();
            h.priceView = (LibTransTextView) v.findViewById(ViewIds.price);
            h.volumeView = (LibTransTextView) v.findViewById(ViewIds.volume);
            h.numberView = (LibTransTextView) v.findViewById(ViewIds.number);
            if (textSize!=-1) {
                AuxiliaryUtil.setTextSize(h.priceView, textSize);
                AuxiliaryUtil.setTextSize(h.volumeView, textSize);
                AuxiliaryUtil.setTextSize(h.numberView, textSize);
            }
            final BidAskViewHolder viewHolder = h;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The price is read from the view at click time, so a recycled row reports the
                    // price it currently shows; rows with an empty price do nothing.
                    String price = viewHolder.priceView.getText();
                    if(!StringUtil.isEmpty(price) && onItemClick != null){
                        AppUtil.startAniFIFO(v);
                        onItemClick.onClick(price);
                    }
                }
            });
            v.setTag(h);
        } else {
            h = (BidAskViewHolder) v.getTag();
        }
        if (highlightPosition == index) {
            v.setBackgroundColor(backgroundColor);
        } else {
            LibUiUtils.setBackgroundDrawable(v,null);
        }

        if(ConfigurationUtils.isHkQuoteTypeMobileSs())
            h.numberView.setVisibility(View.GONE);
        else
            h.numberView.setVisibility(View.VISIBLE);
        SpreadQuote spread = (SpreadQuote)bidAskMap.get(index);
        String bidOrAskPrice = "";
        String bidVolumne = "";
        String bidNumber = "";
        if(spread != null) {
            h.volumeView.setTextColor(defaultTextColor);
            h.numberView.setTextColor(defaultTextColor);
            if (isBuySide) {
                String str = LibUiUtils.getString(app.resources.StringIds.com_talrotia_chart_summary_buy);
                bidVolumne = spread.getBidVolume();
                bidNumber = spread.getBidNumber();
                // A price is derived only when an original price is set and this side has volume;
                // originalPrice starts at -1, so none is derived before setOriginalPrice is called.
                if (originalPrice != -1 && !TextUtils.isEmpty(bidVolumne)) {
                    // The buy side passes the negated spread number and the sell side passes it
                    // unchanged, so a quote with spread number 2 asks for offset -2 here and 2 on
                    // the ask side; a null result leaves the price empty.
                    Double spreadMap = StockCodeCache.getSpreadPrice(spreadType, originalPrice, -spread.getSpreadNo().intValue());
                    if (spreadMap != null) {
                        bidOrAskPrice = StringUtil.formatRoundNumber(spreadMap, 3);
                    }
                }
            } else {
                String str = LibUiUtils.getString(app.resources.StringIds.com_talrotia_chart_summary_sell);
                int midPos = (bidAskMap.size()) / 2;
                bidVolumne = spread.getAskVolume();
                bidNumber = spread.getAskNumber();
                if (originalPrice != -1 && !TextUtils.isEmpty(bidVolumne)) {
                    Double spreadMap = StockCodeCache.getSpreadPrice(spreadType, originalPrice, spread.getSpreadNo());
                    if (spreadMap != null) {
                        bidOrAskPrice = StringUtil.formatRoundNumber(spreadMap, 3);
                    }
                }
            }
            int priceColor = defaultTextColor;
            if(!TextUtils.isEmpty(bidOrAskPrice)){
                // A price above the previous close gets the up color and one below it gets the
                // down color; an equal price or an unset close keeps the default color.
                if(prvClose != -1) {
                    if (StringUtil.parseDouble(bidOrAskPrice) > prvClose)
                        priceColor = LibUiUtils.getColorByUpDown(true);
                    else if (StringUtil.parseDouble(bidOrAskPrice) < prvClose)
                        priceColor = LibUiUtils.getColorByUpDown(false);
                }
            }

            h.priceView.setTextColor(priceColor);
        }

        // The price string is also stored under the spread_price key, separate from the holder
        // tag, and is empty for rows without a derived price.
        v.setTag(app.resources.ViewIds.spread_price, bidOrAskPrice);
        h.priceView.setText(bidOrAskPrice);
        h.volumeView.setText(bidVolumne);
        h.numberView.setText(bidNumber);
        return v;
    }

    // refreshes at most once per interval; later calls within the interval are coalesced into one delayed refresh
    public void notifyDataByTime(){
        if(System.currentTimeMillis() - lastNotifyTime <notifyIntervalMs){
            if(!notifyPending){
                notifyPending = true;
                // The delay is the time left in the interval: with a 500 ms interval and the last
                // refresh 200 ms ago, the refresh runs in 300 ms, and calls in between post
                // nothing while notifyPending is true.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyPending = false;
                        lastNotifyTime = System.currentTimeMillis();
                        notifyDataSetChanged();
                    }
                },notifyIntervalMs - (System.currentTimeMillis()-lastNotifyTime));
            }
        }else {
            notifyDataSetChanged();
            lastNotifyTime = System.currentTimeMillis();
        }

    }

    public void setBidAskMap(Map<Integer,SpreadQuote> bidAskMap) {
        // The map is copied, so later changes to the caller's map do not show until the next call.
        this.bidAskMap = new HashMap(bidAskMap);
        notifyDataByTime();
    }

    public void setOnItemClick(OnPriceClickListener l){
        this.onItemClick = l;
    }

    /**
     * Only stored; the new price shows at the next refresh.
     */
    public void setOriginalPrice(double origPrice){
        this.originalPrice = origPrice;
    }

    public void setPrvClose(double prvClose){
        this.prvClose = prvClose;
        if(listView!=null){
            // Posting to the list view runs the throttled refresh on the UI thread; with no list
            // view, the close is stored but no refresh is triggered.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataByTime();
                }
            });
        }
    }

    public void setShowNum(int showNum){
        this.showNum = showNum;
        // Refreshes at once, outside the throttle.
        notifyDataSetChanged();
    }

    public void setStockSpreadType (String spreadType){
        this.spreadType = spreadType;
    }

    public interface OnPriceClickListener{
        public void onClick(String price);
    }

    /**
     * Holds the three text views of an inflated row and is stored as that row view's tag.
     */
    class BidAskViewHolder{
        LibTransTextView priceView;
        LibTransTextView volumeView;
        LibTransTextView numberView;
    }
}
