/*
 * Binds index quotes to list rows. The row order comes from the inherited codeList, the quote for
 * each row from the quotes map, and the sparkline drawables from chartImages. Both maps are kept
 * by reference, so the caller's later changes show up on the next bind. setList gives each new
 * code a type number based on listType. Codes with a type other than -1 go into indexCodes and
 * AppUtil.indexNames. getView then calls bindClickListener, which reads that type, so setList must
 * have seen a code before its row is bound.
 */
package app.watchlist2;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

import app.market.QuoteUtils;
import app.quote.IndexQuote;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for Index list
 */
public class MarketIndexAdapter extends QuoteListAdapter {
    /**
     * Chart drawable per index code. An absent key means the chart is still loading, and the row
     * shows a progress bar. A key with a null value shows an empty chart that cannot be clicked.
     */
    private final Map chartImages;
    private final HashMap quotes;

    /**
     * Index code to the type number set in setList. Each code is classified only once, the first
     * time any list contains it.
     */
    private final HashMap indexTypes = new HashMap();
    /**
     * Codes with a type other than -1, in the order first seen without repeats. The whole list
     * goes to QuoteUtils.initIndexData when a clickable row is tapped.
     */
    private final List indexCodes = new ArrayList();
    /**
     * Width handed to AppUtil.handleUpDownBar for the up/unchanged/down bars, for example a
     * display height of 2000 gives about 571.4.
     */
    private final float barWidth = LibUiUtils.displayHeight / 3.5f;

    /**
     * The tag is the quote code that getView puts on the chart view. TextUtils.isEmpty also treats
     * a null tag as empty, so untagged charts do nothing.
     */
    private final View.OnClickListener chartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty((String) v.getTag())) {
                LibUiUtils.isJumpToChart = true;
                LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, v.getTag().toString(), "I5");
            }
        }
    };

    /**
     * Theme colours read once in the constructor. White is the fallback when an attribute is
     * missing.
     */
    private final int textColor, upColor, downColor, unchangedColor;
    private String listType;

    /**
     * Reads theme attributes through LibUiUtils.currentActivity, so that activity must already be
     * set when the adapter is built.
     */
    public MarketIndexAdapter(String listType, Map<String, Drawable> chartImages, HashMap<String, IndexQuote> quotes) {
        indexCodes.clear();
        this.listType = listType;
        this.chartImages = chartImages;
        this.quotes = quotes;
        TypedArray arr = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds
                .com_talrotia_txt01, AttrIds.com_talrotia_list_price_up, AttrIds.com_talrotia_list_price_down, AttrIds.com_talrotia_list_price_unchange, AttrIds.com_talrotia_bg_hightlight});
        // getColor indexes 0 to 3 follow the order of the first four attributes in the array
        // above.
        textColor = arr.getColor(0, Color.WHITE);
        upColor = arr.getColor(1, Color.WHITE);
        downColor = arr.getColor(2, Color.WHITE);
        unchangedColor = arr.getColor(3, Color.WHITE);
        // The TypedArray is recycled only after every colour has been copied out of it.
        arr.recycle();
    }

    /**
     * Both branches set the click state because rows are recycled. Without the else branch, a row
     * reused for a type -1 code would keep the previous code's listener. Tapping a clickable row
     * loads the full indexCodes list with the tapped code and then calls AppUtil.startCommonAct.
     */
    private void bindClickListener(final String code, View convertView) {
        final int type = (int) this.indexTypes.get(code);
        if (type != -1) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuoteUtils.initIndexData(indexCodes, code);
                    AppUtil.startCommonAct(7);
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setOnTouchListener(null);
            convertView.setBackgroundColor(LibUiUtils.getColor(ColorIds.com_talrotia_transparent));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndexViewHolder holder;
        // A new row is inflated and its views are cached in a holder kept as the row's tag. The
        // up/down colours are applied only here, so a change to SettingLibHelper.upDownColor
        // reaches only rows inflated after it.
        if (convertView == null) {
            holder = new IndexViewHolder();
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds
                    .com_talrotia_market_index_item, parent, false);
            holder.name = (TextView) convertView.findViewById(ViewIds.name);
            holder.nominal = (TransTextView) convertView.findViewById(ViewIds.nominal);
            holder.change = (TransTextView) convertView.findViewById(ViewIds.change);
            holder.changePer = (TransTextView) convertView.findViewById(ViewIds.change_per);
            holder.turnover = (TransTextView) convertView.findViewById(ViewIds.turnover);
            holder.close = (TransTextView) convertView.findViewById(ViewIds.close);
            holder.arrow = (ImageView) convertView.findViewById(ViewIds.arrow_img);
            holder.upDownBarLayout = (LinearLayout) convertView.findViewById(ViewIds.updown_bar_ly);
            holder.expandLayout = (LinearLayout) convertView.findViewById(ViewIds.expend_ly);
            holder.highLow = (TransTextView) convertView.findViewById(ViewIds.high_low);
            holder.upText = (TransTextView) convertView.findViewById(ViewIds.up_tv);
            holder.noChangeText = (TransTextView) convertView.findViewById(ViewIds.nochg_tv);
            holder.downText = (TransTextView) convertView.findViewById(ViewIds.down_tv);
            holder.upBar = (TransTextView) convertView.findViewById(ViewIds.up_bg);
            holder.invariantBar = (TransTextView) convertView.findViewById(ViewIds.invariant_bg);
            holder.downBar = (TransTextView) convertView.findViewById(ViewIds.down_bg);
            holder.chart = (ImageView) convertView.findViewById(ViewIds.chart);
            holder.progressBar = (ProgressBar) convertView.findViewById(ViewIds.progressBar1);
            holder.noChangeText.setTextColor(unchangedColor);
            // When the setting is not RED_UP, the up and down colours are swapped for the count
            // text and the bars.
            if (SettingLibHelper.upDownColor != SettingLibHelper.RED_UP) {
                holder.upText.setTextColor(downColor);
                holder.upBar.setBackgroundColor(downColor);
                holder.downText.setTextColor(upColor);
                holder.downBar.setBackgroundColor(upColor);
            } else {
                holder.upText.setTextColor(upColor);
                holder.upBar.setBackgroundColor(upColor);
                holder.downText.setTextColor(downColor);
                holder.downBar.setBackgroundColor(downColor);
            }
            convertView.setTag(holder);
        } else {
            holder = (IndexViewHolder) convertView.getTag();
        }
        LibUiUtils.setTextSize(holder.name, 15f);
        // codeList maps the position to a code. If that code has no quote, the row is returned
        // without being rebound.
        IndexQuote quote = (IndexQuote) quotes.get(codeList.get(position));

        if (quote != null) {
            holder.name.setText(quote.getName());
            // The first row of a LocalIndex list shows the quote's turnover in the nominal column
            // in plain text colour, and hides the change, percentage, arrow, high-low and expanded
            // areas.
            if (position == 0 && listType.equals("LocalIndex")) {
                holder.nominal.setText(quote.getTurnover());
                holder.nominal.setTextColor(textColor);
                holder.expandLayout.setVisibility(View.GONE);
                holder.highLow.setVisibility(View.GONE);
                holder.changePer.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.GONE);
                holder.change.setVisibility(View.GONE);
                bindClickListener(quote.getCode(), convertView);
            } else {
                holder.nominal.setText(quote.getNominal());
                holder.highLow.setVisibility(View.VISIBLE);
                holder.change.setVisibility(View.VISIBLE);
                holder.changePer.setVisibility(View.VISIBLE);
                holder.change.setText(quote.getChange());
                holder.changePer.setText(quote.getPerChg());
                // A range is shown unless both ends are empty, for example low "100" and high
                // "120" give "100-120".
                if (quote.getHigh().equals("") && quote.getLow().equals("")) {
                    holder.highLow.setText("");
                } else {
                    holder.highLow.setText(quote.getLow() + "-" + quote.getHigh());
                }
                // The returned array holds the text colour at 0, the arrow drawable at 1 and the
                // arrow visibility at 2. A null result leaves the previous colours and arrow as
                // they were.
                Object[] colorArrow = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, quote.getChange());
                if (colorArrow != null) {
                    holder.nominal.setTextColor((Integer) colorArrow[0]);
                    holder.change.setTextColor((Integer) colorArrow[0]);
                    holder.changePer.setTextColor((Integer) colorArrow[0]);
                    holder.arrow.setImageDrawable((Drawable) colorArrow[1]);
                    holder.arrow.setVisibility((Integer) colorArrow[2]);
                    LibUiUtils.reSizeView(holder.arrow, LibUiUtils.smallPadding, LibUiUtils
                            .mediumPadding);
                }
                // The expanded area with turnover, close, chart and up/down bars appears only when
                // selectedTab is 1, the list is LocalIndex and the code is not HSIS.AOI. In every
                // other case it is hidden.
                if(QuoteUtils.selectedTab==1&&listType.equals("LocalIndex")&& !quote.getCode().equals("HSIS.AOI")){
                    if(LibUiUtils.isIndex60DLwithNonStreaming()){
                        holder.expandLayout.setVisibility(View.GONE);
                    }else {
                        holder.expandLayout.setVisibility(View.VISIBLE);
                        holder.turnover.setText((quote.getTurnover()));
                        holder.close.setText((quote.getClose()));
                        // The chart has three states: no key shows the progress bar, a key with a
                        // drawable is clickable and tagged with the code, and a key with null
                        // shows nothing clickable.
                        if (chartImages.containsKey(codeList.get(position))) {
                            holder.chart.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.chart.setImageDrawable((Drawable) (chartImages.get(codeList.get(position))));
                            if (chartImages.get(codeList.get(position)) != null) {
                                holder.chart.setTag(quote.getCode());
                                holder.chart.setOnClickListener(chartClickListener);
                            } else {
                                holder.chart.setOnClickListener(null);
                            }
                        } else {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.chart.setVisibility(View.GONE);
                            holder.chart.setImageDrawable(null);
                            holder.chart.setOnClickListener(null);
                        }
                        // The up, unchanged and down counts are scaled into the three bars across
                        // barWidth.
                        if (quote.getPriceUpDownStruct() != null) {
                            long upCount, invariantCount, downCount;
                            upCount = quote.getPriceUpDownStruct().getUp();
                            invariantCount = quote.getPriceUpDownStruct().getNo();
                            downCount = quote.getPriceUpDownStruct().getDown();
                            AppUtil.handleUpDownBar(holder.upBar, holder.invariantBar, holder.downBar, upCount, invariantCount, downCount, barWidth);
                        }
                    }
                }else{
                    holder.expandLayout.setVisibility(View.GONE);}
                // Every other row with a quote gets its click state from its type here.
                bindClickListener(quote.getCode(), convertView);
            }
        }
        return convertView;
    }

    @Override
    public void setList(List<String> list) {
        super.setList(list);
        for (final String code : list) {
            if (!indexTypes.containsKey(code)) {
                // -1 marks an index without a detail page
                int type = -1;
                // In LocalIndex, every code except HSIS.AOI and HSIS.VHS gets type 1. A list type
                // other than LocalIndex or ChinaIndex leaves every code at -1.
                if ("LocalIndex".equals(listType)) {
                    if ("HSIS.AOI".equals(code) || "HSIS.VHS".equals(code)) {
                        type = -1;
                    } else {
                        type = 1;
                    }
                } else if ("ChinaIndex".equals(listType)) {
                    // In ChinaIndex, CSI.000001 becomes 0 and the switch maps its listed codes to
                    // 1 through 6. Any code not named stays -1.
                    if ("CSI.000001".equals(code)) {
                        type = 0;
                    }
                    switch (code) {
                        case "CSI.000010":
                            type = 1;
                            break;
                        case "CSI.000009":
                            type = 2;
                            break;
                        case "CSI.000002":
                            type = 3;
                            break;
                        case "SZSE.399001":
                        case "GLOBAL.SZPI":
                            type = 4;
                            break;
                        case "SZSE.399004":
                        case "GLOBAL.SZ100":
                            type = 5;
                            break;
                        case "SZSE.399015":
                        case "GLOBAL.SZSI":
                            type = 6;
                            break;
                    }
                }
                indexTypes.put(code, type);
                if (type != -1) {
                    indexCodes.add(code);
                    // quotes must already hold a quote for every code that gets a type other than
                    // -1, because its name is read here.
                    AppUtil.indexNames.put(code, ((IndexQuote) quotes.get(code)).getName());
                }
            }
        }
    }

    class IndexViewHolder {
        TextView name;
        TransTextView nominal, change, changePer, highLow, turnover, close, upText, noChangeText, downText, upBar, invariantBar, downBar;
        ImageView arrow;
        LinearLayout upDownBarLayout;
        LinearLayout expandLayout;
        ImageView chart;
        ProgressBar progressBar;
    }
}
