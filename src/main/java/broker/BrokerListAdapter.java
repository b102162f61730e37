/*
 * Feeds a pinned-header list with three sections of rows, where each row is a Map of string fields
 * such as name, turnover, flow, average, buyShares and sellShares. setData replaces one section's
 * rows and its empty-state message, then notifies the list so getItemView and getSectionHeaderView
 * are called again. Row and header views are inflated once and then recycled, and their child
 * views are cached in holder objects stored as view tags. Each row draws a bar scaled against the
 * section's first row, plus a buy/sell percentage split in section 0 or a single full bar in
 * sections 1 and 2.
 */
package broker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.pinnedheader.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.Map;

import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

class BrokerListAdapter extends SectionedBaseAdapter {
    /**
     * Static, so one value is shared by every adapter instance. getItemView reassigns it on each
     * call from the section's first row, but when parsing fails the value left by an earlier call,
     * possibly from another section, is used instead.
     */
    static private float maxTurnover;
    /**
     * Holds one empty-state message per section, indexed 0 to 2 like sectionData and shown by the
     * placeholder row.
     */
    private final String[] sectionMessages = new String[3];
    /**
     * Raw list of exactly three inner ArrayLists, one per section, each holding Map<String,
     * String> rows; the casts below depend on that shape.
     */
    private final ArrayList sectionData = new ArrayList();

    /**
     * Creating all three section lists up front lets getSectionCount, getCountForSection and
     * setData index sections 0 to 2 without null checks.
     */
    BrokerListAdapter() {
        for (int i = 0; i < 3; i++) {
            sectionData.add(new ArrayList());
        }
    }

    @Override
    public int getCountForSection(int section) {
        // An empty section still reports one row, so the list draws a single placeholder that
        // getItemView fills with the section's message.
        if (((ArrayList)sectionData.get(section)).size() > 0) {
            return ((ArrayList)sectionData.get(section)).size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int section, int position) {
        // Performs no bounds check, so the index comes straight from the list framework.
        return ((ArrayList)sectionData.get(section)).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Uses the position alone, so rows in different sections share the same ids.
        return position;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
            ViewGroup parent) {
        // The parameter is copied so it can be replaced by a freshly inflated view when the list
        // has nothing to recycle.
        View myConvertView = convertView;

        // Child lookups happen only on first inflation; recycled views reuse the holder saved in
        // their tag.
        if (null == myConvertView) {
            myConvertView = LayoutInflater.from(LibUiUtils.appContext).inflate(
                    LayoutIds.com_talrotia_broker_listitem, parent, false);

            BrokerRowHolder holder = new BrokerRowHolder();
            BrokerRowHolder.setNoDataText(holder, ((TransTextView) myConvertView.findViewById(ViewIds.nodata)));
            BrokerRowHolder.setFromIcon(holder, ((ImageView) myConvertView.findViewById(ViewIds.from)));
            BrokerRowHolder.setNameText(holder, ((TransTextView) myConvertView.findViewById(ViewIds.name)));
            BrokerRowHolder.setAvgPriceText(holder, ((TransTextView) myConvertView.findViewById(ViewIds.avgprice)));
            BrokerRowHolder.setFundFlowText(holder, ((TransTextView) myConvertView.findViewById(ViewIds.fundflow)));
            BrokerRowHolder.setRateBuyValueText(holder, ((TransTextView) myConvertView.findViewById(ViewIds.rate_buy_value)));
            BrokerRowHolder.setRateSellValueText(holder, ((TransTextView) myConvertView.findViewById(ViewIds.rate_sell_value)));
            BrokerRowHolder.setRateBar(holder, ((LinearLayout) myConvertView.findViewById(ViewIds.rate_bar)));
            BrokerRowHolder.setRateBar2(holder, ((LinearLayout) myConvertView.findViewById(ViewIds.rate_bar2)));
            BrokerRowHolder.setRateBuy(holder, myConvertView.findViewById(ViewIds.rate_buy));
            BrokerRowHolder.setRateSell(holder, myConvertView.findViewById(ViewIds.rate_sell));


            myConvertView.setTag(holder);
        }

        BrokerRowHolder holder = (BrokerRowHolder) myConvertView
                .getTag();

        // A non-empty section draws a data row; an empty one falls through to the placeholder
        // branch.
        if (((ArrayList)sectionData.get(section)).size() != 0) {
            // The first row is the scale reference: its turnover in section 0, or its flow in
            // sections 1 and 2, becomes the full-length bar that later rows are measured against.
            Map<String, String> maxMap = ((ArrayList<Map<String, String>>)sectionData.get(section)).get(0);
            String maxTurnoverString = maxMap.get("turnover");
            String maxFlowString = maxMap.get("flow");
            Map<String, String> map = ((ArrayList<Map<String, String>>) sectionData.get(section)).get(position);
            String turnoverString = map.get("turnover");
            String flowString = map.get("flow");
            String buyShares =map.get("buyShares");
            String sellShares =map.get("sellShares");
            // Section 0 displays turnover and the other sections display flow, each prefixed with
            // "$". The same string is checked for a minus sign at the end of the method.
            String value = (section == 0) ? "$" + StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble(map.get("turnover")), 3) : "$" + StringUtil.formatNumberToStringWithSuffix(StringUtil.parseDouble(map.get("flow")), 3);
            {

                BrokerRowHolder.getFromIcon(holder).setVisibility(View.GONE);
                BrokerRowHolder.getNameText(holder).setText(map.get("name"));
                BrokerRowHolder.getFundFlowText(holder).setText(value);
                BrokerRowHolder.getAvgPriceText(holder).setText("$" + map.get("average"));
                LibUiUtils.reSizeView(BrokerRowHolder.getFundFlowText(holder), 80, LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout.LayoutParams paras = (LinearLayout.LayoutParams) BrokerRowHolder.getRateBar(holder).getLayoutParams();
                LinearLayout.LayoutParams paras2 = (LinearLayout.LayoutParams) BrokerRowHolder.getRateBar2(holder).getLayoutParams();

                String maxTo= (section == 0) ? maxTurnoverString : maxFlowString;

                // Starts at 0 so that a missing or unparsable amount gives a zero-length bar.
                // Float.valueOf throws on null or non-numeric text, the catch absorbs it, and the
                // row is still drawn.
                float turnover = 0;
                try {
                    maxTurnover=Float.valueOf(maxTo);
                     turnover=Float.valueOf((section == 0) ? turnoverString : flowString);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The first row always gets weights 9 and 1. Later rows scale against the
                // reference: with a reference of 500 and a row amount of 200, the weight is 9 *
                // 200 / 500 = 3.6 and the filler weight is 10 - 3.6 = 6.4, so the two bars always
                // sum to 10.
                if (position == 0) {
                    maxTurnover = turnover;

                    paras.weight = 9;
                    paras2.weight = 1;

                } else {
                    // Skips the division when the reference amount is zero.
                    if (maxTurnover != 0) {
                        paras.weight =9* turnover /  maxTurnover;
                    }
                    paras2.weight = 10 - paras.weight;

                    // Below a weight of 0.05 the bar's width is set to 3 instead.
                    if (paras.weight < .05) {
                        paras.width = 3;
                    }
                }
                BrokerRowHolder.getRateBar(holder).setLayoutParams(paras);
                BrokerRowHolder.getRateBar2(holder).setLayoutParams(paras2);

                LinearLayout.LayoutParams rateBuyParas = (LinearLayout.LayoutParams) BrokerRowHolder.getRateBuy(holder).getLayoutParams();
                LinearLayout.LayoutParams rateSellParas = (LinearLayout.LayoutParams) BrokerRowHolder.getRateSell(holder).getLayoutParams();
                // Both ratio bars get the same height: 15 scaled by the library's resize value and
                // its scale factor.
                rateBuyParas.height = (int) ((15f * LibUiUtils.getResize()) * LibUiUtils.scaleFactor);
                rateSellParas.height = (int)((15f * LibUiUtils.getResize()) * LibUiUtils.scaleFactor);
                // In section 0 buy and sell shares are turned into whole percentages. For buy 300
                // and sell 100, 100 * 300 / 400 = 75, plus 0.5 gives 75.5, which truncates to 75
                // buy and 25 sell. Adding 0.5 before the int cast rounds halves upward. When both
                // are 0 the rate stays 0, giving 0% buy and 100% sell. An empty or null buyShares
                // skips this block, so the recycled row keeps its earlier bars and labels.
                switch (section) {
                    case 0:
                        if (!(buyShares ==null || buyShares.equals(""))){
                            double buy_ = StringUtil.parseDouble(buyShares);
                            double sell_ = StringUtil.parseDouble(sellShares);
                            double buyRate_ = 0;
                            if(buy_!=0||sell_!=0){
                                buyRate_=(100 * buy_ / (buy_ + sell_));
                            }
                            buyRate_+=0.5;

                            rateBuyParas.weight = (int)buyRate_;
                            BrokerRowHolder.getRateBuy(holder).setLayoutParams(rateBuyParas);
                            BrokerRowHolder.getRateBuy(holder).setVisibility(View.VISIBLE);
                            BrokerRowHolder.getRateBuyValueText(holder).setText((int)buyRate_ + "%");
                            BrokerRowHolder.getRateBuyValueText(holder).setVisibility(View.VISIBLE);

                            rateSellParas.weight = 100 - (int)buyRate_;
                            BrokerRowHolder.getRateSell(holder).setLayoutParams(rateSellParas);
                            BrokerRowHolder.getRateSell(holder).setVisibility(View.VISIBLE);
                            BrokerRowHolder.getRateSellValueText(holder).setText(100 - (int)buyRate_ + "%");
                            BrokerRowHolder.getRateSellValueText(holder).setVisibility(View.VISIBLE);
                        }
                        break;
                    // Section 1 shows only the buy bar at weight 1, which fills the row because
                    // the sell bar is gone, and hides both percentage labels. Section 2 mirrors
                    // this with the sell bar.
                    case 1:
                        rateBuyParas.weight = 1;
                        BrokerRowHolder.getRateBuy(holder).setLayoutParams(rateBuyParas);
                        BrokerRowHolder.getRateBuy(holder).setVisibility(View.VISIBLE);
                        BrokerRowHolder.getRateSell(holder).setVisibility(View.GONE);
                        BrokerRowHolder.getRateBuyValueText(holder).setVisibility(View.GONE);
                        BrokerRowHolder.getRateSellValueText(holder).setVisibility(View.GONE);
                        break;
                    case 2:
                        rateSellParas.weight = 1;
                        BrokerRowHolder.getRateSell(holder).setLayoutParams(rateSellParas);
                        BrokerRowHolder.getRateSell(holder).setVisibility(View.VISIBLE);
                        BrokerRowHolder.getRateBuy(holder).setVisibility(View.GONE);
                        BrokerRowHolder.getRateBuyValueText(holder).setVisibility(View.GONE);
                        BrokerRowHolder.getRateSellValueText(holder).setVisibility(View.GONE);
                        break;
                }

                // Both percentage labels are resized to a width of 30 in every section, including
                // those where they are hidden.
                LibUiUtils.reSizeView(BrokerRowHolder.getRateBuyValueText(holder), 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                LibUiUtils.reSizeView(BrokerRowHolder.getRateSellValueText(holder), 30, LinearLayout.LayoutParams.WRAP_CONTENT);
                BrokerRowHolder.getNoDataText(holder).setVisibility(View.GONE);

                // Data rows are not clickable, while the placeholder row below is made clickable.
                myConvertView.setClickable(false);
                // Any row whose displayed amount contains a "-" character is hidden. Otherwise it
                // is shown again, which matters because a recycled view may have been hidden by an
                // earlier row.
                if(value.contains("-")){
                    myConvertView.setVisibility(View.GONE);
                }else{
                    myConvertView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            BrokerRowHolder.getNoDataText(holder).setVisibility(View.VISIBLE);
            // The message comes from the most recent setData call for this section and is null
            // until one is made.
            BrokerRowHolder.getNoDataText(holder).setText(sectionMessages[section]);
            myConvertView.setClickable(true);
        }

        return myConvertView;
    }

    @Override
    public int getSectionCount() {
        // Always 3, because the constructor adds three section lists and nothing removes them.
        return sectionData.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        View myConvertView = convertView;
        if (null == myConvertView) {
            myConvertView = LayoutInflater.from(LibUiUtils.appContext)
                    .inflate(LayoutIds.com_talrotia_broker_list_sectionheader, parent, false);

            SectionHeaderHolder holder = new SectionHeaderHolder();
            SectionHeaderHolder.setTopText(holder, ((TransTextView) myConvertView.findViewById(ViewIds.top)));
            SectionHeaderHolder.setFundFlowText(holder, ((TransTextView) myConvertView.findViewById(ViewIds.fundflow)));
            SectionHeaderHolder.setAvgPriceText(holder, ((TransTextView) myConvertView.findViewById(ViewIds.avgprice)));

            myConvertView.setTag(holder);
        }
        // The header texts are reset on every call because a recycled header may have been showing
        // another section.
        SectionHeaderHolder holder = (SectionHeaderHolder) myConvertView.getTag();
        switch (section) {
            case 0:
                // Section 0 labels the top brokers by turnover with an average price and buy/sell
                // ratio column. Sections 1 and 2 label top buying and top selling brokers and show
                // only the average price column.
                SectionHeaderHolder.getTopText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_top5_broker));
                SectionHeaderHolder.getFundFlowText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_turnover_broker));
                SectionHeaderHolder.getAvgPriceText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_avgpri_buysellrotio));
                break;
            case 1:
                SectionHeaderHolder.getTopText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_top5_buy_broker));
                SectionHeaderHolder.getFundFlowText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_buy_turnover_broker));
                SectionHeaderHolder.getAvgPriceText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_avgpri));
                break;
            case 2:
                SectionHeaderHolder.getTopText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_top5_sale_broker));
                SectionHeaderHolder.getFundFlowText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_sale_turnover_broker));
                SectionHeaderHolder.getAvgPriceText(holder).setText(LibUiUtils.getString(StringIds.com_talrotia_broker_avgpri));
                break;
            // Any other section index leaves whatever text the recycled header already had.
            default:
                break;
        }

        return myConvertView;
    }    
    
    /**
     * Replaces one section's rows in place by clearing its list and copying in the given maps, so
     * later changes to the caller's list do not reach the adapter. The section must be 0 to 2, or
     * the lookup throws. A null data list throws only after the section has already been cleared.
     * The notify call makes the list redraw the new rows and message.
     */
    public void setData(ArrayList<Map<String, String>> data, int section, String message){
        ((ArrayList)sectionData.get(section)).clear();
        ((ArrayList)sectionData.get(section)).addAll(data);
        sectionMessages[section] = message;
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one inflated row so getItemView can skip repeated findViewById
     * calls. Each field is read and written through a static getter/setter pair that takes the
     * holder explicitly.
     */
    class BrokerRowHolder {

        private TransTextView avgPriceText;
        private ImageView fromIcon;
        private TransTextView fundFlowText;
        private TransTextView nameText;
        private TransTextView noDataText;
        private LinearLayout rateBar;
        private LinearLayout rateBar2;
        /**
         * The buy and sell bars are plain Views sized by LinearLayout weights rather than text.
         */
        private View rateBuy;
        private TransTextView rateBuyValueText;
        private View rateSell;
        private TransTextView rateSellValueText;

        static TransTextView getAvgPriceText(BrokerRowHolder holder)
        {
            return holder.avgPriceText;
        }

        static ImageView getFromIcon(BrokerRowHolder holder)
        {
            return holder.fromIcon;
        }

        static TransTextView getFundFlowText(BrokerRowHolder holder)
        {
            return holder.fundFlowText;
        }

        static TransTextView getNameText(BrokerRowHolder holder)
        {
            return holder.nameText;
        }

        static TransTextView getNoDataText(BrokerRowHolder holder)
        {
            return holder.noDataText;
        }

        static LinearLayout getRateBar(BrokerRowHolder holder)
        {
            return holder.rateBar;
        }

        static LinearLayout getRateBar2(BrokerRowHolder holder)
        {
            return holder.rateBar2;
        }

        static View getRateBuy(BrokerRowHolder holder)
        {
            return holder.rateBuy;
        }

        static TransTextView getRateBuyValueText(BrokerRowHolder holder)
        {
            return holder.rateBuyValueText;
        }

        static View getRateSell(BrokerRowHolder holder)
        {
            return holder.rateSell;
        }

        static TransTextView getRateSellValueText(BrokerRowHolder holder)
        {
            return holder.rateSellValueText;
        }

        static void setAvgPriceText(BrokerRowHolder holder, TransTextView textView)
        {
            holder.avgPriceText = textView;
        }

        static void setFromIcon(BrokerRowHolder holder, ImageView icon)
        {
            holder.fromIcon = icon;
        }

        static void setFundFlowText(BrokerRowHolder holder, TransTextView textView)
        {
            holder.fundFlowText = textView;
        }

        static void setNameText(BrokerRowHolder holder, TransTextView textView)
        {
            holder.nameText = textView;
        }

        static void setNoDataText(BrokerRowHolder holder, TransTextView textView)
        {
            holder.noDataText = textView;
        }

        static void setRateBar(BrokerRowHolder holder, LinearLayout layout)
        {
            holder.rateBar = layout;
        }

        static void setRateBar2(BrokerRowHolder holder, LinearLayout layout)
        {
            holder.rateBar2 = layout;
        }

        static void setRateBuy(BrokerRowHolder holder, View view)
        {
            holder.rateBuy = view;
        }

        static void setRateBuyValueText(BrokerRowHolder holder, TransTextView textView)
        {
            holder.rateBuyValueText = textView;
        }

        static void setRateSell(BrokerRowHolder holder, View view)
        {
            holder.rateSell = view;
        }

        static void setRateSellValueText(BrokerRowHolder holder, TransTextView textView)
        {
            holder.rateSellValueText = textView;
        }
    }
    
    /**
     * Caches the three text views of a section header. Like the row holder, it is accessed through
     * static methods that take the holder explicitly, and it is stored as the header view's tag.
     */
    private class SectionHeaderHolder {

        private TransTextView avgPriceText;
        private TransTextView fundFlowText;
        private TransTextView topText;

        static TransTextView getAvgPriceText(SectionHeaderHolder holder)
        {
            return holder.avgPriceText;
        }

        static TransTextView getFundFlowText(SectionHeaderHolder holder)
        {
            return holder.fundFlowText;
        }

        static TransTextView getTopText(SectionHeaderHolder holder)
        {
            return holder.topText;
        }

        static void setAvgPriceText(SectionHeaderHolder holder, TransTextView textView)
        {
            holder.avgPriceText = textView;
        }

        static void setFundFlowText(SectionHeaderHolder holder, TransTextView textView)
        {
            holder.fundFlowText = textView;
        }

        static void setTopText(SectionHeaderHolder holder, TransTextView textView)
        {
            holder.topText = textView;
        }
    }
}
