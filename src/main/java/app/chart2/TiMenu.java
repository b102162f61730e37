/*
 * Drives the technical-indicator panel: fifteen option views mapped to indicator parameters held
 * in a TiConfigs.TiSettings. initViews, run from the constructor, reads theme colours, highlights
 * the views for indicators already in upTiParams and downTiParams, labels every option, and wires
 * the click handler and the setting button. Upper indicators (MA, EMA, WMA, SAR, BB) act as a
 * single choice: picking one empties upTiParams, moves the highlight and asks the ChartListener to
 * add it. Lower indicators toggle on and off through the listener, capped at four. The two lists
 * belong to the caller; this class only clears upTiParams itself and leaves other list changes to
 * the listener.
 */
package app.chart2;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;
import com.talrotia.library.chart.ui.ti.parameter.KDJParameter;
import com.talrotia.library.chart.ui.ti.parameter.MaParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.component.LibTransTextView;

import java.util.List;

import app.chart3.TiConfigs;
import app.resources.StringIds;
import app.resources3.AttrIds;
import app.resources.ViewIds;

public class TiMenu {
    private View panelView;
    private List<TiParameter> upTiParams;
    private List<TiParameter> downTiParams;
    private ChartListener listener;
    /**
     * Source of the parameter object for each option; while it is null, every option click is
     * ignored.
     */
    private TiConfigs.TiSettings quoteInfo;
    /**
     * Last highlighted upper indicator view, which is un-highlighted when another upper choice is
     * made.
     */
    protected View selectedView;
    /**
     * Keys under which each option view stores its title and subtitle text views, letting
     * applyTagColors skip the child lookup.
     */
    public final int titleTagKey = ViewIds.com_talrotia_tag_first;
    public final int textTagKey = ViewIds.com_talrotia_tag_second;
    private Drawable activeBackground;
    int inactiveTitleColor;
    int inactiveTextColor;
    int activeTitleColor;
    int activeTextColor;

    /**
     * Receives the setting-button tap through showTiSetting; when it is null, the tap does
     * nothing.
     */
    private ChartSettingPopup.TiMenuListener chartDataHolder;

    public TiMenu(View panelView, List<TiParameter> upTiParams, List<TiParameter> downTiParams, ChartListener listener, TiConfigs.TiSettings quoteInfo, ChartSettingPopup.TiMenuListener callBack) {
        this.panelView = panelView;
        this.upTiParams = upTiParams;
        this.downTiParams = downTiParams;
        this.listener = listener;
        this.quoteInfo = quoteInfo;
        this.chartDataHolder = callBack;
        initViews(panelView);
    }

    /**
     * Membership uses the list's contains, so matching depends on TiParameter equality; the click
     * handler passes the exact objects held in quoteInfo.
     */
    protected boolean isContainTi(List<TiParameter> tiParams, TiParameter tiParameter) {
        return tiParams.contains(tiParameter);
    }

    private void setTitleColors(View v, int titleColor, int textColor) {
        LibTransTextView tvTitle = (LibTransTextView) v.findViewById(ViewIds.ti_title);
        LibTransTextView tvtext = (LibTransTextView) v.findViewById(ViewIds.ti_text);
        tvTitle.setTextColor(titleColor);
        tvtext.setTextColor(textColor);
    }

    /**
     * Uses the views cached as tags when both are present, and otherwise looks the children up by
     * id. The highlight loops in initViews run before the tags are set, so on a fresh panel they
     * take the lookup path.
     */
    private void applyTagColors(View v, int titleColor, int textColor) {
        LibTransTextView textTag = (LibTransTextView) v.getTag(textTagKey);
        LibTransTextView titleTag = (LibTransTextView) v.getTag(titleTagKey);
        if (textTag != null && titleTag != null) {
            textTag.setTextColor(textColor);
            titleTag.setTextColor(titleColor);
        } else {
            setTitleColors(v, titleColor, textColor);
        }
    }

    /**
     * One handler serves all fifteen option views and tells them apart by view id.
     */
    private View.OnClickListener tiClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (quoteInfo == null)
                return;
            // isUp stays false for the lower-panel options; an id that is not listed leaves param
            // null.
            boolean isUp = false;
            TiParameter param = null;
            if (v.getId() == ViewIds.tiTvMA) {
                isUp = true;
                param = quoteInfo.simpleMa;
            } else if (v.getId() == ViewIds.tiTvEMA) {
                isUp = true;
                param = quoteInfo.expMa;
            } else if (v.getId() == ViewIds.tiTvWMA) {
                isUp = true;
                param = quoteInfo.weightedMa;
            } else if (v.getId() == ViewIds.tiTvSAR) {
                isUp = true;
                param = quoteInfo.sar;
            } else if (v.getId() == ViewIds.tiTvBB) {
                isUp = true;
                param = quoteInfo.boll;
            } else if (v.getId() == ViewIds.tiTvDMI) {
                param = quoteInfo.dmi;
            } else if (v.getId() == ViewIds.tiTvMACD) {
                param = quoteInfo.macd;
            } else if (v.getId() == ViewIds.tiTvOBV) {
                param = quoteInfo.obv;
            } else if (v.getId() == ViewIds.tiTvRSI) {
                param = quoteInfo.rsi;
            } else if (v.getId() == ViewIds.tiTvROC) {
                param = quoteInfo.roc;
            } else if (v.getId() == ViewIds.tiTvSTC) {
                param = quoteInfo.stc;
            } else if (v.getId() == ViewIds.tiTvSTCL) {
                param = quoteInfo.stcSlow;
            } else if (v.getId() == ViewIds.tiTvVOL) {
                param = quoteInfo.vol;
            } else if (v.getId() == ViewIds.tiTvWILL) {
                param = quoteInfo.williams;
            } else if (v.getId() == ViewIds.tiTvKDJ) {
                param = quoteInfo.kdj;
            }
            if (isUp) {
                // Tapping the upper indicator already shown does nothing, so the single upper
                // choice cannot be switched off here.
                if (isContainTi(upTiParams, param))
                    return;
                // The list is emptied before addTi, so the listener receives a list holding no
                // other upper indicator; for example, switching from MA to SAR drops MA here.
                upTiParams.clear();

                if (selectedView != null) {
                    LibUiUtils.setBackgroundDrawable(selectedView, null);
                    applyTagColors(selectedView, inactiveTitleColor, inactiveTextColor);
                }
                // The highlight moves from the old selection to the tapped view before the
                // listener is told.
                selectedView = v;
                LibUiUtils.setBackgroundDrawable(selectedView, activeBackground);
                applyTagColors(selectedView, activeTitleColor, activeTextColor);
                listener.addTi(isUp, param);
            } else {
                // Lower indicators toggle: an active one is removed, and an inactive one is added
                // if room remains.
                boolean isExist = isContainTi(downTiParams, param);
                if (isExist) {
                    if (downTiParams.size() < 1) {

                    } else {
                        // Removal is requested from the listener; here only the view returns to
                        // its inactive look.
                        listener.removeTi(isUp, param);
                        LibUiUtils.setBackgroundDrawable(v, null);
                        applyTagColors(v, inactiveTitleColor, inactiveTextColor);
                    }
                } else {
                    // Caps the lower panels at four: with DMI, MACD, OBV and RSI active, tapping
                    // VOL only shows the warning toast and changes neither the list nor the
                    // highlight.
                    if (downTiParams.size() < 4) {
                        listener.addTi(isUp, param);
                        LibUiUtils.setBackgroundDrawable(v, activeBackground);
                        applyTagColors(v, activeTitleColor, activeTextColor);
                    } else {
                        new TalrotiaCustomToast(LibUiUtils.appContext).setText(LibUiUtils.resources.getString(StringIds.com_talrotia_chart_warnTiMain_Fulled)).setDuration(1000).show();
                    }
                }
            }

        }
    };

    private void initViews(View panelView) {
        // Indices 0 to 4 below follow this attribute order; white is the fallback colour, and the
        // TypedArray is recycled once read.
        TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_chart_ti_inactive_title_text, AttrIds.com_talrotia_chart_ti_inactive_text, AttrIds.com_talrotia_chart_ti_active_title_text, AttrIds.com_talrotia_chart_ti_active_text, AttrIds.com_talrotia_chart_ti_active_bg});
        inactiveTitleColor = a.getColor(0, Color.WHITE);
        inactiveTextColor = a.getColor(1, Color.WHITE);
        activeTitleColor = a.getColor(2, Color.WHITE);
        activeTextColor = a.getColor(3, Color.WHITE);
        activeBackground = a.getDrawable(4);
        a.recycle();
        // Highlights the views for indicators already in upTiParams; the last one matched becomes
        // selectedView, which the click handler later un-highlights.
        for (int i = 0; i < upTiParams.size(); i++) {
            if (upTiParams.get(i) instanceof MaParameter) {
                // 0: simple MA, 1: exponential MA, 2: weighted MA
                int type = ((MaParameter) upTiParams.get(i)).getType();
                // MaParameter's type picks which of the three moving-average options is lit.
                if (type == 0) {
                    selectedView = panelView.findViewById(ViewIds.tiTvMA);
                } else if (type == 1) {
                    selectedView = panelView.findViewById(ViewIds.tiTvEMA);
                } else if (type == 2) {
                    selectedView = panelView.findViewById(ViewIds.tiTvWMA);
                }
                LibUiUtils.setBackgroundDrawable(selectedView, activeBackground);
            } else if (upTiParams.get(i) instanceof SarParameter) {
                selectedView = panelView.findViewById(ViewIds.tiTvSAR);
                LibUiUtils.setBackgroundDrawable(selectedView, activeBackground);
            } else if (upTiParams.get(i) instanceof BBollParameter) {
                selectedView = panelView.findViewById(ViewIds.tiTvBB);
                LibUiUtils.setBackgroundDrawable(selectedView, activeBackground);
            }
            applyTagColors(selectedView, activeTitleColor, activeTextColor);
        }
        // Does the same for the lower list: each parameter class maps to one option view, with
        // StcParameter split by type.
        for (int i = 0; i < downTiParams.size(); i++) {
            View v = null;
            if (downTiParams.get(i) instanceof DmiParameter) {
                v = panelView.findViewById(ViewIds.tiTvDMI);
            } else if (downTiParams.get(i) instanceof MacdParameter) {
                v = panelView.findViewById(ViewIds.tiTvMACD);
            } else if (downTiParams.get(i) instanceof ObvParameter) {
                v = panelView.findViewById(ViewIds.tiTvOBV);
            } else if (downTiParams.get(i) instanceof SriParameter) {
                v = panelView.findViewById(ViewIds.tiTvRSI);
            } else if (downTiParams.get(i) instanceof RocParameter) {
                v = panelView.findViewById(ViewIds.tiTvROC);
            } else if (downTiParams.get(i) instanceof StcParameter && ((StcParameter) downTiParams.get(i)).getType() == 1) {
                v = panelView.findViewById(ViewIds.tiTvSTC);
            } else if (downTiParams.get(i) instanceof StcParameter && ((StcParameter) downTiParams.get(i)).getType() != 1) {
                v = panelView.findViewById(ViewIds.tiTvSTCL);
            } else if (downTiParams.get(i) instanceof VolParameter) {
                v = panelView.findViewById(ViewIds.tiTvVOL);
            } else if (downTiParams.get(i) instanceof WillianParameter) {
                v = panelView.findViewById(ViewIds.tiTvWILL);
            } else if (downTiParams.get(i) instanceof KDJParameter) {
                v = panelView.findViewById(ViewIds.tiTvKDJ);
            }
            // Lower indicators are lit independently, unlike the single upper selection.
            LibUiUtils.setBackgroundDrawable(v, activeBackground);
            applyTagColors(v, activeTitleColor, activeTextColor);
        }


        // ids, titles and subTitles are parallel arrays, so an entry added to one must go at the
        // same index in the other two; ROC comes before RSI in all three.
        int[] ids = new int[]{ViewIds.tiTvMA, ViewIds.tiTvEMA, ViewIds.tiTvWMA, ViewIds.tiTvSAR, ViewIds.tiTvBB, ViewIds.tiTvDMI
                , ViewIds.tiTvMACD, ViewIds.tiTvOBV, ViewIds.tiTvROC, ViewIds.tiTvRSI, ViewIds.tiTvSTC
                , ViewIds.tiTvSTCL, ViewIds.tiTvVOL, ViewIds.tiTvWILL, ViewIds.tiTvKDJ};


        String[] titles = new String[]{LibUiUtils.getString(StringIds.com_talrotia_chart_optTiMa), LibUiUtils.getString(StringIds.com_talrotia_chart_optTi_ema)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTi_wma), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiSar)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiBb), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiDmi)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiMacd), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiObv)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiRoc), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiRsi), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiStc)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiStcl), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiVol)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiWill), LibUiUtils.getString(StringIds.com_talrotia_chart_optTikdj)};
        String[] subTitles = new String[]{LibUiUtils.getString(StringIds.com_talrotia_chart_optTiMa2), LibUiUtils.getString(StringIds.com_talrotia_chart_optTi_ema2)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTi_wma2), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiSar2)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiBb2), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiDmi2)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiMacd2), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiObv2)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiRoc2), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiRsi2), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiStc2)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiStcl2), LibUiUtils.getString(StringIds.com_talrotia_chart_optTiVol2)
                , LibUiUtils.getString(StringIds.com_talrotia_chart_optTiWill2), LibUiUtils.getString(StringIds.com_talrotia_chart_optTikdj2)};
        for (int i = 0; i < ids.length; i++) {
            // Each option view must contain ti_title and ti_text children; both are cached as tags
            // for later colour changes.
            View v = panelView.findViewById(ids[i]);
            v.setOnClickListener(tiClickListener);
            LibTransTextView textTitle = ((LibTransTextView) v.findViewById(ViewIds.ti_title));
            textTitle.setText(titles[i]);
            LibTransTextView textText = ((LibTransTextView) v.findViewById(ViewIds.ti_text));
            textText.setText(subTitles[i]);
            v.setTag(titleTagKey, textTitle);
            v.setTag(textTagKey, textText);
        }
        // The setting button only forwards to the callback; the id check always passes, since this
        // listener is set on that view alone.
        panelView.findViewById(ViewIds.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == ViewIds.setting) {
                    if (chartDataHolder != null) {
                        chartDataHolder.showTiSetting();
                    }
                }
            }
        });
    }
}
