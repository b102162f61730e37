/*
 * Holds the views of one futures depth row and fills them from a FutureQuote. findViews must run
 * first, because setTextData writes to the fields it binds. setTextData colours nominal, change
 * and change percent, and sets the arrow, from the sign of the change. It delegates the premium
 * row to updatePremium.
 */
package app.futures.watchlist;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.resources3.AttrIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.SettingLibHelper;

public class FutureDepthHolder {

    public TransTextView nominal;
    public TransTextView chg;
    public TransTextView chgPer;
    public TransTextView premName;
    public TransTextView prem;
    public TransTextView high;
    public TransTextView low;
    public TransTextView open;
    public TransTextView close;
    public TransTextView vol;
    public TransTextView tick;
    public TransTextView volTick;
    public ImageView arrow;

    /**
     * Package-private, unlike the public fields above, but bound and filled the same way.
     */
    TransTextView prvVol;
    TransTextView gol;
    TransTextView nol;


    /**
     * A null view leaves every field unbound. The arrow is resized to 12 by 12.
     */
    public void findViews(View view) {
        if(view!=null) {
            nominal = (TransTextView) view.findViewById(ViewIds.nominal);
            chg = (TransTextView) view.findViewById(ViewIds.chg);
            chgPer = (TransTextView) view.findViewById(ViewIds.chg_per);
            premName = (TransTextView) view.findViewById(ViewIds.prem_name);
            prem = (TransTextView) view.findViewById(ViewIds.prem);
            high = (TransTextView) view.findViewById(ViewIds.high);
            low = (TransTextView) view.findViewById(ViewIds.low);
            open = (TransTextView) view.findViewById(ViewIds.open);
            close = (TransTextView) view.findViewById(ViewIds.close);
            vol = (TransTextView) view.findViewById(ViewIds.vol);
            tick = (TransTextView) view.findViewById(ViewIds.tick);
            volTick = (TransTextView) view.findViewById(ViewIds.vol_tick);
            prvVol = (TransTextView) view.findViewById(ViewIds.prv_vlo);
            gol = (TransTextView) view.findViewById(ViewIds.gol);
            nol = (TransTextView) view.findViewById(ViewIds.nol);
            arrow = (ImageView) view.findViewById(ViewIds.arrow);
            LibUiUtils.reSizeView(arrow, 12, 12);
        }
    }

    /**
     * A null item leaves the views unchanged. The array from getCurrentColorArrowInt is read as
     * colour at 0, arrow drawable at 1 and arrow visibility at 2.
     */
    public void setTextData(FutureQuote item){
        if(item!=null){
            updatePremium(item);
            nominal.setText(item.getNominal());
            chg.setText(item.getChg());
            chgPer.setText(item.getChgPer());
            Object[] objs = AppUtil.getCurrentColorArrowInt(LibUiUtils.appContext,
                    item.getChg());
            nominal.setTextColor((Integer) objs[0]);
            chgPer.setTextColor((Integer) objs[0]);
            chg.setTextColor((Integer) objs[0]);
            arrow.setImageDrawable((Drawable) objs[1]);
            arrow.setVisibility((Integer) objs[2]);
            
            high.setText(item.getHigh());
            low.setText(item.getLow());
            open.setText(item.getOpen());
            close.setText(item.getClose());
            vol.setText(item.getVol());
            tick.setText(item.getTick());
            volTick.setText(item.getVolTick());
            prvVol.setText(item.getPrvVol());
            gol.setText(item.getGol());
            nol.setText(item.getNol());
        }
    }

    /**
     * The default colour comes from the current activity's theme attribute, falling back to black,
     * and the TypedArray is recycled straight away. When the language is not "eng", a leading sign
     * is removed for display: "-1.5" shows as "1.5". The colour is still chosen by parsing the
     * unchanged string, so it keeps the sign: above zero gets the up colour, below zero the down
     * colour, zero the default. An empty premium hides the name and resets both colours.
     */
    private void updatePremium(FutureQuote item) {
        TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_txt01});
        int defaultColor = a.getColor(0, Color.BLACK);
        a.recycle();

        premName.setText(item.getPremName());
        prem.setText(item.getPrem());
        if (!TextUtils.isEmpty(item.getPrem())) {
            premName.setVisibility(View.VISIBLE);
            if ("eng".equals(SettingLibHelper.getLang()))
                prem.setText(item.getPrem());
            else {
                if (item.getPrem().startsWith("-"))
                    prem.setText(item.getPrem().replace("-", ""));
                if (item.getPrem().startsWith("+"))
                    prem.setText(item.getPrem().replace("+", ""));
            }
            if (StringUtil.parseDouble(item.getPrem()) > 0) {
                premName.setTextColor(AppUtil.getColorByUpDown(true));
                prem.setTextColor(AppUtil.getColorByUpDown(true));
            } else if (StringUtil.parseDouble(item.getPrem()) < 0) {
                premName.setTextColor(AppUtil.getColorByUpDown(false));
                prem.setTextColor(AppUtil.getColorByUpDown(false));
            } else {
                premName.setTextColor(defaultColor);
                prem.setTextColor(defaultColor);
            }
        } else {
            premName.setVisibility(View.GONE);
            premName.setTextColor(defaultColor);
            prem.setTextColor(defaultColor);
        }
    }
}
