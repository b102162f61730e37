/*
 * Binds a list of quote codes to rows that show price, change, markers and an optional expanded
 * panel with a small chart. The codes come from the inherited codeList. Each row looks up its
 * quote in quoteMap and its chart drawable in chartMap, both keyed by code. When no quote exists
 * yet, the row's fields are cleared. The type field, set through setType, picks the fourth
 * expanded label and value, the nominal formatting, the chart parameter, the reminder source and
 * the code-type getter. Row and chart clicks open the quote screen or the chart page for the code
 * stored on the row.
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

import app.chart.QuoteDataFiller;
import com.talrotia.deltaasia.R;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.storage.PorDataStruct;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchListAdapter extends QuoteListAdapter {
    /**
     * The constructor replaces these with the caller's maps by reference, so entries that the
     * caller adds later show up at the next getView.
     */
    private Map quoteMap = new HashMap(), chartMap = new HashMap();
    /**
     * Captions for the four expanded columns: turnover, volume, PE ratio, and a fourth that
     * setType switches between market cap and yield.
     */
    private String[] expandLabels = new String[4];
    private View.OnClickListener rowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Each row's tag is its RowHolder, and holder.code was set on the row's most recent
            // bind.
            RowHolder holder = (RowHolder) v.getTag();
            if (!TextUtils.isEmpty(holder.code)) {
                // The whole code list and the clicked code are passed along before the screen is
                // started.
                QuoteUtils.InitQuoteData(codeList, holder.code);
                AppUtil.startCommonAct(1);
            }
        }
    };
    private View.OnClickListener chartClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // The chart image's tag is the plain code string set in getView.
            String code = (String) v.getTag();
            if (!TextUtils.isEmpty(code)) {
                LibUiUtils.chartJumpFlag = true;
                LibUiUtils.jumpToChartPage(LibUiUtils.currentActivity, code,
                        type != 1 && type != 2 ? "I5A" : "I5");
            }
        }
    };
    private int defaultColor;
    private int eShareColor, cShareColor;
    private int type;

    /**
     * Type 1 or 2 sets the fourth caption to yield, and 0 sets it to market cap; any other value
     * leaves it unchanged. Captions are copied into rows only when a row is inflated, so a call
     * made after rows exist reaches only rows inflated later.
     */
    public void setType(final int type) {
        this.type = type;
        switch (type) {
            case 1:
                expandLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_yield_short);
                break;
            case 2:
                expandLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_yield_short);
                break;
            case 0:
                expandLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_mkt_cap_short);
                break;
        }
    }

    /**
     * Copies the codes into the inherited list, so later changes to the caller's list are not
     * seen. The maps, however, are stored by reference.
     */
    public WatchListAdapter(final List<String> codeList, final Map<String, Object> quoteMap, final Map<String, Drawable> chartMap) {
        this.codeList.clear();
        this.codeList.addAll(codeList);
        this.quoteMap = quoteMap;
        this.chartMap = chartMap;
        this.defaultColor = LibUiUtils.resources.getColor(R.color.com_talrotia_black);
        // Index 0 is the E-share attribute and index 1 the C-share attribute, each falling back to
        // white. The TypedArray is recycled once both values are read.
        TypedArray a = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{AttrIds.com_talrotia_e_a_share, AttrIds.com_talrotia_c_a_share});
        this.eShareColor = a.getColor(0, Color.WHITE);
        this.cShareColor = a.getColor(1, Color.WHITE);
        a.recycle();
        expandLabels[0] = LibUiUtils.getString(StringIds.com_talrotia_fid_turnover_short);
        expandLabels[1] = LibUiUtils.getString(StringIds.com_talrotia_fid_volume_short);
        expandLabels[2] = LibUiUtils.getString(StringIds.com_talrotia_fid_peratio_short);
        expandLabels[3] = LibUiUtils.getString(StringIds.com_talrotia_fid_mkt_cap_short);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_ashare_listitem, parent, false);
            holder = new RowHolder();
            holder.tagView = (TextView) convertView.findViewById(ViewIds.ce_tag);
            holder.expandView = convertView.findViewById(ViewIds.expand_view);
            holder.codeView = (TransTextView) convertView.findViewById(ViewIds.code);
            holder.nameView = (TransTextView) convertView.findViewById(ViewIds.name);
            holder.nominalView = (TransTextView) convertView.findViewById(ViewIds.nominal);
            holder.changeViews = new TransTextView[]{
                    (TransTextView) convertView.findViewById(ViewIds.change),
                    (TransTextView) convertView.findViewById(ViewIds.change_per)
            };
            holder.mthHighLowLayout = (LinearLayout) convertView.findViewById(ViewIds.mth_high_low);
            holder.remindView = (TransTextView) convertView.findViewById(ViewIds.remind);
            holder.highLowView = (TransTextView) convertView.findViewById(ViewIds.high_low);
            holder.suspendView = (TransTextView) convertView.findViewById(ViewIds.suspend);
            holder.vcmView = (TransTextView) convertView.findViewById(ViewIds.vcm);
            holder.arrowImage = (ImageView) convertView.findViewById(ViewIds.arrow_img);
            holder.normalLayout = convertView.findViewById(ViewIds.nomal_ly);
            holder.chartImage = (ImageView) convertView.findViewById(ViewIds.chart);
            holder.progressBar = (ProgressBar) convertView.findViewById(ViewIds.progressBar1);
            holder.expandNameViews = new TransTextView[]{
                    (TransTextView) convertView.findViewById(ViewIds.expand_name1),
                    (TransTextView) convertView.findViewById(ViewIds.expand_name2),
                    (TransTextView) convertView.findViewById(ViewIds.expand_name3),
                    (TransTextView) convertView.findViewById(ViewIds.expand_name4)
            };
            holder.expandValueViews = new TransTextView[]{
                    (TransTextView) convertView.findViewById(ViewIds.expand_value1),
                    (TransTextView) convertView.findViewById(ViewIds.expand_value2),
                    (TransTextView) convertView.findViewById(ViewIds.expand_value3),
                    (TransTextView) convertView.findViewById(ViewIds.expand_value4)
            };
            // The captions are fixed at inflation, which is why setType must come before rows are
            // created.
            for (int i = 0, len = holder.expandNameViews.length; i < len; i++) {
                holder.expandNameViews[i].setText(expandLabels[i]);
            }
            // Both listeners are shared by every row and read the per-row tags, which are
            // refreshed on each bind.
            holder.chartImage.setOnClickListener(chartClickListener);
            convertView.setOnClickListener(rowClickListener);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        if (chartMap != null) {
            // Expanded-panel visibility is updated only when a chart map exists; otherwise a
            // recycled row keeps whatever visibility it had.
            holder.expandView.setVisibility(app.market.QuoteUtils.selectedTab == 1 ? View.VISIBLE : View.GONE);
        }
        holder.arrowImage.setVisibility(View.GONE);
        String code = codeList.get(position);
        if (holder.expandView.getVisibility() == View.VISIBLE) {
            // A cached chart hides the progress bar. Without one, the spinner shows and the old
            // drawable is cleared so that a recycled row does not show another code's chart.
            if (chartMap != null && chartMap.containsKey(code)) {
                holder.chartImage.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.chartImage.setImageDrawable((Drawable) chartMap.get(code));
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.chartImage.setVisibility(View.GONE);
                holder.chartImage.setImageDrawable(null);
            }
        }
        // Updated on every bind so that both click listeners act on the code currently displayed.
        holder.code = code;
        holder.chartImage.setTag(code);
        PorDataStruct quote = null;
        if (quoteMap.get(code) != null) {
            quote = (PorDataStruct) quoteMap.get(code);
        }
        if (quote != null) {
            // Each marker view is set up first, and checkLabels is then called with all four
            // together.
            AppUtil.checkVCM(holder.vcmView, quote.getVcmIndicator(), false);
            AppUtil.checkMth52HighLow(quote, holder.mthHighLowLayout, false);
            AppUtil.checkSuspend(quote.getSuspend(), holder.suspendView);
            if (type != 1 && type != 2) {
                AppUtil.checkReminder(false, quote.getAshareEvent(), holder.remindView,
                        true);
            } else {
                AppUtil.checkReminder(true,
                        QuoteUtils.getEventHK(quote.getEvent(), quote.getHk_ip_date()), holder.remindView,
                        true);
            }
            AppUtil.checkLabels(holder.suspendView, holder.mthHighLowLayout, holder.remindView,
                    holder.vcmView);
            holder.codeView.setText(QuoteUtils.formatCodeByRealCode(quote.getCode()));
            String name = "";
            // A space is put between the event and the name only when checkLan(ENG) holds and an
            // event exists. Otherwise the two are joined directly, so a null event would show as
            // the text "null".
            if (SettingLibHelper.checkLan(SettingLibHelper.ENG)
                    && !TextUtils.isEmpty(quote.getAshareEvent())) {
                name = quote.getAshareEvent() + " " + quote.getName();
            } else {
                name = quote.getAshareEvent() + quote.getName();
            }
            holder.nameView.setText(name);
            String nominal;
            // Types 1 and 2 format the nominal price with the previous close; other types show the
            // raw string.
            if (type == 1 || type == 2) {
                nominal = QuoteUtils.getNominalText(quote.getNominal(), quote.getPrvClose());
            } else {
                nominal = quote.getNominal();
            }
            holder.nominalView.setText(nominal);
            LibUiUtils.reSizeView(holder.arrowImage, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
            holder.highLowView.setText(LibUiUtils.getLow_High(quote.getLow(), quote.getHigh()));
            holder.changeViews[0].setText(quote.getChg());
            holder.changeViews[1].setText(quote.getChgPercent());
            holder.expandValueViews[0].setText(quote.getTurnover());
            holder.expandValueViews[1].setText(quote.getVolume());
            // Columns 2 and 3 are written only for types 0 to 2; another type leaves whatever text
            // a recycled row held.
            switch (type) {
                case 0:
                    holder.expandValueViews[2].setText(quote.getPeRatio());
                    holder.expandValueViews[3].setText(quote.getMktCap());
                    break;
                case 1:
                    holder.expandValueViews[2].setText(quote.getPeRatio());
                    holder.expandValueViews[3].setText(quote.getYield());
                    break;
                case 2:
                    holder.expandValueViews[2].setText(quote.getPeRatio());
                    holder.expandValueViews[3].setText(quote.getYield());
                    break;
            }
            // Per the casts, index 0 is the text color, 1 the arrow drawable and 2 the arrow
            // visibility. A null result leaves the earlier colors and the arrow hidden by the
            // reset above.
            Object[] objColorArrow = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, quote.getChg());
            if (objColorArrow != null) {
                holder.nominalView.setTextColor((Integer) objColorArrow[0]);
                holder.changeViews[0].setTextColor((Integer) objColorArrow[0]);
                holder.changeViews[1].setTextColor((Integer) objColorArrow[0]);
                holder.arrowImage.setImageDrawable((Drawable) objColorArrow[1]);
                holder.arrowImage.setVisibility((Integer) objColorArrow[2]);
            }
            // Runs after the change arrow is set, so the limit state gets the last say over the
            // arrow image.
            QuoteDataFiller.checkLimitUpAndDown(quote.getLimitState(), holder.arrowImage);
            // A "P" value gives a fixed opaque tag color. Otherwise, and also when the value is
            // empty, the code type decides: type 2 reads the SZ/HK code type, "C" and "E" map to
            // the themed colors, and anything else is transparent.
            if (!StringUtil.isEmpty(quote.getSzProInvester())) {
                if ("P".equals(quote.getSzProInvester())) {
                    holder.tagView.setBackgroundColor(0XFF9199EA);
                } else {
                    String codeType;
                    if (type == 2) {
                        codeType = quote.getCodeType4SZ_HK();
                    } else {
                        codeType = quote.getCodeType();
                    }
                    if ("C".equals(codeType)) {
                        holder.tagView.setBackgroundColor(cShareColor);
                    } else if ("E".equals(codeType)) {
                        holder.tagView.setBackgroundColor(eShareColor);
                    } else {
                        holder.tagView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            } else {
                String codeType;
                if (type == 2) {
                    codeType = quote.getCodeType4SZ_HK();
                } else {
                    codeType = quote.getCodeType();
                }
                if ("C".equals(codeType)) {
                    holder.tagView.setBackgroundColor(cShareColor);
                } else if ("E".equals(codeType)) {
                    holder.tagView.setBackgroundColor(eShareColor);
                } else {
                    holder.tagView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } else {
            // With no quote yet, texts, colors, arrow and 52-week markers are reset so that a
            // recycled row shows no stale data.
            holder.codeView.setText("");
            holder.nameView.setText("");
            holder.nominalView.setText("");
            holder.highLowView.setText("");
            holder.remindView.setText("");
            holder.suspendView.setText("");
            holder.mthHighLowLayout.removeAllViews();
            holder.nominalView.setTextColor(defaultColor);
            holder.arrowImage.setVisibility(View.GONE);
            for (TransTextView view : holder.changeViews) {
                view.setTextColor(defaultColor);
                view.setText("");
            }
            for (TransTextView view : holder.expandValueViews) {
                view.setText("");
            }
        }
        return convertView;
    }

    /**
     * Cached in each row's tag; rowClickListener reads it back to find the row's code.
     */
    class RowHolder {

        TextView tagView;

        View expandView;

        TransTextView codeView;

        TransTextView nameView;

        TransTextView nominalView;

        /**
         * Index 0 is the change and index 1 the change percent; both take the same color from the
         * color-arrow result.
         */
        TransTextView[] changeViews;

        ImageView arrowImage;

        LinearLayout mthHighLowLayout;

        TransTextView remindView;

        TransTextView suspendView;

        TransTextView vcmView;

        TransTextView[] expandNameViews;

        TransTextView[] expandValueViews;

        View normalLayout;

        ImageView chartImage;

        ProgressBar progressBar;

        /**
         * The code bound on the last getView call, used by rowClickListener.
         */
        String code;

        TransTextView highLowView;

    }

}
