/*
 * Holds integer IDs for layouts as public static, non-final fields on an abstract class, read by
 * name with no lookup step. The values are distinct and increase with the field names in
 * character-code order. They run from 2131492945 to 2131493163, a range that overlaps neither the
 * drawable IDs nor the view IDs.
 */
package app.resources;

/**
 * Class containing all the layouts.
 * 
 */
public abstract class LayoutIds {

    public static int com_talrotia_activity_chart = 2131492945;
    public static int com_talrotia_chart_bid_ask_item = 2131492972;
    /**
     * From here down to com_talrotia_chart_ti_setting_main_ly the values form an unbroken run,
     * 2131492974 to 2131493004. The number 2131492973, between the previous field and this one, is
     * unused.
     */
    public static int com_talrotia_chart_interval_menu = 2131492974;
    public static int com_talrotia_chart_keyboard_ac_list_item = 2131492975;
    public static int com_talrotia_chart_keyboard_future_index_grid_item = 2131492976;
    public static int com_talrotia_chart_keyboard_future_index_list_item = 2131492977;
    public static int com_talrotia_chart_keyboard_index_future_item = 2131492978;
    public static int com_talrotia_chart_keyboard_main = 2131492979;
    public static int com_talrotia_chart_lasttrans_item = 2131492980;
    public static int com_talrotia_chart_main = 2131492981;
    /**
     * com_talrotia_chart_main, com_talrotia_chart_main_prot and com_talrotia_chart_mainshape_menu
     * take 2131492981, 2131492982 and 2131492983. The shorter name sorts first, and '_' (95) sorts
     * before 's' (115).
     */
    public static int com_talrotia_chart_main_prot = 2131492982;
    public static int com_talrotia_chart_mainshape_menu = 2131492983;
    public static int com_talrotia_chart_prosticks_main = 2131492984;
    public static int com_talrotia_chart_quote = 2131492985;
    public static int com_talrotia_chart_right_panel = 2131492986;
    public static int com_talrotia_chart_setting = 2131492987;
    public static int com_talrotia_chart_setting_bb = 2131492988;
    public static int com_talrotia_chart_setting_dmi = 2131492989;
    public static int com_talrotia_chart_setting_kdj = 2131492990;
    public static int com_talrotia_chart_setting_left_adapter = 2131492991;
    public static int com_talrotia_chart_setting_macd = 2131492992;
    public static int com_talrotia_chart_setting_obv = 2131492993;
    public static int com_talrotia_chart_setting_roc = 2131492994;
    public static int com_talrotia_chart_setting_rsi = 2131492995;
    public static int com_talrotia_chart_setting_sar = 2131492996;
    public static int com_talrotia_chart_setting_sma = 2131492997;
    public static int com_talrotia_chart_setting_stc = 2131492998;
    public static int com_talrotia_chart_setting_stcl = 2131492999;
    public static int com_talrotia_chart_setting_vol = 2131493000;
    public static int com_talrotia_chart_setting_will = 2131493001;
    public static int com_talrotia_chart_ti_menu = 2131493002;
    public static int com_talrotia_chart_ti_menu_item = 2131493003;
    public static int com_talrotia_chart_ti_setting_main_ly = 2131493004;
    /**
     * After the contiguous chart run the values jump, from 2131493004 to 2131493020 here.
     * Neighbouring fields therefore give no hint of how wide a gap is.
     */
    public static int com_talrotia_custom_spinner_item = 2131493020;
    public static int com_talrotia_custom_toast = 2131493024;
    public static int com_talrotia_dividend_foot = 2131493026;
    public static int com_talrotia_keyboard_number = 2131493078;
    /**
     * Largest layout value, 2131493163. It is 85 above com_talrotia_keyboard_number, so the
     * numbers in between are not used by any field here.
     */
    public static int com_talrotia_photo_handling_alert_layout = 2131493163;
    

}
