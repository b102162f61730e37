/*
 * Binds one list row per stock code, with a fixed code/name column and a horizontally scrolling
 * strip of quote fields. getView builds or reuses a GainerRowHolder, looks the row's code up in
 * the inherited codeList and params, and fills the views from the PorDataStruct it finds. Every
 * row's scroll view is registered with the shared observer, so the strips scroll together.
 * showWhich picks which interval change fills field3 and the header label. setHeader must run
 * before setShowWhich, because sortHeader is only assigned there. A row click passes the whole
 * code list and the tapped code to QuoteUtils.InitQuoteData before opening the quote screen.
 */
package app.watchlist2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.talrotia.storage.PorDataStruct;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.MyHScrollView;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.Map;

/**
 * Uses the state inherited from ScrollColumnHelper (codeList, params, observer, fixHeaderWidth,
 * paddingRight, cacheItems) rather than holding its own row data.
 */
public class GainerListAdapter extends ScrollColumnHelper{
    /**
     * Value 1 selects the 15-minute change, 2 the 30-minute change and 3 the 1-hour change; 0 (the
     * default) and any other value fall back to the 5-minute change.
     */
    private int showWhich;
    /**
     * Holds the header3 view, whose label setShowWhich rewrites; it stays null until setHeader is
     * called.
     */
    private TitleArrowTextView sortHeader;

    public GainerListAdapter(Map<String, Object> values){
        super(values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are only looked up and wired when a new row is inflated; recycled rows reuse the
        // holder stored in the tag and are only rebound with data.
        View item_view = convertView;
        GainerRowHolder holder;
        if(convertView==null){
            item_view = (View) LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_interval_gainer_item_layout, parent, false);
            holder = new GainerRowHolder();
            holder.arrowImage = (ImageView)item_view.findViewById(ViewIds.arrow_img);
            LibUiUtils.reSizeView(holder.arrowImage, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
            // Gives the fixed stock column the same width as the fixed part of the header, so the
            // scrolling columns line up under their titles.
            LibUiUtils.reSizeView(item_view.findViewById(ViewIds.stock_ll), fixHeaderWidth, 0);
            holder.code = (TransTextView)item_view.findViewById(ViewIds.code);
            holder.name = (TransTextView)item_view.findViewById(ViewIds.name);
            holder.monthHighLowLayout = (LinearLayout)item_view.findViewById(ViewIds.mth_high_low);
            holder.remind = (TransTextView)item_view.findViewById(ViewIds.remind);
            holder.suspend = (TransTextView)item_view.findViewById(ViewIds.suspend);
            holder.vcm = (TransTextView)item_view.findViewById(ViewIds.vcm);

            holder.scrollView = (MyHScrollView)item_view.findViewById(ViewIds.scroll_field);
            // Joining the shared observer lets a scroll on any row or on the header move all the
            // other strips.
            holder.scrollView.setScrollViewObserver(observer);
            // The anonymous listener below can only capture a final variable, so the holder is
            // copied here.
            final GainerRowHolder viewHolder = holder;
            // once laid out, align the row with the header's current scroll position
            holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The flag and the listener removal make the alignment happen once per
                            // inflated row, on its first layout pass, when the scroll view has a
                            // measured width and scrollTo can take effect.
                            if(!viewHolder.isLayoutFinish()){
                                viewHolder.setLayoutFinish(true);
                                viewHolder.scrollView.scrollTo(observer.getScrollX(), 0);
                                viewHolder.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });

            holder.field2Text = (TransTextView)item_view.findViewById(ViewIds.field2);
            holder.field3Text = (TransTextView)item_view.findViewById(ViewIds.field3);
            holder.field4Text = (TransTextView)item_view.findViewById(ViewIds.field4);
            holder.field5Text = (TransTextView)item_view.findViewById(ViewIds.field5);
            holder.field6Text = (TransTextView)item_view.findViewById(ViewIds.field6);
            holder.field7Text = (TransTextView)item_view.findViewById(ViewIds.field7);
            holder.field8Text = (TransTextView)item_view.findViewById(ViewIds.field8);
            holder.field9Text = (TransTextView)item_view.findViewById(ViewIds.field9);
            holder.field10Text = (TransTextView)item_view.findViewById(ViewIds.field10);
            holder.field11Text = (TransTextView)item_view.findViewById(ViewIds.field11);
            holder.field12Text = (TransTextView)item_view.findViewById(ViewIds.field12);
            holder.field13Text = (TransTextView)item_view.findViewById(ViewIds.field13);
            holder.field14Text = (TransTextView)item_view.findViewById(ViewIds.field14);
            holder.field15Text = (TransTextView)item_view.findViewById(ViewIds.field15);
            holder.field16Text = (TransTextView)item_view.findViewById(ViewIds.field16);
            holder.field17Text = (TransTextView)item_view.findViewById(ViewIds.field17);
            // Extra space at the end of the strip's content so the last column is not flush with
            // the edge; it is applied to the first child because the scroll view scrolls that
            // child.
            if(paddingRight>0){
                holder.scrollView.getChildAt(0).setPadding(0,0,paddingRight,0);
            }

            // Sizes the strip's columns through the inherited helper, so they match the header
            // columns.
            setItemWidth(holder.scrollView);

            // One shared listener serves every row; it finds the row's code through the tag set on
            // the next line.
            item_view.setOnClickListener(itemClickListener);
            item_view.setTag(holder);
        }else{
            holder = (GainerRowHolder)convertView.getTag();
        }
        String code = (String) codeList.get(position);
        // The code is stored even when no data exists, so a tap on the row still opens that stock.
        holder.stockCode = code;
        PorDataStruct data = null;
        // Rows with no entry in params keep whatever text the recycled view last held.
        if(params.get(code)!=null) {
            data = (PorDataStruct) params.get(code);
        }

        if(data !=null){
            AppUtil.checkVCM(holder.vcm,data.getVcmIndicator(),false);
            AppUtil.checkMth52HighLow(data,holder.monthHighLowLayout,false);
            AppUtil.checkSuspend(data.getSuspend(),holder.suspend);
            AppUtil.checkReminder(true, QuoteUtils.getEventHK(data.getEvent(), data.getHk_ip_date()), holder.remind, true);
            // Runs after the four label checks above, because it works on the state they have just
            // set on the same views.
            AppUtil.checkLabels(holder.suspend, holder.monthHighLowLayout, holder.remind, holder.vcm);

            holder.code.setText(QuoteUtils.formatCodeByRealCode(data.getCode()));
            holder.name.setText(data.getName());
            // The nominal price text is derived from both the nominal value and the previous
            // close.
            holder.field2Text.setText(QuoteUtils.getNominalText(data.getNominal(),data.getPrvClose()));
            LibUiUtils.reSizeView(holder.arrowImage, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
            // The inherited cacheItems is overwritten on each bind, so it only ever reflects the
            // row currently being bound. It is chosen from the change value.
            cacheItems =  AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, data.getChg());
            // cacheItems holds the text colour at 0, the arrow drawable at 1 and the arrow
            // visibility at 2. All of this is skipped when it is null.
            if(cacheItems != null) {
                holder.field2Text.setTextColor((Integer) cacheItems[0]);
                holder.field5Text.setTextColor((Integer) cacheItems[0]);
                holder.field4Text.setTextColor((Integer) cacheItems[0]);
                holder.arrowImage.setImageDrawable((Drawable)cacheItems[1]);
                holder.arrowImage.setVisibility((Integer) cacheItems[2]);
            }
            // Matches the header label set by setShowWhich, so the sorted column and its title
            // name the same interval.
            if(showWhich==1){
                holder.field3Text.setText(data.getChangewithin15min());
            }else if(showWhich==2){
                holder.field3Text.setText(data.getChangewithin30min());
            }else if(showWhich==3){
                holder.field3Text.setText(data.getChangewithin1hr());
            }else {
                holder.field3Text.setText(data.getChangewithin5min());
            }
            // The colour is taken from the text just set, so it follows whichever interval was
            // chosen.
            holder.field3Text.setTextColor(getPercentColor(holder.field3Text.getText()));

            holder.field5Text.setText(data.getChg());
            holder.field4Text.setText(data.getChgPercent());
            // Fields 8 to 11 always show all four intervals, whatever showWhich is, each coloured
            // by its own sign.
            holder.field8Text.setText(data.getChangewithin5min());
            holder.field8Text.setTextColor(getPercentColor(data.getChangewithin5min()));
            holder.field9Text.setText(data.getChangewithin15min());
            holder.field9Text.setTextColor(getPercentColor(data.getChangewithin15min()));
            holder.field10Text.setText(data.getChangewithin30min());
            holder.field10Text.setTextColor(getPercentColor(data.getChangewithin30min()));
            holder.field11Text.setText(data.getChangewithin1hr());
            holder.field11Text.setTextColor(getPercentColor(data.getChangewithin1hr()));
            holder.field12Text.setText(data.getVolume());
            holder.field13Text.setText(data.getTurnover());
            holder.field14Text.setText(data.getVwap());
            holder.field7Text.setText(data.getPeRatio());
            holder.field15Text.setText(data.getFluc());
            holder.field6Text.setText(data.getMktCap());
            holder.field16Text.setText(data.getVolume_ratio());
            holder.field17Text.setText(data.getSpcl_order());
        }
        return item_view;
    }

    /**
     * Strips every "%" and parses the rest, with 0 as the fallback passed to parseDouble. For
     * example, "-1.25%" becomes -1.25 and gets the falling colour; null is passed to parseDouble
     * unchanged.
     */
    private int getPercentColor(String percent){
        if(percent!=null) {
            percent = percent.replace("%", "");
        }
        return QuoteUtils.getColorByUpDown(StringUtil.parseDouble(percent,0));
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GainerRowHolder holder = (GainerRowHolder)v.getTag();
            // Rows with no code are ignored, so a tap never starts the quote screen without a
            // selected stock.
            if(!TextUtils.isEmpty(holder.stockCode)) {
                QuoteUtils.InitQuoteData(codeList, holder.stockCode);
                // InitQuoteData receives the full codeList, not only the tapped code, before the
                // common activity is started.
                AppUtil.startCommonAct(1);
            }
        }
    };

    /**
     * Caches one row's views. stockCode follows the row's current position, and layoutFinish
     * records whether the first-layout scroll alignment has already run.
     */
    class GainerRowHolder{
        public TransTextView code, name, vcm, remind, suspend;
        public TransTextView field2Text, field3Text, field4Text, field5Text,
                field6Text, field7Text, field8Text,field9Text,
                field10Text,field11Text,field12Text, field13Text,
                field14Text, field15Text, field16Text, field17Text;
        public MyHScrollView scrollView;
        public LinearLayout monthHighLowLayout;
        public ImageView arrowImage;
        private boolean layoutFinish;
        public String stockCode;

        public boolean isLayoutFinish() {
            return layoutFinish;
        }

        public void setLayoutFinish(boolean layoutFinish) {
            this.layoutFinish = layoutFinish;
        }
    }

    @Override
    public void setHeader(View header,int... ids) {
        super.setHeader(header,ids);
        sortHeader = (TitleArrowTextView)header.findViewById(ViewIds.header3);
    }

    /**
     * Stores the interval, renames the sort header to match, then refreshes all rows so field3 and
     * the header show the same interval.
     */
    public void setShowWhich(int showWhich) {
        this.showWhich = showWhich;
        if (showWhich==1) {
            sortHeader.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_list_15min_gl));
        }else if (showWhich == 2 ){
            sortHeader.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_list_30min_gl));
        }else if (showWhich == 3 ){
            sortHeader.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_list_1hr_gl));
        }else {
            sortHeader.setText(AuxiliaryUtil.getString(StringIds.com_talrotia_list_5min_gl));
        }
        notifyDataSetChanged();
    }
}
