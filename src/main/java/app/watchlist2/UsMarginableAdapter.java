/*
 * Binds each row of a list of stock quotes: a fixed symbol-and-name block and a horizontally
 * scrolling strip of quote columns. getView inflates or recycles a row and caches its views in a
 * ViewHolder. It also links the strip to the scroll state in observer, which comes from
 * ScrollColumnHelper along with codeList, params and the width fields. displayMode decides which
 * columns are shown when a row is inflated and which quote values go into which views when it is
 * bound. The quote for each row is looked up in params by the code at that list position. A tap
 * loads that code's quote and opens a common activity.
 */
package app.watchlist2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import app.talrotia.storage.PorDataStruct;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyHScrollView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.Map;

public class UsMarginableAdapter extends ScrollColumnHelper {

    /**
     * Modes 0, 1, 2 and 3 get their own handling. Any other value is bound like mode 3, but only
     * mode 3 hides columns at inflation, so the extra columns keep their layout-default
     * visibility.
     */
    private int displayMode;

    /**
     * The mode is fixed once the adapter is built. Column visibility is set only when a row is
     * inflated, and recycled rows keep what they were given then.
     */
    public UsMarginableAdapter(int displayMode, Map<String, Object> params) {
        super(params);
        this.displayMode = displayMode;
    }

    /**
     * Shared by all rows. It reads the ViewHolder that getView stores as the row's tag and ignores
     * rows whose code is empty. It passes the whole codeList with the tapped code before starting
     * the activity.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (!TextUtils.isEmpty(holder.code)) {
                QuoteUtils.InitQuoteData(codeList, holder.code);
                AppUtil.startCommonAct(1);
            }
        }
    };

    /**
     * Caches one row's views so recycled rows skip findViewById. In modes other than 0, several
     * views show data other than their names suggest; in mode 1, for example, bid shows VWAP.
     */
    class ViewHolder {
        ImageView arrowImg;
        TransTextView symbol;
        TextView name;
        LinearLayout mthHighLow;
        TransTextView remind;
        TransTextView suspend;
        TransTextView vcm;
        TransTextView finStatus;
        MyHScrollView scrollField;
        TransTextView nominal;
        TransTextView marginRatio;
        TransTextView depositRatio;
        TransTextView changePercent;
        TransTextView change;
        TransTextView volume;
        TransTextView turnover;
        TransTextView bid;
        TransTextView ask;
        TransTextView vwap;
        TransTextView peRatio;
        TransTextView fluctuation;
        TransTextView marketCap;
        TransTextView volumeRatio;
        TransTextView specialOrder;
        TransTextView field17;
        String code;
        /**
         * Guards the one-time scroll sync in getView. It starts false for each new holder.
         */
        private boolean layoutFinished;

        public boolean isLayoutFinish() {
            return layoutFinished;
        }

        public void setLayoutFinish(boolean layoutFinish) {
            this.layoutFinished = layoutFinish;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            // Inflated against the parent without attaching, so the list itself adds the row.
            view = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds.com_talrotia_marginable_us_item_layout, viewGroup, false);
            holder = new ViewHolder();
            holder.arrowImg = view.findViewById(ViewIds.arrow_img);
            LibUiUtils.reSizeView(holder.arrowImg, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
            // Gives the symbol/name block the shared fixHeaderWidth so every row's fixed block
            // lines up with the others.
            LibUiUtils.reSizeView(view.findViewById(ViewIds.stock_ll), fixHeaderWidth, 0);
            holder.symbol = view.findViewById(ViewIds.code);
            holder.name = view.findViewById(ViewIds.name);
            LibUiUtils.setTextSize(holder.name, 16);
            holder.mthHighLow = view.findViewById(ViewIds.mth_high_low);
            holder.remind = view.findViewById(ViewIds.remind);
            holder.suspend = view.findViewById(ViewIds.suspend);
            holder.vcm = view.findViewById(ViewIds.vcm);
            holder.finStatus = view.findViewById(ViewIds.fin_status);

            holder.scrollField = view.findViewById(ViewIds.scroll_field);
            // Registers this row's strip with the shared observer, so it joins the scroll state
            // the other rows use.
            holder.scrollField.setScrollViewObserver(observer);
            // Final copy so the anonymous listener can reach this holder.
            final ViewHolder holderRef = holder;
            // Sync the new row's horizontal scroll with the header once it is laid out
            holder.scrollField.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The flag makes the sync run at most once per holder. Removing the listener
                    // stops later layouts from jumping the strip back to the observer's offset
                    // while the user scrolls.
                    if (!holderRef.isLayoutFinish()) {
                        holderRef.setLayoutFinish(true);
                        holderRef.scrollField.scrollTo(observer.getScrollX(), 0);
                        holderRef.scrollField.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            // The ids do not follow the column order: nominal is field4, while marginRatio and
            // depositRatio are field2 and field3.
            holder.nominal = view.findViewById(ViewIds.field4);
            holder.marginRatio = view.findViewById(ViewIds.field2);
            holder.depositRatio = view.findViewById(ViewIds.field3);
            holder.changePercent = view.findViewById(ViewIds.field5);
            holder.change = view.findViewById(ViewIds.field6);
            holder.volume = view.findViewById(ViewIds.field7);
            holder.turnover = view.findViewById(ViewIds.field8);
            holder.bid = view.findViewById(ViewIds.field9);
            holder.ask = view.findViewById(ViewIds.field10);
            holder.vwap = view.findViewById(ViewIds.field11);
            holder.peRatio = view.findViewById(ViewIds.field12);
            holder.fluctuation = view.findViewById(ViewIds.field13);
            holder.marketCap = view.findViewById(ViewIds.field14);
            holder.volumeRatio = view.findViewById(ViewIds.field15);
            holder.specialOrder = view.findViewById(ViewIds.field16);
            holder.field17 = view.findViewById(ViewIds.field17);
            // Mode 3 hides eight columns and keeps nominal through bid. These are the only columns
            // its binding branch writes.
            if(displayMode ==3){
                holder.ask.setVisibility(View.GONE);
                holder.vwap.setVisibility(View.GONE);
                holder.peRatio.setVisibility(View.GONE);
                holder.fluctuation.setVisibility(View.GONE);
                holder.marketCap.setVisibility(View.GONE);
                holder.volumeRatio.setVisibility(View.GONE);
                holder.specialOrder.setVisibility(View.GONE);
                holder.field17.setVisibility(View.GONE);
            }else {
                // The name shrinks uniformly from 16 down to 1 dip, in 1 dip steps, to fit its
                // width. Mode 3 skips this and keeps the fixed size of 16 set above.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.name, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.name, 1, 16, 1, TypedValue.COMPLEX_UNIT_DIP);
                holder.ask.setVisibility(View.VISIBLE);
                holder.vwap.setVisibility(View.VISIBLE);
                holder.peRatio.setVisibility(View.VISIBLE);
                holder.fluctuation.setVisibility(View.VISIBLE);
                holder.marketCap.setVisibility(View.VISIBLE);

                // Mode 0 shows 15 columns (field2 to field16). Modes 1 and 2 drop volumeRatio and
                // specialOrder, leaving 13.
                if(displayMode==0){
                    holder.volumeRatio.setVisibility(View.VISIBLE);
                    holder.specialOrder.setVisibility(View.VISIBLE);
                    holder.field17.setVisibility(View.GONE);
                }else if(displayMode==1 || displayMode==2){
                    holder.volumeRatio.setVisibility(View.GONE);
                    holder.specialOrder.setVisibility(View.GONE);
                    holder.field17.setVisibility(View.GONE);
                }
            }
            // Extra right padding on the strip's content is added only when paddingRight is
            // positive.
            if (paddingRight > 0) {
                holder.scrollField.getChildAt(0).setPadding(0, 0, paddingRight, 0);
            }
            // Column widths are set here, before the row is first laid out.
            setItemWidth(holder.scrollField);
            view.setOnClickListener(itemClickListener);
            // The tag is what lets both recycling and itemClickListener find this holder again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Runs for both new and recycled rows, so every bound field must be reset here; rows whose
        // code has no data are cleared below.
        final String code = codeList.get(i);

        holder.code = code;
        PorDataStruct data = null;
        // params holds quote data keyed by code; a missing entry leaves data null and clears the
        // row instead of binding.
        if (params.get(code) != null) {
            data = (PorDataStruct) params.get(code);
        }
        if (null != data) {
            // Each label check is given its own view and the quote data, before checkLabels runs
            // over the five label views together further down.
            AppUtil.checkVCM(holder.vcm, data.getVcmIndicator(), false);
            AppUtil.checkMth52HighLow(data,holder.mthHighLow,false);
            AppUtil.checkSuspend(data.getSuspend(), holder.suspend);
            String _state = QuoteUtils.getEventHK(data.getEvent(), data.getHk_ip_date());
            AppUtil.checkReminder(true,_state,holder.remind,true);
            holder.symbol.setText(QuoteUtils.formatCodeByRealCode(data.getCode()));


            holder.name.setText(data.getName());


            LibUiUtils.reSizeView(holder.arrowImg, LibUiUtils.smallPadding, LibUiUtils.mediumPadding);
            // Index 0 is read as a color int, index 1 as the arrow drawable and index 2 as a
            // visibility value. The array is also stored in the shared cacheItems, which ends up
            // holding whatever the most recently bound row produced. When it is null, a recycled
            // row keeps its previous colors and arrow.
            Object[] colorArrow = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext, data.getChg());
            cacheItems = colorArrow;
            if (null != colorArrow) {
                holder.nominal.setTextColor((Integer) colorArrow[0]);
                holder.changePercent.setTextColor((Integer) colorArrow[0]);
                holder.change.setTextColor((Integer) colorArrow[0]);
                holder.arrowImg.setImageDrawable((Drawable) colorArrow[1]);
                holder.arrowImg.setVisibility((Integer) colorArrow[2]);
            }
            // Only mode 0 and the fallback branch format nominal against the previous close; modes
            // 1 and 2 show the raw nominal.
            if(displayMode==0){
                holder.nominal.setText(QuoteUtils.getNominalText(data.getNominal(),data.getPrvClose()));
                holder.marginRatio.setText(data.getMargin_ratio());
                holder.depositRatio.setText(data.getDeposit_ratio());
                holder.changePercent.setText(data.getChgPercent());
                holder.change.setText(data.getChg());
                holder.volume.setText(data.getVolume());
                holder.turnover.setText(data.getTurnover());
                holder.bid.setText(data.getBid());
                holder.ask.setText(data.getAsk());
                holder.vwap.setText(data.getVwap());
                holder.peRatio.setText(data.getPeRatio());
                holder.fluctuation.setText(data.getFluc());
                holder.marketCap.setText(data.getMktCap());
                holder.volumeRatio.setText(data.getVolume_ratio());
                holder.specialOrder.setText(data.getSpcl_order());
            }else if(displayMode==1||displayMode==2){
                holder.nominal.setText(data.getNominal());
                holder.marginRatio.setText(data.getMargin_ratio());
                holder.depositRatio.setText(data.getDeposit_ratio());
                holder.changePercent.setText(data.getChgPercent());
                holder.change.setText(data.getChg());
                holder.volume.setText(data.getVolume());
                holder.turnover.setText(data.getTurnover());
                // From here on, modes 1 and 2 shift values left by one or more columns: bid gets
                // VWAP, ask gets P/E, vwap gets market cap, peRatio gets turnover rate,
                // fluctuation gets volume ratio and marketCap gets special order.
                holder.bid.setText(data.getVwap());
                holder.ask.setText(data.getPeRatio());
                holder.vwap.setText(data.getMktCap());
                holder.peRatio.setText(data.getTurnover_rate());
                holder.fluctuation.setText(data.getVolume_ratio());
                holder.marketCap.setText(data.getSpcl_order());
            }else{
                // Overwrites the symbol set above with the code from StockCodeCache. Only this
                // branch updates the finStatus label.
                holder.symbol.setText(StockCodeCache.getUSIBCode(data.getCode()));
                holder.nominal.setText(QuoteUtils.getNominalText(data.getNominal(),data.getPrvClose()));

                AppUtil.checkFinStatus(holder.finStatus,data.getFin_status(),false);

                holder.marginRatio.setText(data.getMargin_ratio());
                holder.depositRatio.setText(data.getDeposit_ratio());
                holder.changePercent.setText(data.getChgPercent());
                holder.change.setText(data.getChg());
                holder.volume.setText(data.getVolume());
                // In this branch, turnover shows P/E and bid shows market cap.
                holder.turnover.setText(data.getPeRatio());
                holder.bid.setText(data.getMktCap());
            }
            // Runs after every individual label check so it sees their final visibility.
            AppUtil.checkLabels(holder.suspend,holder.mthHighLow,holder.remind,holder.vcm,holder.finStatus);

        } else {
            // No data for the code, so the row is blanked rather than left showing a recycled
            // row's values.
            clearRow(holder);
        }
        return view;
    }

    /**
     * Empties the name and the 16 quote text views, removes the arrow drawable and hides the five
     * label views. Text colors and the arrow's visibility are left as they were.
     */
    private void clearRow(ViewHolder holder) {
        holder.name.setText("");
        TransTextView[] texts = {holder.symbol, holder.nominal, holder.marginRatio,
                holder.depositRatio, holder.changePercent, holder.change, holder.volume,
                holder.turnover, holder.bid, holder.ask, holder.vwap, holder.peRatio,
                holder.fluctuation, holder.marketCap, holder.volumeRatio, holder.specialOrder};
        for (TransTextView text : texts) {
            text.setText("");
        }
        holder.arrowImg.setImageDrawable(null);
        holder.mthHighLow.setVisibility(View.GONE);
        holder.remind.setVisibility(View.GONE);
        holder.suspend.setVisibility(View.GONE);
        holder.vcm.setVisibility(View.GONE);
        holder.finStatus.setVisibility(View.GONE);
    }

    /**
     * Walks the strip's first child, which must be a ViewGroup. A child with the placeholder id
     * gets width paddingRight. Every other child gets itemWidth, but only when itemWidth is
     * positive; otherwise it keeps its layout width. The layout params are changed in place, so
     * the new widths apply at the next layout pass.
     */
    @Override
    protected void setItemWidth(MyHScrollView scrollView) {
        ViewGroup viewGroup = (ViewGroup) scrollView.getChildAt(0);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (ViewIds.placeholder == child.getId()) {
                ((ViewGroup.LayoutParams) child.getLayoutParams()).width = paddingRight;
            } else if (itemWidth > 0) {
                ((ViewGroup.LayoutParams) child.getLayoutParams()).width = itemWidth;
            }
        }
    }

}
