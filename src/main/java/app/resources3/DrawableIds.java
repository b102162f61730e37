/*
 * Holds a flat table of named int values, one public static field per name, with no methods and no
 * logic of its own. Other code gets a value by naming a field on the class, so each field name
 * works as a key and its number as the result. The values rise strictly from the first field to
 * the last, no two are equal, and all of them lie between 2131230806 and 2131231400, well inside
 * the int range. Because no field is final, every read happens at run time and any assignment made
 * elsewhere is seen by all later readers.
 */
package app.resources3;

/**
 * Being abstract, the class cannot be created with new, and nothing here needs an instance: every
 * member is static and is reached through the class name. It declares no constructor, so an empty
 * default one exists and only a subclass could be instantiated. The first read of any field here
 * starts the class's static initialization, which stores all 476 values in declaration order
 * before that read returns.
 */
public abstract class DrawableIds {
    /**
     * This is the smallest value in the table, and each later field holds a larger one. Since the
     * fields lack final, none is a constant expression. That means none can serve as a case label
     * in a switch statement, and code that uses them compiles to a field read rather than a copied
     * number. A chain of if/else comparisons is the way to branch on these values.
     */
    public static  int account_deletion = 2131230806;
    public static  int active = 2131230807;
    public static  int addpic = 2131230808;
    /**
     * Numbering resumes here after a jump: 2131230809 and 2131230810 belong to no field in this
     * class. A loop that steps by one from the first value to the last will meet numbers like
     * these that map to no name.
     */
    public static  int bg_pin = 2131230811;
    public static  int border_line = 2131230812;
    public static  int bs_btn_bg = 2131230813;
    /**
     * The plain and reverse forms sit next to each other, 2131230813 and 2131230814, but only
     * because of where they are declared. Other pairs in the table are spaced quite differently,
     * so no rule for finding one value from the other holds across the table.
     */
    public static  int bs_btn_bg_reverse = 2131230814;
    public static  int bs_btn_disabled_bg = 2131230815;
    public static  int bs_btn_disabled_bg_reverse = 2131230816;
    public static  int bs_btn_enabled_bg_reverse = 2131230817;
    public static  int bs_check_box_before_21 = 2131230818;
    public static  int bs_circle_active = 2131230819;
    public static  int bs_circle_inactive = 2131230820;
    public static  int bs_clickable_btn = 2131230821;
    public static  int bs_date_bg = 2131230822;
    public static  int bs_dividen_setting_list_item_body_bg = 2131230823;
    public static  int bs_dividen_setting_list_item_header_bg = 2131230824;
    public static  int bs_error = 2131230825;
    public static  int bs_radio_button_before_21 = 2131230826;
    public static  int bs_radiobutton_btn_bg = 2131230827;
    public static  int bs_radiobutton_btn_selected_bg = 2131230828;
    public static  int bs_radiobutton_btn_unselected_bg = 2131230829;
    public static  int bs_sign_bg = 2131230830;
    /**
     * Four values, 2131230831 to 2131230834, are skipped before this field, and four more,
     * 2131230836 to 2131230839, are skipped before the next one.
     */
    public static  int btn_phone = 2131230835;
    public static  int buttonselectshape = 2131230840;
    public static  int buttonshape = 2131230841;
    public static  int buttonshape_down = 2131230842;
    public static  int cancle_round_bg = 2131230843;
    public static  int cancle_round_bg_classic = 2131230844;
    public static  int classic_theme = 2131230845;
    public static  int cn_launcher = 2131230846;
    /**
     * From this field through the one holding 2131230879, the values go up by exactly one per line
     * with no gaps.
     */
    public static  int com_talrotia_a_tab_textcolor_classic = 2131230847;
    public static  int com_talrotia_a_tab_textcolor_dark = 2131230848;
    public static  int com_talrotia_account_data = 2131230849;
    public static  int com_talrotia_account_dereg = 2131230850;
    public static  int com_talrotia_account_fa = 2131230851;
    public static  int com_talrotia_account_guide = 2131230852;
    public static  int com_talrotia_account_logout = 2131230853;
    public static  int com_talrotia_account_msg = 2131230854;
    public static  int com_talrotia_account_notification = 2131230855;
    public static  int com_talrotia_account_rectangle = 2131230856;
    public static  int com_talrotia_account_refresh = 2131230857;
    public static  int com_talrotia_account_setting = 2131230858;
    public static  int com_talrotia_account_terms = 2131230859;
    public static  int com_talrotia_account_voice = 2131230860;
    public static  int com_talrotia_add_code = 2131230861;
    public static  int com_talrotia_asc = 2131230862;
    public static  int com_talrotia_back = 2131230863;
    public static  int com_talrotia_black_boarder = 2131230864;
    public static  int com_talrotia_black_edittext = 2131230865;
    public static  int com_talrotia_blue_edittext_dark = 2131230866;
    public static  int com_talrotia_bottom_bar_highlight = 2131230867;
    public static  int com_talrotia_broker_cn = 2131230868;
    public static  int com_talrotia_broker_eu = 2131230869;
    public static  int com_talrotia_broker_hk = 2131230870;
    public static  int com_talrotia_broker_others = 2131230871;
    public static  int com_talrotia_broker_tw = 2131230872;
    public static  int com_talrotia_broker_us = 2131230873;
    public static  int com_talrotia_btn_check_off = 2131230874;
    public static  int com_talrotia_btn_check_off_disabled = 2131230875;
    public static  int com_talrotia_btn_check_off_selected = 2131230876;
    public static  int com_talrotia_btn_check_on = 2131230877;
    public static  int com_talrotia_btn_check_on_disabled = 2131230878;
    public static  int com_talrotia_btn_check_on_selected = 2131230879;
    /**
     * 2131230880 is skipped here, so this value is two above the one before it.
     */
    public static  int com_talrotia_btn_dark_buy = 2131230881;
    public static  int com_talrotia_btn_dark_sell = 2131230882;
    public static  int com_talrotia_bullet_active = 2131230883;
    public static  int com_talrotia_bullet_inactive = 2131230884;
    /**
     * Ten values, 2131230885 to 2131230894, are unused before this one. It begins a run that
     * climbs by one per line up to 2131230919.
     */
    public static  int com_talrotia_classic_asc = 2131230895;
    /**
     * The classic and dark buy backgrounds hold 2131230896 and 2131230926, thirty apart. The
     * matching sell pair differs by fifty, so code choosing between the two looks must name each
     * field and cannot add a fixed offset.
     */
    public static  int com_talrotia_classic_buy_bg = 2131230896;
    public static  int com_talrotia_classic_commodity_oil = 2131230897;
    public static  int com_talrotia_classic_desc = 2131230898;
    public static  int com_talrotia_classic_dialog_bg = 2131230899;
    public static  int com_talrotia_classic_down_green = 2131230900;
    public static  int com_talrotia_classic_down_red = 2131230901;
    public static  int com_talrotia_classic_edittext2 = 2131230902;
    public static  int com_talrotia_classic_future_arrow_active_down = 2131230903;
    public static  int com_talrotia_classic_future_arrow_down = 2131230904;
    public static  int com_talrotia_classic_ipo_arrow = 2131230905;
    public static  int com_talrotia_classic_ipo_arrow_left = 2131230906;
    public static  int com_talrotia_classic_keypad_back = 2131230907;
    public static  int com_talrotia_classic_list_highlight_bg_selector_more = 2131230908;
    public static  int com_talrotia_classic_merge_title_bg = 2131230909;
    public static  int com_talrotia_classic_portfolio_bg = 2131230910;
    public static  int com_talrotia_classic_refreshing = 2131230911;
    public static  int com_talrotia_classic_right_arrow = 2131230912;
    /**
     * With 2131230913 here and 2131230963 for the dark sell field, the gap is 50, where the buy
     * pair's gap is 30.
     */
    public static  int com_talrotia_classic_sell_bg = 2131230913;
    public static  int com_talrotia_classic_toast_bg = 2131230914;
    public static  int com_talrotia_classic_trade_acc_bg = 2131230915;
    public static  int com_talrotia_classic_trade_onhand_bg = 2131230916;
    public static  int com_talrotia_classic_trade_spinner_bg = 2131230917;
    public static  int com_talrotia_classic_up_green = 2131230918;
    public static  int com_talrotia_classic_up_red = 2131230919;
    /**
     * This value follows 2131230919 after skipping 2131230920, and the next gap, 2131230924, comes
     * just before the dark group.
     */
    public static  int com_talrotia_commentary_avator = 2131230921;
    public static  int com_talrotia_commodity_gold = 2131230922;
    public static  int com_talrotia_commodity_silver = 2131230923;
    /**
     * The fields named with dark hold one unbroken run, 2131230925 to 2131230967, so every value
     * in that range belongs to exactly one field in this block.
     */
    public static  int com_talrotia_dark_asc = 2131230925;
    public static  int com_talrotia_dark_buy_bg = 2131230926;
    public static  int com_talrotia_dark_commodity_oil = 2131230927;
    public static  int com_talrotia_dark_dashboard_stroke_bg = 2131230928;
    public static  int com_talrotia_dark_desc = 2131230929;
    public static  int com_talrotia_dark_dialog_bg = 2131230930;
    public static  int com_talrotia_dark_down_green = 2131230931;
    public static  int com_talrotia_dark_down_red = 2131230932;
    public static  int com_talrotia_dark_edittext2 = 2131230933;
    public static  int com_talrotia_dark_floating_quote = 2131230934;
    public static  int com_talrotia_dark_future_arrow_active_down = 2131230935;
    public static  int com_talrotia_dark_future_arrow_active_up = 2131230936;
    public static  int com_talrotia_dark_future_arrow_down = 2131230937;
    public static  int com_talrotia_dark_future_arrow_up = 2131230938;
    public static  int com_talrotia_dark_indexbar_pause = 2131230939;
    public static  int com_talrotia_dark_indexbar_play = 2131230940;
    public static  int com_talrotia_dark_ipo_arrow = 2131230941;
    public static  int com_talrotia_dark_keyboard_num_selector = 2131230942;
    public static  int com_talrotia_dark_keyboard_selected = 2131230943;
    public static  int com_talrotia_dark_keypad_back = 2131230944;
    public static  int com_talrotia_dark_keypad_lock = 2131230945;
    public static  int com_talrotia_dark_keypad_unlock = 2131230946;
    public static  int com_talrotia_dark_limit_down_green = 2131230947;
    public static  int com_talrotia_dark_limit_down_red = 2131230948;
    public static  int com_talrotia_dark_limit_up_green = 2131230949;
    public static  int com_talrotia_dark_limit_up_red = 2131230950;
    public static  int com_talrotia_dark_menu_active = 2131230951;
    public static  int com_talrotia_dark_menu_talrotia = 2131230952;
    public static  int com_talrotia_dark_menu_normal = 2131230953;
    public static  int com_talrotia_dark_navi_item_sel_bg = 2131230954;
    public static  int com_talrotia_dark_queue_broker_ask_bg = 2131230955;
    public static  int com_talrotia_dark_queue_broker_bid_bg = 2131230956;
    public static  int com_talrotia_dark_quote_code_bg = 2131230957;
    public static  int com_talrotia_dark_quote_explain_bg = 2131230958;
    public static  int com_talrotia_dark_refresh_failed = 2131230959;
    public static  int com_talrotia_dark_refresh_succeed = 2131230960;
    public static  int com_talrotia_dark_refreshing = 2131230961;
    public static  int com_talrotia_dark_right_arrow = 2131230962;
    public static  int com_talrotia_dark_sell_bg = 2131230963;
    public static  int com_talrotia_dark_smallchart_tip_bg = 2131230964;
    public static  int com_talrotia_dark_sorting_normal = 2131230965;
    public static  int com_talrotia_dark_up_green = 2131230966;
    public static  int com_talrotia_dark_up_red = 2131230967;
    /**
     * The unbroken run carries on from here for 123 fields, up to 2131231090, with no number
     * skipped.
     */
    public static  int com_talrotia_dashboard_turnover_dark_bg = 2131230968;
    public static  int com_talrotia_desc = 2131230969;
    public static  int com_talrotia_dialog_style_xml_color = 2131230970;
    public static  int com_talrotia_edit_alert = 2131230971;
    public static  int com_talrotia_edit_move = 2131230972;
    public static  int com_talrotia_edit_remove = 2131230973;
    public static  int com_talrotia_edit_top = 2131230974;
    public static  int com_talrotia_error_sign = 2131230975;
    public static  int com_talrotia_forex_aus = 2131230976;
    public static  int com_talrotia_forex_canada = 2131230977;
    public static  int com_talrotia_forex_china = 2131230978;
    public static  int com_talrotia_forex_euro = 2131230979;
    public static  int com_talrotia_forex_hk = 2131230980;
    public static  int com_talrotia_forex_japan = 2131230981;
    public static  int com_talrotia_forex_nz = 2131230982;
    public static  int com_talrotia_forex_swiss = 2131230983;
    public static  int com_talrotia_forex_uk = 2131230984;
    public static  int com_talrotia_future_arrow = 2131230985;
    public static  int com_talrotia_gesture = 2131230986;
    public static  int com_talrotia_gridview_dark_green = 2131230987;
    public static  int com_talrotia_gridview_dark_normal = 2131230988;
    public static  int com_talrotia_gridview_dark_red = 2131230989;
    public static  int com_talrotia_gridview_green = 2131230990;
    public static  int com_talrotia_gridview_normal = 2131230991;
    public static  int com_talrotia_gridview_red = 2131230992;
    public static  int com_talrotia_hk_sh = 2131230993;
    public static  int com_talrotia_hk_sz = 2131230994;
    public static  int com_talrotia_home_more = 2131230995;
    public static  int com_talrotia_ic_add = 2131230996;
    public static  int com_talrotia_ic_cbbc = 2131230997;
    public static  int com_talrotia_ic_delete = 2131230998;
    public static  int com_talrotia_icon_add = 2131230999;
    public static  int com_talrotia_icon_add_notexist = 2131231000;
    public static  int com_talrotia_icon_block_view = 2131231001;
    public static  int com_talrotia_icon_connect = 2131231002;
    public static  int com_talrotia_icon_dualquote = 2131231003;
    public static  int com_talrotia_icon_edit = 2131231004;
    public static  int com_talrotia_icon_fontsize = 2131231005;
    public static  int com_talrotia_icon_graph_view = 2131231006;
    public static  int com_talrotia_icon_list_view = 2131231007;
    public static  int com_talrotia_icon_microphone = 2131231008;
    public static  int com_talrotia_icon_refresh = 2131231009;
    public static  int com_talrotia_icon_search = 2131231010;
    public static  int com_talrotia_icon_share = 2131231011;
    public static  int com_talrotia_icon_submenu_arrow = 2131231012;
    public static  int com_talrotia_icon_submenu_arrow_right = 2131231013;
    public static  int com_talrotia_icon_submenu_arrow_selected = 2131231014;
    public static  int com_talrotia_icon_submenu_arrow_up = 2131231015;
    public static  int com_talrotia_icon_submenu_arrow_up_selected = 2131231016;
    public static  int com_talrotia_keyboard_num_selector = 2131231017;
    public static  int com_talrotia_label_sh = 2131231018;
    public static  int com_talrotia_label_sz = 2131231019;
    public static  int com_talrotia_list_highlight_bg_selector = 2131231020;
    public static  int com_talrotia_list_highlight_bg_selector_more = 2131231021;
    public static  int com_talrotia_list_highlight_bg_selector_white = 2131231022;
    public static  int com_talrotia_loading = 2131231023;
    public static  int com_talrotia_login_bg = 2131231024;
    public static  int com_talrotia_login_bg_classic = 2131231025;
    public static  int com_talrotia_market_adr = 2131231026;
    public static  int com_talrotia_market_ah = 2131231027;
    public static  int com_talrotia_market_brokertrans = 2131231028;
    public static  int com_talrotia_market_capitalflow = 2131231029;
    public static  int com_talrotia_market_dcm = 2131231030;
    public static  int com_talrotia_market_dividend = 2131231031;
    public static  int com_talrotia_market_dtdc = 2131231032;
    public static  int com_talrotia_market_etf = 2131231033;
    public static  int com_talrotia_market_financingstock = 2131231034;
    public static  int com_talrotia_market_futures = 2131231035;
    public static  int com_talrotia_market_hk_arrow_down = 2131231036;
    public static  int com_talrotia_market_hk_select_bg = 2131231037;
    public static  int com_talrotia_market_hk_unselect_bg = 2131231038;
    public static  int com_talrotia_market_intervalgainer = 2131231039;
    public static  int com_talrotia_market_reits = 2131231040;
    public static  int com_talrotia_market_stockscreener = 2131231041;
    public static  int com_talrotia_market_warrantcbbc = 2131231042;
    public static  int com_talrotia_merge_title_bg = 2131231043;
    public static  int com_talrotia_nav_account_af = 2131231044;
    public static  int com_talrotia_nav_account_bf = 2131231045;
    public static  int com_talrotia_nav_collapse = 2131231046;
    public static  int com_talrotia_nav_expand = 2131231047;
    public static  int com_talrotia_nav_sorting = 2131231048;
    public static  int com_talrotia_news_fontsize = 2131231049;
    public static  int com_talrotia_news_shortcut_bookmark = 2131231050;
    public static  int com_talrotia_news_shortcut_bookmarked = 2131231051;
    public static  int com_talrotia_next = 2131231052;
    public static  int com_talrotia_pop_up_disable_edittext_dark = 2131231053;
    public static  int com_talrotia_pop_up_disable_edittext_white = 2131231054;
    public static  int com_talrotia_pop_up_normal_edittext_dark = 2131231055;
    public static  int com_talrotia_pop_up_normal_edittext_white = 2131231056;
    public static  int com_talrotia_portfolio_bg = 2131231057;
    public static  int com_talrotia_price_edit_remark_cornor = 2131231058;
    public static  int com_talrotia_quote_ic_calculator = 2131231059;
    public static  int com_talrotia_quote_ic_chatlive = 2131231060;
    public static  int com_talrotia_quote_ic_hotline = 2131231061;
    public static  int com_talrotia_quote_more_add = 2131231062;
    public static  int com_talrotia_quote_more_alert = 2131231063;
    public static  int com_talrotia_quote_more_broker = 2131231064;
    public static  int com_talrotia_quote_more_capitalflow = 2131231065;
    public static  int com_talrotia_quote_more_cbbcs = 2131231066;
    /**
     * Each classic shortcut field sits a fixed distance above its plain twin only inside small
     * groups. For example, classic_add is 2131231067 and add is 2131231062, five apart, and the
     * same holds for alert, broker, capitalflow and cbbcs.
     */
    public static  int com_talrotia_quote_more_classic_add = 2131231067;
    public static  int com_talrotia_quote_more_classic_alert = 2131231068;
    public static  int com_talrotia_quote_more_classic_broker = 2131231069;
    public static  int com_talrotia_quote_more_classic_capitalflow = 2131231070;
    public static  int com_talrotia_quote_more_classic_cbbcs = 2131231071;
    /**
     * From here on the distance to the plain twin is six instead of five: 2131231072 against
     * 2131231078, then remove 2131231073 against 2131231079, through warrants 2131231077 against
     * 2131231083. That happens because the plain list sets financingstock after cbbcs.
     */
    public static  int com_talrotia_quote_more_classic_financingstock = 2131231072;
    public static  int com_talrotia_quote_more_classic_remove = 2131231073;
    public static  int com_talrotia_quote_more_classic_share = 2131231074;
    public static  int com_talrotia_quote_more_classic_shhk = 2131231075;
    public static  int com_talrotia_quote_more_classic_szhk = 2131231076;
    public static  int com_talrotia_quote_more_classic_warrants = 2131231077;
    public static  int com_talrotia_quote_more_financingstock = 2131231078;
    public static  int com_talrotia_quote_more_remove = 2131231079;
    public static  int com_talrotia_quote_more_share = 2131231080;
    public static  int com_talrotia_quote_more_shhk = 2131231081;
    public static  int com_talrotia_quote_more_szhk = 2131231082;
    public static  int com_talrotia_quote_more_warrants = 2131231083;
    public static  int com_talrotia_quote_nav_expand = 2131231084;
    public static  int com_talrotia_quote_shortcut_add = 2131231085;
    public static  int com_talrotia_quote_shortcut_alert = 2131231086;
    public static  int com_talrotia_quote_shortcut_more = 2131231087;
    public static  int com_talrotia_quote_shortcut_remove = 2131231088;
    public static  int com_talrotia_quote_shortcut_share = 2131231089;
    public static  int com_talrotia_quote_shortcut_trade = 2131231090;
    /**
     * 2131231091 and 2131231092 are skipped before this field, so values just under it map to no
     * name.
     */
    public static  int com_talrotia_radio_button_selector = 2131231093;
    public static  int com_talrotia_rotate_horizontal = 2131231094;
    public static  int com_talrotia_rotate_vertical = 2131231095;
    /**
     * Two more values, 2131231096 and 2131231097, are skipped here. Then comes a one-step run of
     * 53 fields ending at 2131231150.
     */
    public static  int com_talrotia_roundrect_bg_classic = 2131231098;
    public static  int com_talrotia_roundrect_bg_dark = 2131231099;
    public static  int com_talrotia_separator_line_item = 2131231100;
    /**
     * These four settings fields take four consecutive values, 2131231101 to 2131231104, with the
     * two classic ones first and the two dark ones after.
     */
    public static  int com_talrotia_setting_classic_2blocks = 2131231101;
    public static  int com_talrotia_setting_classic_3blocks = 2131231102;
    public static  int com_talrotia_setting_dark_2blocks = 2131231103;
    public static  int com_talrotia_setting_dark_3blocks = 2131231104;
    public static  int com_talrotia_smallchart_tip_bg = 2131231105;
    public static  int com_talrotia_submenu_arrow = 2131231106;
    public static  int com_talrotia_submenu_arrow_up = 2131231107;
    public static  int com_talrotia_success_sign = 2131231108;
    public static  int com_talrotia_swipeleft = 2131231109;
    public static  int com_talrotia_tick = 2131231110;
    public static  int com_talrotia_tick_dropdown = 2131231111;
    public static  int com_talrotia_toast_bg = 2131231112;
    public static  int com_talrotia_toast_btn_bg = 2131231113;
    public static  int com_talrotia_trade_acc_bg = 2131231114;
    public static  int com_talrotia_trade_bg = 2131231115;
    public static  int com_talrotia_trade_bg_classic = 2131231116;
    public static  int com_talrotia_trade_calculator = 2131231117;
    public static  int com_talrotia_trade_classic_btn_bg = 2131231118;
    public static  int com_talrotia_trade_classic_edittext_bg = 2131231119;
    public static  int com_talrotia_trade_classic_price_edittext_bg = 2131231120;
    public static  int com_talrotia_trade_classic_unselected_bg = 2131231121;
    public static  int com_talrotia_trade_dark_accno_bg = 2131231122;
    public static  int com_talrotia_trade_dark_btn_bg = 2131231123;
    public static  int com_talrotia_trade_dark_edittext_bg = 2131231124;
    public static  int com_talrotia_trade_dark_price_edittext_bg = 2131231125;
    public static  int com_talrotia_trade_dark_selected_bg = 2131231126;
    public static  int com_talrotia_trade_dark_unselected_bg = 2131231127;
    public static  int com_talrotia_trade_disable_edittext = 2131231128;
    public static  int com_talrotia_trade_onhand_bg = 2131231129;
    /**
     * The five classic order-state fields, 2131231130 to 2131231134, are each exactly five below
     * their plain twins, 2131231135 to 2131231139. They are declared in the same f, new, q, rej, w
     * order in both groups.
     */
    public static  int com_talrotia_trade_order_classic_f = 2131231130;
    public static  int com_talrotia_trade_order_classic_new = 2131231131;
    public static  int com_talrotia_trade_order_classic_q = 2131231132;
    public static  int com_talrotia_trade_order_classic_rej = 2131231133;
    public static  int com_talrotia_trade_order_classic_w = 2131231134;
    public static  int com_talrotia_trade_order_f = 2131231135;
    public static  int com_talrotia_trade_order_new = 2131231136;
    public static  int com_talrotia_trade_order_q = 2131231137;
    public static  int com_talrotia_trade_order_rej = 2131231138;
    public static  int com_talrotia_trade_order_w = 2131231139;
    public static  int com_talrotia_trade_spinner_bg = 2131231140;
    public static  int com_talrotia_underly_boarder_dark = 2131231141;
    public static  int com_talrotia_warrant_distribution_item_selector_bg_classic = 2131231142;
    public static  int com_talrotia_warrant_distribution_item_selector_bg_dark = 2131231143;
    public static  int com_talrotia_watchlist_dark_selected_bg = 2131231144;
    public static  int com_talrotia_watchlist_dark_unselected_bg = 2131231145;
    public static  int com_talrotia_welcome = 2131231146;
    public static  int com_talrotia_white_boarder = 2131231147;
    public static  int com_talrotia_white_edittext = 2131231148;
    public static  int com_talrotia_zoom_in = 2131231149;
    public static  int com_talrotia_zoom_out = 2131231150;
    /**
     * The widest hole in the table ends here: the 19 values from 2131231151 to 2131231169 have no
     * field. Over the whole table, 595 numbers lie from the first value to the last but only 476
     * are used, so an array indexed by value minus 2131230806 would need 595 slots with 119 of
     * them empty.
     */
    public static  int confirm_round_bg = 2131231170;
    public static  int dark_theme = 2131231171;
    public static  int deltaasia_button = 2131231172;
    /**
     * Five values, 2131231173 to 2131231177, are skipped before this one. From here to 2131231189
     * the run is unbroken again.
     */
    public static  int dialog_bs = 2131231178;
    public static  int discount_charge = 2131231179;
    public static  int edda_transfer = 2131231180;
    public static  int edittext_bg = 2131231181;
    public static  int edittext_bg_selected = 2131231182;
    public static  int edittext_bg_selected_light = 2131231183;
    public static  int edittext_bg_selected_normal = 2131231184;
    public static  int edittext_bg_unselected = 2131231185;
    public static  int edittext_error_bg = 2131231186;
    public static  int edittext_style = 2131231187;
    public static  int fcm_push_icon = 2131231188;
    public static  int fragmented_stock = 2131231189;
    /**
     * Resumes at 2131231192 after skipping 2131231190 and 2131231191.
     */
    public static  int gray_round_bg = 2131231192;
    public static  int gray_thumb = 2131231193;
    public static  int gray_track = 2131231194;
    public static  int green_thumb = 2131231195;
    public static  int green_track = 2131231196;
    public static  int home_logo = 2131231197;
    /**
     * This value skips 2131231198. The field after it then skips eight values, 2131231200 to
     * 2131231207.
     */
    public static  int ic_calendar = 2131231199;
    public static  int ic_eyes_hide = 2131231208;
    public static  int ic_eyes_show = 2131231209;
    public static  int ic_flag_fund = 2131231210;
    public static  int ic_flag_hk = 2131231211;
    public static  int ic_flag_us = 2131231212;
    public static  int ic_fp_40px = 2131231213;
    /**
     * Five values, 2131231214 to 2131231218, are unused before this run of seven consecutive menu
     * fields, which ends at 2131231225.
     */
    public static  int ic_menu_account = 2131231219;
    public static  int ic_menu_cash_transaction = 2131231220;
    public static  int ic_menu_commissons = 2131231221;
    public static  int ic_menu_order_history = 2131231222;
    public static  int ic_menu_place_order = 2131231223;
    public static  int ic_menu_stock_on_hand = 2131231224;
    public static  int ic_menu_stock_transaction = 2131231225;
    /**
     * After 2131231226 to 2131231229 are skipped, the run from here is unbroken for 35 fields, up
     * to 2131231264.
     */
    public static  int ic_summary_expand_arrow = 2131231230;
    public static  int icon_bstv = 2131231231;
    public static  int icon_dwon_arrow = 2131231232;
    public static  int icon_gred_quote = 2131231233;
    public static  int icon_grey_circle = 2131231234;
    public static  int icon_grey_close = 2131231235;
    public static  int icon_grey_edit = 2131231236;
    public static  int icon_jijin = 2131231237;
    public static  int icon_market_info = 2131231238;
    public static  int icon_more_bsacc = 2131231239;
    public static  int icon_more_complaint_email = 2131231240;
    public static  int icon_more_complaint_online = 2131231241;
    public static  int icon_more_complaint_phone = 2131231242;
    public static  int icon_more_cs = 2131231243;
    public static  int icon_more_hotline = 2131231244;
    public static  int icon_more_logout = 2131231245;
    public static  int icon_more_transaction = 2131231246;
    public static  int icon_openacc = 2131231247;
    public static  int icon_promote = 2131231248;
    public static  int icon_question_mark = 2131231249;
    public static  int icon_resetpw = 2131231250;
    public static  int icon_stock_remind = 2131231251;
    public static  int icon_trade_graph = 2131231252;
    public static  int icon_trade_graph_classic = 2131231253;
    public static  int icon_trade_queue = 2131231254;
    public static  int icon_trade_queue_classic = 2131231255;
    public static  int inactive = 2131231256;
    public static  int kb_btn_expand_arrow_white = 2131231257;
    public static  int keypad_bkgd = 2131231258;
    public static  int label_bg_classic = 2131231259;
    public static  int label_bg_dark = 2131231260;
    public static  int label_text_color_classic = 2131231261;
    public static  int label_text_color_dark = 2131231262;
    public static  int lock_logo = 2131231263;
    public static  int login_open_account_bg = 2131231264;
    /**
     * Eighteen values, 2131231265 to 2131231282, are skipped before this field, the second widest
     * hole after the one before 2131231170.
     */
    public static  int menu_account = 2131231283;
    public static  int menu_depositmoney = 2131231284;
    public static  int menu_ipotrade = 2131231285;
    public static  int menu_news = 2131231286;
    public static  int menu_quote = 2131231287;
    public static  int menu_scrollmore = 2131231288;
    public static  int menu_search = 2131231289;
    public static  int menu_trade = 2131231290;
    /**
     * This field stands alone between two holes: 2131231291 to 2131231301 come before it and
     * 2131231303 to 2131231315 come after it.
     */
    public static  int notification = 2131231302;
    /**
     * A run of 21 consecutive values starts here and ends at 2131231336. Only 2131231337 is then
     * skipped before the next field.
     */
    public static  int playback_bs = 2131231316;
    public static  int popup_ico = 2131231317;
    public static  int porfoil_accedit = 2131231318;
    public static  int porfoil_commisioncalc = 2131231319;
    public static  int porfoil_commissioncharges = 2131231320;
    public static  int porfoil_deposit = 2131231321;
    public static  int porfoil_dividend = 2131231322;
    public static  int porfoil_financingstock = 2131231323;
    public static  int porfoil_ipo = 2131231324;
    public static  int porfoil_ipohistory = 2131231325;
    public static  int porfoil_isiin = 2131231326;
    public static  int porfoil_isiout = 2131231327;
    public static  int porfoil_moneyhistory = 2131231328;
    public static  int porfoil_pps = 2131231329;
    public static  int porfoil_statement = 2131231330;
    public static  int porfoil_stock_transfer = 2131231331;
    public static  int porfoil_stockrecord = 2131231332;
    public static  int porfoil_trade = 2131231333;
    public static  int porfoil_traderecord = 2131231334;
    public static  int porfoil_withdrawmoney = 2131231335;
    public static  int portfolio_winloss = 2131231336;
    public static  int progressbar_layer = 2131231338;
    public static  int radio_button_select = 2131231339;
    public static  int radio_button_unselect = 2131231340;
    public static  int red_theme = 2131231341;
    public static  int secondpw_bg = 2131231342;
    public static  int setting_rights = 2131231343;
    public static  int shape_round_textview = 2131231344;
    public static  int sp_account_arrow = 2131231345;
    public static  int spinner_with_bs_arrow_bg = 2131231346;
    public static  int spinner_with_bs_arrow_bg_2 = 2131231347;
    public static  int system_theme = 2131231348;
    public static  int tab_bar_more_black = 2131231349;
    public static  int tab_bar_more_white = 2131231350;
    /**
     * Skips 2131231351 and 2131231352. From here the values climb one per field for 29 fields, up
     * to 2131231381.
     */
    public static  int textfield_default = 2131231353;
    public static  int textfield_disabled = 2131231354;
    public static  int textfield_error = 2131231355;
    public static  int textfield_selected = 2131231356;
    public static  int tfa_auth_android = 2131231357;
    public static  int tfa_auth_computer = 2131231358;
    public static  int tfa_auth_iphone = 2131231359;
    public static  int tfa_auth_loading_orange = 2131231360;
    public static  int tfa_auth_login = 2131231361;
    public static  int tfa_auth_totp_error = 2131231362;
    public static  int tfa_auth_verified_green = 2131231363;
    public static  int tfa_auth_verifying_orange = 2131231364;
    public static  int tfa_button_drawable = 2131231365;
    public static  int tfa_email = 2131231366;
    public static  int tfa_email_open = 2131231367;
    public static  int tfa_fingerprint = 2131231368;
    public static  int tfa_fingerprint_icon = 2131231369;
    public static  int tfa_fingerprint_verified = 2131231370;
    public static  int tfa_importanticon = 2131231371;
    public static  int tfa_last_step = 2131231372;
    public static  int tfa_mobile_auth_msk = 2131231373;
    public static  int tfa_msk = 2131231374;
    public static  int tfa_protecticon = 2131231375;
    public static  int tfa_reg_check_box_background = 2131231376;
    public static  int tfa_reg_code_hide = 2131231377;
    public static  int tfa_reg_code_show = 2131231378;
    public static  int tfa_sms = 2131231379;
    public static  int tfa_success = 2131231380;
    public static  int thumb = 2131231381;
    /**
     * Three values, 2131231382 to 2131231384, are unused before this field. It opens the last
     * unbroken run, which reaches the top of the table.
     */
    public static  int touchid_small = 2131231385;
    public static  int track = 2131231386;
    public static  int trade_ask_bg = 2131231387;
    public static  int trade_bid_bg = 2131231388;
    public static  int trade_cancel_bg = 2131231389;
    public static  int trade_comfirm = 2131231390;
    public static  int trade_comfirm_bg = 2131231391;
    public static  int trade_globle_bg = 2131231392;
    public static  int trade_globle_classic_bg = 2131231393;
    public static  int trade_white_bg = 2131231394;
    public static  int transfer = 2131231395;
    public static  int tv_bs = 2131231396;
    public static  int visibility_icon = 2131231397;
    public static  int warrant = 2131231398;
    public static  int warrant_filter_border_bg_classic = 2131231399;
    /**
     * This is the largest value in the table, 594 above the first one. Any number above it, or
     * below 2131230806, matches no field here.
     */
    public static  int warrant_filter_border_bg_dark = 2131231400;
}
