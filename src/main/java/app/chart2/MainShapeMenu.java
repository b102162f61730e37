/*
 * Popup menu offering four main chart shapes: Candle, HighLow, Line and Area. The constructor
 * inflates the layout and loads the selected and normal text colours from the current activity's
 * theme. It then highlights the option matching the current shape and gives all four options one
 * click handler. A click reports the shape name to the ChartListener, moves the highlight to the
 * clicked option and closes the popup.
 */
package app.chart2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources3.AttrIds;
import app.resources.ViewIds;

public class MainShapeMenu extends PopupWindow {
    protected TextView selectedView;
    /**
     * These library colours are replaced in the constructor by the theme values, with white as the
     * fallback when an attribute is missing.
     */
    private int selectedTextColor = LibUiUtils.getColor(AttrIds.com_talrotia_chart_pulldown_selected_text);
    private int textColor = LibUiUtils.getColor(AttrIds.com_talrotia_chart_pulldown_text);

    public MainShapeMenu(Context context, String mainShape, final ChartListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(LayoutIds.com_talrotia_chart_mainshape_menu, null);
        // A background drawable is what lets this focusable popup close on touches outside it.
        this.setBackgroundDrawable(new ColorDrawable());

        this.setFocusable(true);
        this.setContentView(contentView);
        // Indices 0 and 1 of the TypedArray follow the order of this attribute array, and the
        // array must be recycled after reading.
        TypedArray array = AuxiliaryUtil.getCurActivity().obtainStyledAttributes(new int[]{AttrIds.com_talrotia_chart_pulldown_selected_text, AttrIds.com_talrotia_chart_pulldown_text});
        selectedTextColor = array.getColor(0, Color.WHITE);
        textColor = array.getColor(1, Color.WHITE);
        array.recycle();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, so the chart is updated even when the clicked option
                // was already selected.
                if (v.getId() == ViewIds.optCandle)
                    listener.setMainShapeType("Candle");
                else if (v.getId() == ViewIds.optHighLow)
                    listener.setMainShapeType("HighLow");
                else if (v.getId() == ViewIds.optLine)
                    listener.setMainShapeType("Line");
                else if (v.getId() == ViewIds.optArea)
                    listener.setMainShapeType("Area");

                // The old highlight is undone before the new one is applied, so only one option
                // looks selected.
                if (selectedView != null) {
                    LibUiUtils.setBackgroundDrawable(selectedView, null);
                    selectedView.setTextColor(textColor);
                    selectedView.getPaint().setFakeBoldText(false);
                }
                selectedView = (TextView) v;
                selectedView.setBackgroundResource(DrawableIds.com_talrotia_chart_pulldown_selected_bg);
                selectedView.setTextColor(selectedTextColor);
                selectedView.getPaint().setFakeBoldText(true);
                dismiss();
            }
        };
        // Defaults to Candle when mainShape is null or not one of the four names.
        int viewId = ViewIds.optCandle;
        if ("Candle".equals(mainShape))
            viewId = ViewIds.optCandle;
        else if ("HighLow".equals(mainShape))
            viewId = ViewIds.optHighLow;
        else if ("Line".equals(mainShape))
            viewId = ViewIds.optLine;
        else if ("Area".equals(mainShape))
            viewId = ViewIds.optArea;
        int[] viewIds = new int[]{ViewIds.optCandle, ViewIds.optArea, ViewIds.optLine, ViewIds.optHighLow};
        // The matching option gets the highlight as well as the listener; continue skips the plain
        // listener line so the listener is not set twice.
        for (int id : viewIds) {
            if (id == viewId) {
                selectedView = (TextView) contentView.findViewById(id);
                selectedView.setOnClickListener(onClickListener);
                selectedView.setBackgroundResource(DrawableIds.com_talrotia_chart_pulldown_selected_bg);
                selectedView.setTextColor(selectedTextColor);
                selectedView.getPaint().setFakeBoldText(true);
                continue;
            }
            ((TextView) contentView.findViewById(id)).setOnClickListener(onClickListener);
        }
    }
}
