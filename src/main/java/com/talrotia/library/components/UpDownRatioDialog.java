/*
 * A dialog that shows what share of the counts went up, went down, stayed unchanged or had no
 * trade, using four coloured bars and four percentage labels. The constructor gives the window a
 * fixed scaled size and then calls initViews. initViews colours each bar and label from theme
 * attributes, swapping the up and down colours under the red-up setting. setData then writes the
 * percentages from a TradeCountBucket. The colours are fixed once, so setData can be called again
 * with new counts.
 */
package com.talrotia.library.components;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.talrotia.model.TradeCountBucket;
import app.resources3.AttrIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

public class UpDownRatioDialog extends Dialog {
    /**
     * A field initializer runs after super(context) and before the rest of the constructor, so
     * this value is ready when initViews reads it.
     */
    private final float cornerRadius = (2 * LibUiUtils.getResize()) * LibUiUtils.scaleFactor ;
    public UpDownRatioDialog(Context context) {
        super(context);
        // The title feature is requested before setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.com_talrotia_quote_industry_adui_pop);
        final Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // The size is 290 by 210 base units, scaled twice. With getResize() 1 and scaleFactor 3,
        // that is 870 by 630 pixels.
        layoutParams.width = (int) ((290 * LibUiUtils.getResize()) * LibUiUtils.scaleFactor);
        layoutParams.height = (int) ((210 * LibUiUtils.getResize()) * LibUiUtils.scaleFactor);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new BitmapDrawable());
        initViews();
    }


    /**
     * These labels are assigned in initViews, which the constructor calls, and setData uses them
     * afterwards.
     */
    private TransTextView upPercent,downPercent,unchangedPercent,noTradePercent;

    private void initViews() {
        final TransTextView upBar = (TransTextView) findViewById(ViewIds.up_bar);
        final TransTextView downBar = (TransTextView) findViewById(ViewIds.down_bar);
        final TransTextView nochgBar = (TransTextView) findViewById(ViewIds.nochg_bar);
        final TransTextView noTrvBar = (TransTextView) findViewById(ViewIds.no_trv_bar);

        upPercent = (TransTextView) findViewById(ViewIds.up_p);
        downPercent = (TransTextView) findViewById(ViewIds.down_p);
        unchangedPercent = (TransTextView) findViewById(ViewIds.nochg_p);
        noTradePercent = (TransTextView) findViewById(ViewIds.no_trv_p);

        ImageView closeBt = (ImageView) findViewById(ViewIds.explain_close);

        LibUiUtils.reSizeView(closeBt, 25, 25);

        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Each getColor index below refers to a position in this array: 0 up, 1 unchanged, 2 down,
        // 3 no trade.
        final TypedArray array = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
                AttrIds.com_talrotia_up_txt, AttrIds.com_talrotia_unchange_txt,
                AttrIds.com_talrotia_down_txt, AttrIds.com_talrotia_notrv_txt});

        // the up/down colours are swapped depending on the user's colour setting
        final int upColor, unchanged, downColor, noTrv;
        // Under RED_UP, upColor reads index 2 and downColor reads index 0. Indices 1 and 3 are
        // read the same way in both branches.
        if(SettingLibHelper.upDownColor==SettingLibHelper.RED_UP){
            upColor = array.getColor(2, Color.WHITE);
            unchanged = array.getColor(1, Color.WHITE);
            downColor = array.getColor(0, Color.WHITE);
            noTrv = array.getColor(3, Color.WHITE);
        }else {
            upColor = array.getColor(0, Color.WHITE);
            unchanged = array.getColor(1, Color.WHITE);
            downColor = array.getColor(2, Color.WHITE);
            noTrv = array.getColor(3, Color.WHITE);
        }

        // The TypedArray is recycled only after all eight possible getColor reads are done.
        array.recycle();

        // Each bar gets its own GradientDrawable because each has a different colour.
        GradientDrawable shapeUp = new GradientDrawable();
        shapeUp.setCornerRadius(cornerRadius);
        shapeUp.setColor(upColor);

        LibUiUtils.setBackgroundDrawable(upBar, shapeUp);

        GradientDrawable shapeDown = new GradientDrawable();
        shapeDown.setCornerRadius(cornerRadius);
        shapeDown.setColor(downColor);
        LibUiUtils.setBackgroundDrawable(downBar, shapeDown);

        GradientDrawable shapeNochg = new GradientDrawable();
        shapeNochg.setCornerRadius(cornerRadius);
        shapeNochg.setColor(unchanged);
        LibUiUtils.setBackgroundDrawable(nochgBar, shapeNochg);

        GradientDrawable shapeNoTrv = new GradientDrawable();
        shapeNoTrv.setCornerRadius(cornerRadius);
        shapeNoTrv.setColor(noTrv);
        LibUiUtils.setBackgroundDrawable(noTrvBar, shapeNoTrv);

        // All four bars are given the same reSizeView arguments.
        LibUiUtils.reSizeView(upBar,60,0);
        LibUiUtils.reSizeView(downBar,60,0);
        LibUiUtils.reSizeView(nochgBar,60,0);
        LibUiUtils.reSizeView(noTrvBar,60,0);

        // Each percentage label uses the same colour as its bar.
        upPercent.setTextColor(upColor);
        downPercent.setTextColor(downColor);
        unchangedPercent.setTextColor(unchanged);
        noTradePercent.setTextColor(noTrv);
    }

    public  void setData(TradeCountBucket data){
        // A null bucket leaves the labels unchanged.
        if(data==null) return;
        long up = data.getUp();
        long down = data.getDown();
        long unchanged = data.getNo();
        long noTrv = data.getNoTrv();
        // When all four counts are zero, each ratio below is 0.0 / 0, which is NaN in double
        // arithmetic, and that NaN is what gets formatted.
        long total = up+down+unchanged+noTrv;

        // Multiplying by 100.0 forces double division. With up 1 and total 3, the ratio is 33.33…
        // rather than an integer 0, and formatRoundNumber formats it before the percent sign is
        // added.
        upPercent.setText(StringUtil.formatRoundNumber(Double.valueOf((up*100.0)/total),1)+"%");
        downPercent.setText(StringUtil.formatRoundNumber(Double.valueOf((down*100.0)/total),1)+"%");
        unchangedPercent.setText(StringUtil.formatRoundNumber(Double.valueOf((unchanged*100.0)/total),1)+"%");
        noTradePercent.setText(StringUtil.formatRoundNumber(Double.valueOf((noTrv*100.0)/total),1)+"%");
    }
}
