/*
 * Builds, persists and copies the per-pane set of technical indicator parameters held in
 * TiSettings. getTiUsedConfig starts from getHardCodeConfig and overlays any values stored in
 * SharedPreferences, and setTiUsedConfig writes the same values back to an Editor. Each key is the
 * pane prefix from tiPrefix plus a fixed suffix, so loadTiSettings and saveTiSettings must use
 * identical suffixes and types, or reads fall back to defaults. loadTiSettings, saveTiSettings and
 * fillConfigByConfig touch the same field list, so a new parameter has to be added to all three.
 */
package app.chart3;

import android.content.SharedPreferences;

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

/**
 * Holds only static helpers, and being abstract it cannot be instantiated.
 */
public abstract class TiConfigs {
    /**
     * Reads each field with its current value as the default, so a key that was never saved leaves
     * the hard-coded value in place. With pane "Main", for example, the first simple period is
     * read from "Chart Main Ti-MA_ma1". Every parameter object in settings must be non-null. A key
     * stored under a different type makes the typed getter throw ClassCastException.
     */
    private static void loadTiSettings(final String tiPrefix, TiSettings settings, SharedPreferences sp) {
        TiSettings cTiConfig = settings;
        // The MA type is itself persisted, so a stored value replaces the 0, 1 or 2 that
        // getHardCodeConfig set for this slot.
        cTiConfig.simpleMa.setType(sp.getInt(tiPrefix + "MA_Type", cTiConfig.simpleMa.getType()));
        cTiConfig.simpleMa.setDay1(sp.getInt(tiPrefix + "MA_ma1", cTiConfig.simpleMa.getDay1()));
        cTiConfig.simpleMa.setDay2(sp.getInt(tiPrefix + "MA_ma2", cTiConfig.simpleMa.getDay2()));
        cTiConfig.simpleMa.setDay3(sp.getInt(tiPrefix + "MA_ma3", cTiConfig.simpleMa.getDay3()));
        cTiConfig.simpleMa.setDay4(sp.getInt(tiPrefix + "MA_ma4", cTiConfig.simpleMa.getDay4()));
        cTiConfig.simpleMa.setSma1(sp.getBoolean(tiPrefix + "MA_en_ma1", cTiConfig.simpleMa.getSma1()));
        cTiConfig.simpleMa.setSma2(sp.getBoolean(tiPrefix + "MA_en_ma2", cTiConfig.simpleMa.getSma2()));
        cTiConfig.simpleMa.setSma3(sp.getBoolean(tiPrefix + "MA_en_ma3", cTiConfig.simpleMa.getSma3()));
        cTiConfig.simpleMa.setSma4(sp.getBoolean(tiPrefix + "MA_en_ma4", cTiConfig.simpleMa.getSma4()));
        cTiConfig.expMa.setType(sp.getInt(tiPrefix + "EMA_Type", cTiConfig.expMa.getType()));
        cTiConfig.expMa.setDay1(sp.getInt(tiPrefix + "EMA_ma1", cTiConfig.expMa.getDay1()));
        cTiConfig.expMa.setDay2(sp.getInt(tiPrefix + "EMA_ma2", cTiConfig.expMa.getDay2()));
        cTiConfig.expMa.setDay3(sp.getInt(tiPrefix + "EMA_ma3", cTiConfig.expMa.getDay3()));
        cTiConfig.expMa.setDay4(sp.getInt(tiPrefix + "EMA_ma4", cTiConfig.expMa.getDay4()));
        cTiConfig.expMa.setSma1(sp.getBoolean(tiPrefix + "EMA_en_ma1", cTiConfig.expMa.getSma1()));
        cTiConfig.expMa.setSma2(sp.getBoolean(tiPrefix + "EMA_en_ma2", cTiConfig.expMa.getSma2()));
        cTiConfig.expMa.setSma3(sp.getBoolean(tiPrefix + "EMA_en_ma3", cTiConfig.expMa.getSma3()));
        cTiConfig.expMa.setSma4(sp.getBoolean(tiPrefix + "EMA_en_ma4", cTiConfig.expMa.getSma4()));
        cTiConfig.weightedMa.setType(sp.getInt(tiPrefix + "WMA_Type", cTiConfig.weightedMa.getType()));
        cTiConfig.weightedMa.setDay1(sp.getInt(tiPrefix + "WMA_ma1", cTiConfig.weightedMa.getDay1()));
        cTiConfig.weightedMa.setDay2(sp.getInt(tiPrefix + "WMA_ma2", cTiConfig.weightedMa.getDay2()));
        cTiConfig.weightedMa.setDay3(sp.getInt(tiPrefix + "WMA_ma3", cTiConfig.weightedMa.getDay3()));
        cTiConfig.weightedMa.setDay4(sp.getInt(tiPrefix + "WMA_ma4", cTiConfig.weightedMa.getDay4()));
        cTiConfig.weightedMa.setSma1(sp.getBoolean(tiPrefix + "WMA_en_ma1", cTiConfig.weightedMa.getSma1()));
        cTiConfig.weightedMa.setSma2(sp.getBoolean(tiPrefix + "WMA_en_ma2", cTiConfig.weightedMa.getSma2()));
        cTiConfig.weightedMa.setSma3(sp.getBoolean(tiPrefix + "WMA_en_ma3", cTiConfig.weightedMa.getSma3()));
        cTiConfig.weightedMa.setSma4(sp.getBoolean(tiPrefix + "WMA_en_ma4", cTiConfig.weightedMa.getSma4()));

        cTiConfig.boll.setBollDays(sp.getInt(tiPrefix + "BB_interval", cTiConfig.boll.getBollDays()));
        // SharedPreferences has no double type, so the value is narrowed to float both as the
        // default and in storage. A wider value comes back rounded to float precision after a save
        // and load.
        cTiConfig.boll.setNoStdDev(sp.getFloat(tiPrefix + "BB_noStdDev", (float)cTiConfig.boll.getNoStdDev()));

        // Both SAR speeds take the same float route, so after a round trip a value such as 0.02
        // returns as the nearest float rather than the exact decimal.
        cTiConfig.sar.setMinSpeed(sp.getFloat(tiPrefix + "SAR_minSpeed", (float)cTiConfig.sar.getMinSpeed()));
        cTiConfig.sar.setMaxSpeed(sp.getFloat(tiPrefix + "SAR_maxSpeed", (float)cTiConfig.sar.getMaxSpeed()));

        cTiConfig.dmi.setDayInterval(sp.getInt(tiPrefix + "DMI_interval", cTiConfig.dmi.getDayInterval()));
        cTiConfig.dmi.setShowADXR(sp.getBoolean(tiPrefix + "DMI_showAdxr", cTiConfig.dmi.getShowADXR()));

        cTiConfig.macd.setMacd1(sp.getInt(tiPrefix + "MACD_macd1", cTiConfig.macd.getMacd1()));
        cTiConfig.macd.setMacd2(sp.getInt(tiPrefix + "MACD_macd2", cTiConfig.macd.getMacd2()));
        cTiConfig.macd.setDiff(sp.getInt(tiPrefix + "MACD_diff", cTiConfig.macd.getDiff()));

        cTiConfig.obv.setbWc(sp.getBoolean(tiPrefix + "OBV_bwc", cTiConfig.obv.getbWc()));

        cTiConfig.roc.setDayInterval(sp.getInt(tiPrefix + "ROC_interval", cTiConfig.roc.getDayInterval()));

        cTiConfig.rsi.setDay(sp.getInt(tiPrefix + "RSI_interval", cTiConfig.rsi.getDay()));
        cTiConfig.rsi.setSmaDay(sp.getInt(tiPrefix + "RSI_sma", cTiConfig.rsi.getSmaDay()));

        cTiConfig.stc.setKDay(sp.getInt(tiPrefix + "STC_K", cTiConfig.stc.getKDay()));
        cTiConfig.stc.setDDay(sp.getInt(tiPrefix + "STC_D", cTiConfig.stc.getDDay()));
        // stcSlow uses its own STCL_ keys, so its periods are stored apart from stc's. Neither
        // object's type is persisted, so stc keeps the 1 set in getHardCodeConfig.
        cTiConfig.stcSlow.setpKDay(sp.getInt(tiPrefix + "STCL_K", cTiConfig.stcSlow.getpKDay()));
        cTiConfig.stcSlow.setpDDay(sp.getInt(tiPrefix + "STCL_D", cTiConfig.stcSlow.getpDDay()));

        cTiConfig.vol.setSmaDay(sp.getInt(tiPrefix + "VOL_sma", cTiConfig.vol.getSmaDay()));

        // The Williams period goes through getN_diff/setN_diff under the WILL_interval key.
        // Renaming any key here orphans values already saved under the old name.
        cTiConfig.williams.setN_diff(sp.getInt(tiPrefix + "WILL_interval", cTiConfig.williams.getN_diff()));
        cTiConfig.williams.setSmaDay(sp.getInt(tiPrefix + "WILL_sma", cTiConfig.williams.getSmaDay()));

        // KDJ has three periods and three visibility flags. The flags are read with getBoolean and
        // default to whatever the isShow getters currently return.
        cTiConfig.kdj.setRsvDay(sp.getInt(tiPrefix + "KDJ_RSV", cTiConfig.kdj.getRsvDay()));
        cTiConfig.kdj.setkDay(sp.getInt(tiPrefix + "KDJ_K", cTiConfig.kdj.getkDay()));
        cTiConfig.kdj.setdDay(sp.getInt(tiPrefix + "KDJ_D", cTiConfig.kdj.getdDay()));
        cTiConfig.kdj.setShowK(sp.getBoolean(tiPrefix + "KDJ_showK", cTiConfig.kdj.isShowK()));
        cTiConfig.kdj.setShowD(sp.getBoolean(tiPrefix + "KDJ_showD", cTiConfig.kdj.isShowD()));
        cTiConfig.kdj.setShowJ(sp.getBoolean(tiPrefix + "KDJ_showJ", cTiConfig.kdj.isShowJ()));
    }

    /**
     * Writes every field under the same keys that loadTiSettings reads, but only into the Editor;
     * nothing reaches storage until the caller commits or applies it. Keys are overwritten, so
     * saving twice for one pane keeps the latest values.
     */
    private static void saveTiSettings(final String tiPrefix, TiSettings settings, SharedPreferences.Editor sp) {
        TiSettings cTiConfig = settings;

        sp.putInt(tiPrefix + "MA_Type", cTiConfig.simpleMa.getType());
        sp.putInt(tiPrefix + "MA_ma1", cTiConfig.simpleMa.getDay1());
        sp.putInt(tiPrefix + "MA_ma2", cTiConfig.simpleMa.getDay2());
        sp.putInt(tiPrefix + "MA_ma3", cTiConfig.simpleMa.getDay3());
        sp.putInt(tiPrefix + "MA_ma4", cTiConfig.simpleMa.getDay4());
        sp.putBoolean(tiPrefix + "MA_en_ma1", cTiConfig.simpleMa.getSma1());
        sp.putBoolean(tiPrefix + "MA_en_ma2", cTiConfig.simpleMa.getSma2());
        sp.putBoolean(tiPrefix + "MA_en_ma3", cTiConfig.simpleMa.getSma3());
        sp.putBoolean(tiPrefix + "MA_en_ma4", cTiConfig.simpleMa.getSma4());
        sp.putInt(tiPrefix + "EMA_Type", cTiConfig.expMa.getType());
        sp.putInt(tiPrefix + "EMA_ma1", cTiConfig.expMa.getDay1());
        sp.putInt(tiPrefix + "EMA_ma2", cTiConfig.expMa.getDay2());
        sp.putInt(tiPrefix + "EMA_ma3", cTiConfig.expMa.getDay3());
        sp.putInt(tiPrefix + "EMA_ma4", cTiConfig.expMa.getDay4());
        sp.putBoolean(tiPrefix + "EMA_en_ma1", cTiConfig.expMa.getSma1());
        sp.putBoolean(tiPrefix + "EMA_en_ma2", cTiConfig.expMa.getSma2());
        sp.putBoolean(tiPrefix + "EMA_en_ma3", cTiConfig.expMa.getSma3());
        sp.putBoolean(tiPrefix + "EMA_en_ma4", cTiConfig.expMa.getSma4());
        sp.putInt(tiPrefix + "WMA_Type", cTiConfig.weightedMa.getType());
        sp.putInt(tiPrefix + "WMA_ma1", cTiConfig.weightedMa.getDay1());
        sp.putInt(tiPrefix + "WMA_ma2", cTiConfig.weightedMa.getDay2());
        sp.putInt(tiPrefix + "WMA_ma3", cTiConfig.weightedMa.getDay3());
        sp.putInt(tiPrefix + "WMA_ma4", cTiConfig.weightedMa.getDay4());
        sp.putBoolean(tiPrefix + "WMA_en_ma1", cTiConfig.weightedMa.getSma1());
        sp.putBoolean(tiPrefix + "WMA_en_ma2", cTiConfig.weightedMa.getSma2());
        sp.putBoolean(tiPrefix + "WMA_en_ma3", cTiConfig.weightedMa.getSma3());
        sp.putBoolean(tiPrefix + "WMA_en_ma4", cTiConfig.weightedMa.getSma4());

        sp.putInt(tiPrefix + "BB_interval", cTiConfig.boll.getBollDays());
        // Stored as float to match the getFloat read in loadTiSettings; a putInt here would make
        // that read throw.
        sp.putFloat(tiPrefix + "BB_noStdDev", (float)cTiConfig.boll.getNoStdDev());

        sp.putFloat(tiPrefix + "SAR_minSpeed", (float)cTiConfig.sar.getMinSpeed());
        sp.putFloat(tiPrefix + "SAR_maxSpeed", (float)cTiConfig.sar.getMaxSpeed());

        sp.putInt(tiPrefix + "DMI_interval", cTiConfig.dmi.getDayInterval());
        sp.putBoolean(tiPrefix + "DMI_showAdxr", cTiConfig.dmi.getShowADXR());

        sp.putInt(tiPrefix + "MACD_macd1", cTiConfig.macd.getMacd1());
        sp.putInt(tiPrefix + "MACD_macd2", cTiConfig.macd.getMacd2());
        sp.putInt(tiPrefix + "MACD_diff", cTiConfig.macd.getDiff());

        sp.putBoolean(tiPrefix + "OBV_bwc", cTiConfig.obv.getbWc());

        sp.putInt(tiPrefix + "ROC_interval", cTiConfig.roc.getDayInterval());

        sp.putInt(tiPrefix + "RSI_interval", cTiConfig.rsi.getDay());
        sp.putInt(tiPrefix + "RSI_sma", cTiConfig.rsi.getSmaDay());

        sp.putInt(tiPrefix + "STC_K", cTiConfig.stc.getKDay());
        sp.putInt(tiPrefix + "STC_D", cTiConfig.stc.getDDay());
        sp.putInt(tiPrefix + "STCL_K", cTiConfig.stcSlow.getpKDay());
        sp.putInt(tiPrefix + "STCL_D", cTiConfig.stcSlow.getpDDay());

        sp.putInt(tiPrefix + "VOL_sma", cTiConfig.vol.getSmaDay());

        sp.putInt(tiPrefix + "WILL_interval", cTiConfig.williams.getN_diff());
        sp.putInt(tiPrefix + "WILL_sma", cTiConfig.williams.getSmaDay());

        sp.putInt(tiPrefix + "KDJ_RSV", cTiConfig.kdj.getRsvDay());
        sp.putInt(tiPrefix + "KDJ_K", cTiConfig.kdj.getkDay());
        sp.putInt(tiPrefix + "KDJ_D", cTiConfig.kdj.getdDay());
        sp.putBoolean(tiPrefix + "KDJ_showK", cTiConfig.kdj.isShowK());
        sp.putBoolean(tiPrefix + "KDJ_showD", cTiConfig.kdj.isShowD());
        sp.putBoolean(tiPrefix + "KDJ_showJ", cTiConfig.kdj.isShowJ());
    }

    /**
     * Gives each pane its own key namespace, so "Main" yields "Chart Main Ti-". Two panes with the
     * same name share all their keys, and a null name becomes "Chart null Ti-" through string
     * concatenation.
     */
    private static String tiPrefix(final String paneName) {
        return "Chart "+paneName+" Ti-";
    }

    /**
     * Copies each value from src into the parameter objects that des already holds, so des keeps
     * its own objects instead of taking src's. Both arguments need every parameter object
     * non-null. The stc and stcSlow types are not copied, so each side keeps its own.
     */
    public static void fillConfigByConfig(TiSettings des, TiSettings src) {
        des.simpleMa.setType(src.simpleMa.getType());
        des.simpleMa.setDay1(src.simpleMa.getDay1());
        des.simpleMa.setDay2(src.simpleMa.getDay2());
        des.simpleMa.setDay3(src.simpleMa.getDay3());
        des.simpleMa.setDay4(src.simpleMa.getDay4());
        des.simpleMa.setSma1(src.simpleMa.getSma1());
        des.simpleMa.setSma2(src.simpleMa.getSma2());
        des.simpleMa.setSma3(src.simpleMa.getSma3());
        des.simpleMa.setSma4(src.simpleMa.getSma4());
        des.expMa.setType(src.expMa.getType());
        des.expMa.setDay1(src.expMa.getDay1());
        des.expMa.setDay2(src.expMa.getDay2());
        des.expMa.setDay3(src.expMa.getDay3());
        des.expMa.setDay4(src.expMa.getDay4());
        des.expMa.setSma1(src.expMa.getSma1());
        des.expMa.setSma2(src.expMa.getSma2());
        des.expMa.setSma3(src.expMa.getSma3());
        des.expMa.setSma4(src.expMa.getSma4());
        des.weightedMa.setType(src.weightedMa.getType());
        des.weightedMa.setDay1(src.weightedMa.getDay1());
        des.weightedMa.setDay2(src.weightedMa.getDay2());
        des.weightedMa.setDay3(src.weightedMa.getDay3());
        des.weightedMa.setDay4(src.weightedMa.getDay4());
        des.weightedMa.setSma1(src.weightedMa.getSma1());
        des.weightedMa.setSma2(src.weightedMa.getSma2());
        des.weightedMa.setSma3(src.weightedMa.getSma3());
        des.weightedMa.setSma4(src.weightedMa.getSma4());

        des.boll.setBollDays(src.boll.getBollDays());
        // Passes the getter's value straight through, so unlike the save path a copy does no float
        // narrowing.
        des.boll.setNoStdDev(src.boll.getNoStdDev());

        des.sar.setMinSpeed(src.sar.getMinSpeed());
        des.sar.setMaxSpeed(src.sar.getMaxSpeed());

        des.dmi.setDayInterval(src.dmi.getDayInterval());
        des.dmi.setShowADXR(src.dmi.getShowADXR());

        des.macd.setMacd1(src.macd.getMacd1());
        des.macd.setMacd2(src.macd.getMacd2());
        des.macd.setDiff(src.macd.getDiff());
        des.obv.setbWc(src.obv.getbWc());
        des.roc.setDayInterval(src.roc.getDayInterval());

        des.rsi.setDay(src.rsi.getDay());
        des.rsi.setSmaDay(src.rsi.getSmaDay());

        des.stc.setKDay(src.stc.getKDay());
        des.stc.setDDay(src.stc.getDDay());
        des.stcSlow.setpKDay(src.stcSlow.getpKDay());
        des.stcSlow.setpDDay(src.stcSlow.getpDDay());

        des.vol.setSmaDay(src.vol.getSmaDay());

        des.williams.setN_diff(src.williams.getN_diff());
        des.williams.setSmaDay(src.williams.getSmaDay());

        des.kdj.setRsvDay(src.kdj.getRsvDay());
        des.kdj.setkDay(src.kdj.getkDay());
        des.kdj.setdDay(src.kdj.getdDay());
        des.kdj.setShowK(src.kdj.isShowK());
        des.kdj.setShowD(src.kdj.isShowD());
        des.kdj.setShowJ(src.kdj.isShowJ());
    }

    /**
     * Returns a new TiSettings on each call with every field filled, so load, save and copy can
     * dereference all of them. Apart from the types set here, each value comes from the parameter
     * class's own constructor.
     */
    public static TiSettings getHardCodeConfig() {
        TiSettings defaultConfig = new TiSettings();
        defaultConfig.simpleMa = new MaParameter();
        // The three MaParameter slots share one class and differ here only by type: 0, 1 and 2.
        defaultConfig.simpleMa.setType(0);

        defaultConfig.expMa = new MaParameter();
        defaultConfig.expMa.setType(1);

        defaultConfig.weightedMa = new MaParameter();
        defaultConfig.weightedMa.setType(2);

        defaultConfig.boll = new BBollParameter();
        defaultConfig.sar = new SarParameter();
        defaultConfig.dmi = new DmiParameter();

        defaultConfig.macd = new MacdParameter();
        defaultConfig.obv = new ObvParameter();
        defaultConfig.roc = new RocParameter();
        defaultConfig.rsi = new SriParameter();

        defaultConfig.stc = new StcParameter();
        // Only stc gets type 1; stcSlow keeps its constructor's type, and because no key stores
        // either type, both survive every load.
        defaultConfig.stc.setType(1);
        defaultConfig.stcSlow = new StcParameter();

        defaultConfig.vol = new VolParameter();
        defaultConfig.williams = new WillianParameter();
        defaultConfig.kdj = new KDJParameter();

        return defaultConfig;
    }

    /**
     * A pane with no saved keys gets exactly the hard-coded defaults. Each call builds a new
     * object, so a caller can change the result without affecting another caller's copy.
     */
    public static TiSettings getTiUsedConfig(final String paneName, SharedPreferences sp) {
        TiSettings ti = getHardCodeConfig();

        loadTiSettings(tiPrefix(paneName), ti, sp);

        return ti;
    }

    /**
     * The caller owns the Editor and must commit or apply it. A later getTiUsedConfig with the
     * same pane name then reads these values back.
     */
    public static void setTiUsedConfig(final String paneName, TiSettings ti, SharedPreferences.Editor sp) {
        saveTiSettings(tiPrefix(paneName), ti, sp);
    }

    /**
     * Mutable holder with one parameter object per indicator; every field is public and starts out
     * null.
     */
    public static class TiSettings {
        public MaParameter simpleMa;
        public MaParameter expMa;
        public MaParameter weightedMa;
        public BBollParameter boll;
        public SarParameter sar;

        public DmiParameter dmi;
        public MacdParameter macd;
        public ObvParameter obv;
        public RocParameter roc;
        public SriParameter rsi;
        public StcParameter stc;
        public StcParameter stcSlow;
        public VolParameter vol;
        public WillianParameter williams;

        public KDJParameter kdj;

        /**
         * Because the constructor is protected, instances come only from this package or from
         * subclasses. A bare new TiSettings() has null fields that every helper here dereferences,
         * so build one through getHardCodeConfig.
         */
        protected TiSettings() {
        }
    }
}
