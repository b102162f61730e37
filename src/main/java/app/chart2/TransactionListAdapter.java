/*
 * Feeds a ListView with rows of recent trades, each showing time, bid/ask flag, transaction type,
 * volume and price. setList copies the incoming trades and getView draws them in reverse order, so
 * the list's last element is row 0. Row colours come from the bid/ask flag and from comparing the
 * price with the previous close set by setPrvClose. Refreshes go through notifyDataByTime, which
 * limits notifyDataSetChanged to one call per interval and queues a single delayed call for
 * requests that come too soon.
 */
package app.chart2;

import app.talrotia.model.Trade;
import app.talrotia.widget.NumberDisplay;
import app.resources.LayoutIds;
import app.resources3.AttrIds;
import app.resources.ViewIds;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.LibTransTextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class TransactionListAdapter extends BaseAdapter {
    private List list = new ArrayList();
    private LayoutInflater inflater;
    private int downColor;
    private int upColor;
    private boolean aShare;
    private double prvClose;
    private boolean initialized = false;
    /**
     * Number of rows that share the ListView's height when needAvgHeight is on.
     */
    private int defaultNum=5;
    private ListView listView;
    private boolean needAvgHeight=true;
    int textSize = -1;
    private int textColor;
    private int itemHeight;

    /**
     * State for notifyDataByTime: the time of the last refresh, the minimum gap between refreshes,
     * and whether a delayed refresh is already queued.
     */
    private long lastNotifyTime = 0;
    private long notifyIntervalMs = 500;
    private boolean notifyPending = false;
    /**
     * Built with no Looper argument, so it posts to the thread that constructs the adapter.
     */
    private android.os.Handler handler = new android.os.Handler();
    public TransactionListAdapter(LayoutInflater inflater, int itemHeight, boolean aShare, int textSize) {
        this.inflater = inflater;
        this.itemHeight = itemHeight;
        this.aShare = aShare;
        this.textSize = textSize;
        // Reads the theme's text colour once, falling back to white, and recycles the TypedArray
        // afterwards.
        final TypedArray ta = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01});
        textColor=ta.getColor(0, Color.WHITE);
        ta.recycle();
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Uses the index as given, without the reversal applied in getView, and returns null when
        // position is past the end.
        if (list != null && list.size() > position)
            return list.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        //如果convertView为空，则表示第一次显示该条目，需要创建条目布局对象
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching gives the row LayoutParams, whose
            // height is then set to the fixed itemHeight.
            view = inflater.inflate(LayoutIds.com_talrotia_chart_lasttrans_item, parent, false);
            ViewGroup.LayoutParams param = view.getLayoutParams();
            param.height=itemHeight;
            view.setLayoutParams(param);
            holder.timeView = (LibTransTextView) view.findViewById(ViewIds.time);
            holder.flagView = (LibTransTextView) view.findViewById(ViewIds.flag);
            holder.typeView = (LibTransTextView) view.findViewById(ViewIds.type);
            holder.volumeView = (LibTransTextView) view.findViewById(ViewIds.volume);
            holder.priceView = (LibTransTextView) view.findViewById(ViewIds.price);
            if(textSize!=-1) {
                holder.timeView.setTextSize(textSize);
                holder.flagView.setTextSize(textSize);
                holder.volumeView.setTextSize(textSize);
                holder.priceView.setTextSize(textSize);
                holder.typeView.setTextSize(textSize);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Up and down colours are read again on every bind, so a changed colour scheme shows
        // without rebuilding the adapter.
        downColor = LibUiUtils.getColorByUpDown(false);
        upColor = LibUiUtils.getColorByUpDown(true);
        // Replaces itemHeight with an equal share: a 500-pixel list with defaultNum 5 gives rows
        // 100 pixels tall.
        if(listView!=null && needAvgHeight) {
            android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = (int) (listView.getHeight() / defaultNum);
            view.setLayoutParams(params);
        }
        // Reverses the index: with 20 trades, row 0 shows element 19 and row 19 shows element 0.
        Trade trade = (list != null) ? ((Trade) list.get(list.size() - 1 - position)) : null;
        int color=textColor;
        if (trade != null) {
            String time = (trade.getTime() != null) ? trade.getTime() : "";
            if (time != null) {
                // Drops the part after the last colon, so "09:30:15" becomes "09:30".
                if (time.length() == 8 || time.length() == 10) {
                    time = time.substring(0, time.lastIndexOf(":"));
                }
            }
            holder.timeView.setText(time);

                if(TextUtils.isEmpty(trade.getBidAskFlag())) {
                    holder.flagView.setText("-");
                } else {
                    holder.flagView.setText(trade.getBidAskFlag());
                }

            if (trade.getVolume() != null && !trade.getVolume().equals("")) {
                holder.volumeView.setText(NumberDisplay.getNumberOfShareDisplay(trade.getVolume()));
            } else {
                holder.volumeView.setText("");
            }
            if (trade.getPrice() != null) {
                // Rounds the price to 2 decimals for A shares and to 3 otherwise.
                holder.priceView.setText(StringUtil.formatRoundNumber(trade.getPrice(), (aShare ? 2
                        : 3)));
            } else {
                holder.priceView.setText("");
            }
            holder.typeView.setText(trade.getTransType());
            // Flag "A" takes the up colour and "B" the down colour; anything else keeps the theme
            // text colour. The price gets its own colour below.
            if("A".equals(trade.getBidAskFlag()))
                color=upColor;
            else if("B".equals(trade.getBidAskFlag()))
                color=downColor;
            holder.flagView.setTextColor(color);
            holder.volumeView.setTextColor(color);
            holder.typeView.setTextColor(color);
        } else {
            holder.timeView.setText("");
            holder.flagView.setText("");
            holder.volumeView.setText("");
            holder.priceView.setText("");
            holder.typeView.setText("");
        }
        // Colours the price by its direction against prvClose; an equal price, a missing trade or
        // price, or a NaN close keeps the text colour.
        if (trade == null || trade.getPrice() == null || Double.isNaN(prvClose) || prvClose == trade.getPrice()) {
            color=textColor;
        } else {
            color=LibUiUtils.getColorByUpDown(trade.getPrice() > prvClose);
    }
        holder.priceView.setTextColor(color);
        // Only the top row animates, and only for a trade marked as latest.
        if (position == 0 && trade != null && trade.isLasted()) {
            LibUiUtils.startAniFIFO(view, trade.getBidAskFlag(), trade);
        }
        return view;
    }

    /**
     * 数据变化时 通知刷新
     */
    public void notifyDataByTime() {
        // With the 500 ms interval, if the last refresh was at 1000 and a call comes at 1200, a
        // refresh is posted 300 ms later. Calls made before it runs add nothing, because
        // notifyPending is set.
        if (System.currentTimeMillis() - lastNotifyTime >= notifyIntervalMs) {
            lastNotifyTime = System.currentTimeMillis();
            notifyDataSetChanged();
        } else {
            if (!notifyPending) {
                notifyPending = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyPending = false;
                        lastNotifyTime = System.currentTimeMillis();
                        notifyDataSetChanged();
                    }
                }, notifyIntervalMs - (System.currentTimeMillis() - lastNotifyTime));
            }
        }
    }


    public void setAShare(boolean aShare) {
        this.aShare = aShare;
    }

    public void setDefaultNum(int num){
        this.defaultNum=num;
    }
    public void setList(List<Trade> list) {
        // Copies the caller's list, so later changes to it do not reach the adapter until setList
        // is called again.
        this.list=new ArrayList<Trade>(list);
        notifyDataByTime();
    }
    public void setNeedAvghight(boolean needAvgHeight){
        this.needAvgHeight=needAvgHeight;
    }
    public void setPrvClose(double prvClose) {
        this.prvClose = prvClose;
        if(listView!=null){
            // The refresh is queued on the ListView's message queue instead of run here; without a
            // ListView, the new close shows only at the next refresh.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataByTime();
                }
            });
        }
    }

    public void setmListView(ListView listView) {
        this.listView=listView;
    }

    /**
     * 条目布局文件中包含的视图，也是已经存在的实例，保存下来下次使用
     */
    class ViewHolder {
        LibTransTextView timeView;
        LibTransTextView flagView;
        LibTransTextView volumeView;
        LibTransTextView priceView;
        LibTransTextView typeView;
    }
}
