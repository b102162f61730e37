/*
 * Holds static helpers for the indicator settings UI: two drop-down spinner sizes, computed once
 * from the library's resize and scale factors, and two lookups between short string keys and the
 * TiParameter objects in a TiSettings. getTiParameterByKey turns a key into a field of the given
 * settings. getTypeByTiParameter goes the other way by testing the parameter's runtime class.
 */
package app.chart2;

import app.chart3.TiConfigs.TiSettings;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;
import com.talrotia.library.chart.ui.ti.parameter.KDJParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;

public abstract class TiParameterUtil {
    /**
     * -1 marks a size not yet computed; once set, the value is kept for the life of the process
     * and later changes to the scale factors are not picked up.
     */
    private static int spinnerWidth=-1;
    private static int spinnerHeight=-1;
    public static int getDropSpnnerHeight() {
        if(spinnerHeight==-1) {
            // The cast truncates the scaled size; with a resize of 1.5 and a scale factor of 2,
            // the height is 1.5*16*2 = 48.
            spinnerHeight = (int) (LibUiUtils.getResize() * 16 * LibUiUtils.scaleFactor);
        }
        return spinnerHeight;
    }

    public static int getDropSpnnerWidth() {
        if(spinnerWidth==-1){
            spinnerWidth = (int) (LibUiUtils.getResize() * 75 * LibUiUtils.scaleFactor);
        }
        return spinnerWidth;
    }
    /**
     * Matches the key case-sensitively against fixed strings and returns that settings field; an
     * unknown or null key returns null.
     */
    public static TiParameter getTiParameterByKey(String key,TiSettings tiSettings){
        if("sma".equals(key)){ return tiSettings.simpleMa; }
        if("ema".equals(key)){ return tiSettings.expMa; }
        if("wma".equals(key)){ return tiSettings.weightedMa; }
        if("kdj".equals(key)){ return tiSettings.kdj; }
        if("sar".equals(key)){ return tiSettings.sar; }
        if("bb".equals(key)){ return tiSettings.boll; }
        if("dmi".equals(key)){ return tiSettings.dmi; }
        if("macd".equals(key)){ return tiSettings.macd; }
        if("obv".equals(key)){ return tiSettings.obv; }
        if("roc".equals(key)){ return tiSettings.roc; }
        if("rsi".equals(key)){ return tiSettings.rsi; }
        if("stc".equals(key)){ return tiSettings.stc; }
        if("stcl".equals(key)){ return tiSettings.stcSlow; }
        if("vol".equals(key)){ return tiSettings.vol; }
        if("will".equals(key)){ return tiSettings.williams; }
        return null;
    }
    /**
     * Only the nine classes tested below map to a key; any other parameter, or null, yields null.
     * A StcParameter of type 1 gives "stc" and any other type gives "stcl", which are the keys of
     * the two stc fields above.
     */
    public static String getTypeByTiParameter(TiParameter tiParameter){
        if(tiParameter instanceof DmiParameter) {
            return "dmi"; }
        if(tiParameter instanceof MacdParameter) {
            return "macd"; }
        if(tiParameter instanceof ObvParameter) {
            return "obv"; }
        if(tiParameter instanceof RocParameter) {
            return "roc"; }
        if(tiParameter instanceof SriParameter) {
            return "rsi"; }
        if(tiParameter instanceof StcParameter) {
            if(((StcParameter) tiParameter).getType()==1)
                return "stc";
            return "stcl";
        }
        if(tiParameter instanceof VolParameter) {
            return "vol"; }
        if(tiParameter instanceof WillianParameter) {
            return "will"; }
        if(tiParameter instanceof KDJParameter) {
            return "kdj"; }
        return null;
    }
}
