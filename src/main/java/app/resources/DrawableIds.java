/*
 * Holds integer IDs for drawables as public static fields on an abstract class that has no
 * instance members, so callers read each one directly by name, such as
 * DrawableIds.com_talrotia_close, with no lookup step. Every value is distinct. The values rise in
 * the same order as the field names sorted by character code. The fields are not final, so they
 * are not compile-time constants: a switch cannot use them as case labels, and any assignment to
 * one is seen by every later reader in the process.
 */
package app.resources;

/**
 * Class containing all the drawables.
 */
public abstract class DrawableIds {

    /**
     * Each field is a bare int with no type tag, so an ID from the layout or view classes also
     * compiles wherever one of these is expected. Only the numeric range tells them apart, which
     * here runs from 2131230872 to 2131231382.
     */
    public static int com_talrotia_broker_tw = 2131230872;
    public static int com_talrotia_broker_us = 2131230873;
    public static int com_talrotia_btn_check_off = 2131230874;
    public static int com_talrotia_btn_check_off_disabled = 2131230875;
    public static int com_talrotia_btn_check_off_selected = 2131230876;
    public static int com_talrotia_btn_check_on = 2131230877;
    public static int com_talrotia_btn_check_on_disabled = 2131230878;
    public static int com_talrotia_btn_check_on_selected = 2131230879;
    /**
     * Character-code sorting puts this name after com_talrotia_btn_check_on_selected, because '_'
     * (95) is below 'b' (98). That matches its larger value, 2131230880 against 2131230879.
     */
    public static int com_talrotia_btn_checkbox_below_21 = 2131230880;
    /**
     * The values are not contiguous: the step from 2131230880 to 2131230885 leaves four numbers
     * unused, so an ID cannot be worked out by counting from a neighbouring field.
     */
    public static int com_talrotia_chart_close = 2131230885;
    public static int com_talrotia_chart_keyboard_selected_bg = 2131230886;
    public static int com_talrotia_chart_pop_edittext = 2131230887;
    public static int com_talrotia_chart_pulldown_bg = 2131230888;
    public static int com_talrotia_chart_pulldown_selected_bg = 2131230889;
    public static int com_talrotia_chart_search__cornor = 2131230890;
    public static int com_talrotia_chart_search__cornor_classic = 2131230891;
    public static int com_talrotia_chart_ti_menu_bg = 2131230892;
    public static int com_talrotia_chart_ti_menu_bg_classic = 2131230893;
    public static int com_talrotia_chart_ti_menu_bg_dark = 2131230894;
    /**
     * Names that differ only in a word such as green or red, or up or down, still each hold their
     * own value. For example, com_talrotia_classic_down_green is 2131230900 and
     * com_talrotia_classic_down_red is 2131230901.
     */
    public static int com_talrotia_classic_down_green = 2131230900;
    public static int com_talrotia_classic_down_red = 2131230901;
    public static int com_talrotia_classic_ipo_arrow_left = 2131230906;
    public static int com_talrotia_classic_refreshing = 2131230911;
    public static int com_talrotia_classic_up_green = 2131230918;
    public static int com_talrotia_classic_up_red = 2131230919;
    public static int com_talrotia_close = 2131230920;
    public static int com_talrotia_custom_toast_round_background = 2131230924;
    public static int com_talrotia_dark_down_green = 2131230931;
    public static int com_talrotia_dark_down_red = 2131230932;
    public static int com_talrotia_dark_keyboard_num_selector = 2131230942;
    public static int com_talrotia_dark_keypad_back = 2131230944;
    public static int com_talrotia_dark_up_green = 2131230966;
    public static int com_talrotia_dark_up_red = 2131230967;
    public static int com_talrotia_icon_refresh = 2131231009;
    public static int com_talrotia_icon_search = 2131231010;
    public static int com_talrotia_icon_submenu_arrow = 2131231012;
    public static int com_talrotia_icon_submenu_arrow_right = 2131231013;
    public static int com_talrotia_icon_submenu_arrow_up = 2131231015;
    public static int com_talrotia_quote_small_chart_spinner_bg_classic = 2131231091;
    public static int com_talrotia_quote_small_chart_spinner_bg_dark = 2131231092;
    public static int com_talrotia_round_background_toast = 2131231096;
    public static int com_talrotia_roundrect_bg = 2131231097;
    public static int com_talrotia_submenu_arrow = 2131231106;
    public static int com_talrotia_submenu_arrow_up = 2131231107;
    public static int com_talrotia_tick_dropdown = 2131231111;
    public static int com_talrotia_zoom_in = 2131231149;
    public static int com_talrotia_zoom_out = 2131231150;
    public static int ic_camera_alt_black = 2131231206;
    public static int ic_image_black = 2131231214;
    /**
     * Highest drawable value shown, 2131231382; it sits 168 above the previous field.
     */
    public static int toast_frame_font_zoom_set = 2131231382;

}
