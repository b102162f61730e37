/*
 * Popup menu for choosing a minute chart interval. When an option is clicked, its code goes to the
 * ChartListener, the highlight moves to that option, and the menu closes. The constructor inflates
 * the layout, loads the selected and normal text colours from the current theme, highlights the
 * option matching the given interval, and attaches one shared click listener to all six minute
 * options. setChartCode sets the flags that choose the code suffix, so it must be called before
 * clicks in order to get "US" or "A" codes. Until then, both flags are false and plain codes are
 * sent.
 */
package app.chart2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.chart.data.ChartDataUtil;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources3.AttrIds;
import app.resources.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;

public class IntervalMenu extends PopupWindow {

    private boolean aShareStock = false;
    private boolean usStockIndex = false;
    /**
     * These initial values are replaced in the constructor by colours read from the current
     * activity's theme.
     */
    private int selectedTextColor = LibUiUtils.getColor(AttrIds.com_talrotia_chart_pulldown_selected_text);
    private int textColor = LibUiUtils.getColor(AttrIds.com_talrotia_chart_pulldown_text);
    protected TextView selectedView;

    public IntervalMenu(Context context, String interval, final ChartListener listener) {
        View view = ((LayoutInflater) LibUiUtils.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.com_talrotia_chart_interval_menu, null);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setContentView(view);
        // The colours are read in the order of the attribute array, with -1 when one is missing.
        // The TypedArray is recycled once both have been read.
        TypedArray ta = AuxiliaryUtil.getCurActivity()
                .obtainStyledAttributes(new int[]{
                        AttrIds.com_talrotia_chart_pulldown_selected_text,
                        AttrIds.com_talrotia_chart_pulldown_text});
        selectedTextColor = ta.getColor(0, -1);
        textColor = ta.getColor(1, -1);
        ta.recycle();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String interval;
                // The US flag takes precedence over the A-share flag. For example, the 15-minute
                // option gives "I15US" for a US index, "I15A" for an A-share code, and "I15"
                // otherwise.
                if (view.getId() == ViewIds.optMin1) {
                    interval = usStockIndex ? "I1US" : (aShareStock ? "I1A" : "I1");
                } else if (view.getId() == ViewIds.optMin3) {
                    interval = usStockIndex ? "I3US" : (aShareStock ? "I3A" : "I3");
                } else if (view.getId() == ViewIds.optMin5) {
                    interval = usStockIndex ? "I5US" : (aShareStock ? "I5A" : "I5");
                } else if (view.getId() == ViewIds.optMin15) {
                    interval = usStockIndex ? "I15US" : (aShareStock ? "I15A" : "I15");
                } else if (view.getId() == ViewIds.optMin30) {
                    interval = usStockIndex ? "I30US" : (aShareStock ? "I30A" : "I30");
                } else if (view.getId() == ViewIds.optMin60) {
                    interval = usStockIndex ? "I60US" : (aShareStock ? "I60A" : "I60");
                } else {
                    interval = "I5";
                }
                // The listener is called before the highlight moves, and then the previous
                // option's background, colour and bold text are reset.
                listener.changeInterval(interval);
                if (selectedView != null) {
                    LibUiUtils.setBackgroundDrawable(selectedView, null);
                    selectedView.setTextColor(textColor);
                    selectedView.getPaint().setFakeBoldText(false);
                }
                selectedView = (TextView) view;
                selectedView.setBackgroundResource(DrawableIds.com_talrotia_chart_pulldown_selected_bg);
                selectedView.setTextColor(selectedTextColor);
                selectedView.getPaint().setFakeBoldText(true);
                dismiss();
            }
        };
        // An interval that matches none of the minute checks keeps optDaily. That id is not among
        // the six options, so nothing is highlighted and selectedView stays null until the first
        // click.
        int defaultId = ViewIds.optDaily;
        if (ChartDataUtil.is1Min(interval)) {
            defaultId = ViewIds.optMin1;
        } else if (ChartDataUtil.is3Min(interval)) {
            defaultId = ViewIds.optMin3;
        } else if (ChartDataUtil.is5Min(interval)) {
            defaultId = ViewIds.optMin5;
        } else if (ChartDataUtil.is15Min(interval)) {
            defaultId = ViewIds.optMin15;
        } else if (ChartDataUtil.is30Min(interval)) {
            defaultId = ViewIds.optMin30;
        } else if (ChartDataUtil.is60Min(interval)) {
            defaultId = ViewIds.optMin60;
        }
        int[] ids = {ViewIds.optMin1, ViewIds.optMin3, ViewIds.optMin5, ViewIds.optMin15, ViewIds.optMin30, ViewIds.optMin60};
        for (int i = 0; i < ids.length; ++i) {
            if (ids[i] == defaultId) {
                selectedView = (TextView) view.findViewById(ids[i]);
                selectedView.setBackgroundResource(DrawableIds.com_talrotia_chart_pulldown_selected_bg);
                selectedView.setTextColor(selectedTextColor);
                selectedView.getPaint().setFakeBoldText(true);
                selectedView.setOnClickListener(clickListener);
            } else {
                ((TextView) view.findViewById(ids[i])).setOnClickListener(clickListener);
            }

        }

    }

    /**
     * For a US index, the 3-minute option is hidden and aShareStock keeps its previous value. For
     * any other code, aShareStock is recomputed.
     */
    public void setChartCode(String code) {
        usStockIndex = ChartDataUtil.isUSStockIndex(code);
        if (usStockIndex) {
            getContentView().findViewById(ViewIds.optMin3).setVisibility(View.GONE);
        } else {
            aShareStock = ChartDataUtil.isAShareStockIndex(code);
        }
    }
}
