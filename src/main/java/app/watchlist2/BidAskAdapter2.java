/*
 * Shows one side of an order book, either bids or asks, as a fixed number of equal-height rows in
 * a ListView. setBidAskMap copies the quotes, keyed by row position, and asks for a refresh
 * through notifyDataByTime, which allows at most one refresh per 500 ms. getView works out each
 * row's price in one of three ways: the raw quote price for pre-IPO, a spread step from
 * originalPrice for other non-A-share stocks, or the rounded bid/ask price for A shares. It then
 * colours that price against prevClose. Clicking a row hands its displayed price string to the
 * ItemClickListener.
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

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.LibTransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.resources.StringIds;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.talrotia.model.SpreadQuote;
import app.stock2.StockCodeCache;
import app.talrotia.widget.NumberDisplay;

import java.util.HashMap;
import java.util.Map;

public class BidAskAdapter2 extends BaseAdapter {
    /**
     * -1 means unset. While it is -1, non-A-share rows outside pre-IPO show no price at all.
     */
    double originalPrice = -1;

    /**
     * Keyed by row index, from 0 to count - 1. A missing key renders as a blank row.
     */
    private Map<Integer, SpreadQuote> bidAskMap = new HashMap<Integer, SpreadQuote>();
    private int textColor = Color.WHITE;
    private int redColor = Color.RED;

    /**
     * -1 means unknown, and in that case price colouring is skipped and every price uses
     * textColor.
     */
    double prevClose = -1;
    /**
     * Identifies the spread table that StockCodeCache.getSpreadPrice uses to step away from
     * originalPrice.
     */
    private String spreadType = "0";
    public ItemClickListener itemClickListener = null;
    private boolean isBuy = true;
    /**
     * Row count, which is also the divisor for row height. It must be positive whenever rows are
     * rendered outside pre-IPO mode.
     */
    private int count;
    private boolean isAShare = false;
    private boolean fromPreIpo = false;
    private int highlightPosition = -1;
    private ListView listView;
    int highlightColor;
    private int numTextSize = -1;

    /**
     * The throttle state for notifyDataByTime: the time of the last refresh, the minimum gap
     * between refreshes, and whether a delayed refresh is already queued.
     */
    private long lastNotifyTime = 0;
    private long notifyIntervalMs = 500; // 緩衝時間
    private boolean notifyPending = false;
    private Handler handler = new Handler();

    /**
     * Reads the row text colour from the current activity's theme and falls back to white, so an
     * activity must be current when this is constructed.
     */
    public BidAskAdapter2(boolean isBuy, int count, ListView listView, int numTextSize) {
        this.isBuy = isBuy;
        this.count = count;
        this.listView = listView;
        this.numTextSize = numTextSize;
        highlightColor = Color.rgb(239, 239, 239);
        TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01});
        textColor = a.getColor(0,Color.WHITE);
        a.recycle();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return bidAskMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder = null;

        if (null == convertView) {
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_trade_bid_ask_item, parent, false);
            holder = new RowHolder();
            holder.priceView = (LibTransTextView) convertView.findViewById(ViewIds.price);
            holder.volumeView = (LibTransTextView) convertView.findViewById(ViewIds.volume);
            holder.numberView = (LibTransTextView) convertView.findViewById(ViewIds.number);

            if (numTextSize != -1) {
                AuxiliaryUtil.setTextSize(holder.priceView, numTextSize);
                AuxiliaryUtil.setTextSize(holder.volumeView, numTextSize);
                AuxiliaryUtil.setTextSize(holder.numberView, numTextSize);
            }

            // The listener reads from this view's holder, so a click always uses the price the
            // recycled row shows at that moment.
            RowHolder finalHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String price = finalHolder.priceView.getText();
                    if (!StringUtil.isEmpty(price)) {
                        if (itemClickListener != null) {
                            AppUtil.startAniFIFO(v);
                            itemClickListener.onClick(price);
                        }
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // Splits the list height evenly, so the rows fill it exactly. For example, a 500 px list
        // with count 5 gives 100 px rows. Pre-IPO rows keep their layout height.
        if (!fromPreIpo)
            convertView.getLayoutParams().height = listView.getHeight() / count;

        // The non-highlight branch clears the background, because a recycled view may still carry
        // the highlight colour.
        if (highlightPosition == position)
            convertView.setBackgroundColor(highlightColor);
        else
            LibUiUtils.setBackgroundDrawable(convertView, null);

        // The broker-number column is hidden for A shares or for the mobile HK quote
        // configuration.
        if (isAShare || ConfigurationUtils.isHkQuoteTypeMobileSs())
            holder.numberView.setVisibility(View.GONE);
        else
            holder.numberView.setVisibility(View.VISIBLE);

        SpreadQuote spreadQuote = bidAskMap.get(position);
        String price = "", volume = "", number = "";
        if (spreadQuote != null) {
            holder.volumeView.setTextColor(textColor);
            holder.numberView.setTextColor(textColor);
            if (isBuy) {
                String buy = LibUiUtils.getString(StringIds.com_talrotia_chart_summary_buy);
                if (!isAShare) {
                    volume = spreadQuote.getBidVolume();
                    number = spreadQuote.getBidNumber();
                    if (fromPreIpo)
                        price = spreadQuote.getBidPrice();
                    else {
                        // A price is derived only when a base price is known and the level has
                        // volume, so empty levels stay blank. Bid rows pass the negated spread
                        // number, while ask rows below pass it unchanged, so the two sides step in
                        // opposite directions from originalPrice.
                        if (originalPrice != -1 && !TextUtils.isEmpty(volume)) {
                            Double dval = StockCodeCache.getSpreadPrice(spreadType, originalPrice, -spreadQuote.getSpreadNo());
                            if (dval != null) {
                                price = StringUtil.formatRoundNumber(dval,3);
                            }
                        }


                    }
                } else {
                    // A-share rows format the volume through NumberDisplay, leave the number
                    // column empty and round the price to 2 decimals rather than 3.
                    volume = NumberDisplay.getNumberOfShareDisplay(spreadQuote.getBidVolume());
                    price = StringUtil.formatRoundNumber(spreadQuote.getBidPrice(),2);
                }
            } else {
                String sell = LibUiUtils.getString(StringIds.com_talrotia_chart_summary_sell);
                bidAskMap.size();
                if (!isAShare) {
                    volume = spreadQuote.getAskVolume();
                    number = spreadQuote.getAskNumber();
                    if (fromPreIpo)
                        price = spreadQuote.getAskPrice();
                    else {
                        if (originalPrice != -1 && !TextUtils.isEmpty(volume)) {
                            Double dval = StockCodeCache.getSpreadPrice(spreadType, originalPrice, spreadQuote.getSpreadNo());
                            if (dval != null) {
                                price = StringUtil.formatRoundNumber(dval,3);
                            }
                        }
                    }
                } else {
                    volume = NumberDisplay.getNumberOfShareDisplay(spreadQuote.getAskVolume());
                    price = StringUtil.formatRoundNumber(spreadQuote.getAskPrice(),2);
                }
            }
            int color = textColor;
            // A price above prevClose takes the up colour, a price below takes the down colour,
            // and an equal price keeps textColor. For example, with prevClose 10.00, a price of
            // 10.020 shows in the up colour.
            if (!TextUtils.isEmpty(price) && prevClose != -1) {
                double doubleValue = StringUtil.parseDouble(price);
                if (doubleValue > prevClose)
                    color = LibUiUtils.getColorByUpDown(true);
                else if (doubleValue < prevClose)
                    color = LibUiUtils.getColorByUpDown(false);
            }
            holder.priceView.setTextColor(color);
        }

        // Stores the displayed price on the row under the spread_price tag, or an empty string
        // when there is no quote.
        convertView.setTag(app.resources.ViewIds.spread_price, price);
        holder.priceView.setText(price);
        holder.volumeView.setText(volume);
        holder.numberView.setText(number);

        return convertView;
    }

    class RowHolder {
        LibTransTextView priceView, volumeView, numberView;
    }

    /**
     * If at least notifyIntervalMs has passed, the refresh happens now. Otherwise one delayed
     * refresh is queued for the remaining time, and later calls are dropped while it is pending,
     * since it renders the latest map anyway. For example, after a refresh at t=1000, a call at
     * t=1200 posts a delay of 300 and refreshes at t=1500.
     */
    public void notifyDataByTime() {
        if (System.currentTimeMillis() - lastNotifyTime >= notifyIntervalMs) {
            notifyDataSetChanged();
            lastNotifyTime = System.currentTimeMillis();
        } else if (!notifyPending) {
            notifyPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyPending = false;
                    lastNotifyTime = System.currentTimeMillis(); // ⭐️更新時間
                    notifyDataSetChanged();
                }
            }, notifyIntervalMs - (System.currentTimeMillis() - lastNotifyTime));
        }
    }

    public void setAShare(boolean isAShare) {
        this.isAShare = isAShare;
    }

    public void setBidAskMap(Map<Integer, SpreadQuote> map) {
        // Copies the map, so later changes to the caller's map do not show until the next call.
        bidAskMap = new HashMap<Integer, SpreadQuote>(map);
        notifyDataByTime();
    }

    public void setFromPreIpo(boolean fromPreIpo) {
        this.fromPreIpo = fromPreIpo;
    }

    public void setOnItemClick(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOriginalPrice(double orig) {
        this.originalPrice = orig;
    }

    /**
     * Queues the throttled refresh on the list's message queue. No refresh is queued when listView
     * is null.
     */
    public void setPrvClose(double prvClose) {
        this.prevClose = prvClose;
        if (listView != null)
            listView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataByTime();
                }
            });
    }

    /**
     * Refreshes immediately and bypasses the throttle, because row heights depend on count.
     */
    public void setShowNum(int count) {
        this.count = count;
        notifyDataSetChanged();
    }


    public void setStockSpreadType(String spreadType) {
        this.spreadType = spreadType;
    }


    /**
     * Receives the price text exactly as displayed in the clicked row.
     */
    public interface ItemClickListener {
        void onClick(String value);
    }
}
