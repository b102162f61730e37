/*
 * Dimension resource ids as static, non-final int fields, read at run time and open to
 * reassignment by any code. Several names repeat names in IntegerIds with different values, for
 * example com_talrotia_remark_tv is 2131165319 here and 2131361802 there, so the class name
 * decides which id a caller gets.
 */
package app.resources3;

/** Dimension resources ids */
public abstract class DimenIds {

    /**
     * The two chart menu item fields, 2131165275 and 2131165276, are declared first but are not
     * the lowest values; activity_horizontal_margin below holds 2131165266.
     */
    public static int chart_menuItem_margin = 2131165275;
    public static int chart_menuItem_txtSize = 2131165276;

    public static int activity_horizontal_margin = 2131165266;
    public static int activity_vertical_margin = 2131165267;
    public static int chartToolbarFont = 2131165274;
    public static int com_talrotia_acc_item_tv = 2131165278;
    public static int com_talrotia_acc_section_item_tv = 2131165279;
    public static int com_talrotia_field_header_tv = 2131165291;
    public static int com_talrotia_listview_margin = 2131165304;
    public static int com_talrotia_line_separator_tv = 2131165300;
    public static int com_talrotia_remark_tv = 2131165319;
    public static int com_talrotia_setting_item_tv = 2131165325;
    public static int com_talrotia_setting_section_item_tv = 2131165327;
    /**
     * Declared left, top, right, bottom, but the values are l 2131165322, t 2131165324, r
     * 2131165323, b 2131165321, so neither declaration order nor value order gives the sides; pick
     * each by its suffix.
     */
    public static int com_talrotia_setting_item_l = 2131165322;
    public static int com_talrotia_setting_item_t = 2131165324;
    public static int com_talrotia_setting_item_r = 2131165323;
    public static int com_talrotia_setting_item_b = 2131165321;
    /**
     * The section set repeats this in another order: t 2131165330, l 2131165328, r 2131165329, b
     * 2131165326.
     */
    public static int com_talrotia_setting_section_t = 2131165330;
    public static int com_talrotia_setting_section_l = 2131165328;
    public static int com_talrotia_setting_section_r = 2131165329;
    public static int com_talrotia_setting_section_b = 2131165326;
    /**
     * com_talrotia_listview_title and its future_record variant are separate values, 2131165305
     * and 2131165306.
     */
    public static int com_talrotia_listview_title = 2131165305;
    public static int com_talrotia_listview_title_future_record = 2131165306;
    public static int com_talrotia_sort_margin = 2131165331;
    public static int com_talrotia_title_tv = 2131165333;
    public static int com_talrotia_title_icon_margin = 2131165332;
    public static int com_talrotia_setting_item_alert = 2131165320;
    public static int com_talrotia_news_time_tv = 2131165311;
    public static int com_talrotia_quote_line_padding = 2131165314;
    public static int com_talrotia_list_stock_no = 2131165302;
    public static int com_talrotia_list_stock_name = 2131165301;
    public static int com_talrotia_list_stock_nominal = 2131165303;
    /**
     * The future spacing fields are declared out of value order, starting at
     * com_talrotia_future_item_margin 2131165294 and reaching com_talrotia_future_list_divid
     * 2131165297, with com_talrotia_future_nol_line_maigin 2131165299 in between.
     */
    public static int com_talrotia_future_item_margin = 2131165294;
    public static int com_talrotia_future_data_maigin = 2131165292;
    public static int com_talrotia_future_left_right_margin = 2131165296;
    public static int com_talrotia_future_depth_line = 2131165293;
    public static int com_talrotia_future_nol_line_maigin = 2131165299;
    public static int com_talrotia_future_left_margin2 = 2131165295;
    public static int com_talrotia_future_list_padding = 2131165298;
    public static int com_talrotia_future_list_divid = 2131165297;
    public static int com_talrotia_login_top_bottom_margin = 2131165308;
    public static int com_talrotia_login_left_right_margin = 2131165307;
    public static int com_talrotia_remark_text_size = 2131165318;
    public static int com_talrotia_oder_summary_pading = 2131165312;

    /**
     * normalSize holds 2131165288 and largeSize the lower 2131165287, so size cannot be inferred
     * from the numbers.
     */
    public static int com_talrotia_chart_tiPop_normalSize = 2131165288;
    public static int com_talrotia_chart_tiPop_largeSize = 2131165287;
    public static int com_talrotia_chart_ti_margin = 2131165289;
    public static int com_talrotia_chart_quote_margin = 2131165283;
    public static int com_talrotia_chart_quote_field_name = 2131165281;
    public static int com_talrotia_chart_quote_field_value = 2131165282;
    public static int com_talrotia_chart_control_margin_left = 2131165280;
    public static int com_talrotia_chart_setting_layout_margin = 2131165284;
    public static int com_talrotia_chart_time_tab_padding = 2131165290;
    public static int com_talrotia_chart_setting_mmargin = 2131165286;
    public static int com_talrotia_chart_setting_menu_ti_top = 2131165285;
    public static int com_talrotia_price_alerted_left_right = 2131165313;

    /**
     * Three quote static fields with consecutive values 2131165315 to 2131165317.
     */
    public static int com_talrotia_quote_static_data = 2131165315;
    public static int com_talrotia_quote_static_field = 2131165316;
    public static int com_talrotia_quote_static_underlying = 2131165317;

    public static int com_talrotia_widget_border_conner = 2131165334;
}
