/*
 * Maps symbolic names to fixed int identifiers. Each public static field holds one number, and
 * code elsewhere reads a field by name to get that number, so the table has no methods and no
 * logic. Every value shares the upper half 0x7f0c and differs only in its low 16 bits. Those low
 * bits rise strictly from 0x001c on the first field to 0x029b on the last, so no two fields hold
 * the same number. The numbering has gaps, so walking a numeric range would hit numbers that match
 * no field. No call order is needed, and the only shared state is the fields themselves, set when
 * the class initializes.
 */
package app.resources3;

/**
 * Abstract with only static members, so code refers to LayoutIds.name directly and never needs an
 * instance. The fields are static but not final, so they are not compile-time constants. Each read
 * fetches the stored value at run time instead of being inlined, and any code with access can
 * assign a new value that every later reader sees. A field also cannot serve as a case label in a
 * switch, because a case label needs a constant expression.
 */
public abstract class LayoutIds {
    /**
     * First and smallest value: 0x7f0c001c is 0x7f0c0000 + 28, which is 2131492864 + 28 =
     * 2131492892 in decimal. Every value in the table stays below 0x80000000, so all are positive
     * ints, and comparing or sorting them needs no unsigned handling.
     */
    public static int activity_blank = 0x7f0c001c;
    public static int activity_main = 0x7f0c001d;
    public static int ask_fingerprint_dialog = 0x7f0c001e;
    public static int bind_dialog = 0x7f0c001f;
    public static int bind_result = 0x7f0c0020;
    /**
     * Numbering skips here: after 0x7f0c0020 on the line above, 0x7f0c0021 and 0x7f0c0022 belong
     * to no field. A lookup from number back to name must treat such values as absent rather than
     * assume the entries are consecutive.
     */
    public static int bs_accreg_step1 = 0x7f0c0023;
    public static int bs_accreg_step2 = 0x7f0c0024;
    public static int bs_accreg_step3 = 0x7f0c0025;
    public static int bs_accreg_step3_bank_account_block = 0x7f0c0026;
    public static int bs_accreg_step4 = 0x7f0c0027;
    public static int bs_accreg_step5 = 0x7f0c0028;
    public static int bs_accreg_step6 = 0x7f0c0029;
    public static int bs_accreg_step7 = 0x7f0c002a;
    public static int bs_accreg_step_sign = 0x7f0c002b;
    public static int bs_cashinout_deposits = 0x7f0c002c;
    public static int bs_checkbox_layout = 0x7f0c002d;
    public static int bs_openedacc_deposit = 0x7f0c002e;
    public static int bs_openedacc_info = 0x7f0c002f;
    public static int bs_openedacc_info_account_type_layout = 0x7f0c0030;
    public static int bs_reg_spinner_item = 0x7f0c0031;
    public static int bs_spinner_layout = 0x7f0c0032;
    public static int bs_tv_channel_item_ly = 0x7f0c0033;
    public static int bs_tv_channel_main = 0x7f0c0034;
    public static int bs_webview_ad_activity_layout = 0x7f0c0035;
    public static int cas_pos_line_item = 0x7f0c0036;
    public static int change_password_dialog = 0x7f0c0037;
    public static int change_password_view = 0x7f0c0038;
    public static int change_pw_dialog = 0x7f0c0039;
    /**
     * Starts the longest run of fields sharing the com_talrotia_ prefix, which goes on through
     * com_talrotia_webview_content at 0x7f0c01fa. Within the run, each field's value is one more
     * than the last, except at the gaps noted below.
     */
    public static int com_talrotia_a_index_base = 0x7f0c003a;
    public static int com_talrotia_a_market_base = 0x7f0c003b;
    public static int com_talrotia_a_stock_1 = 0x7f0c003c;
    public static int com_talrotia_a_stock_2 = 0x7f0c003d;
    public static int com_talrotia_a_stock_3 = 0x7f0c003e;
    public static int com_talrotia_a_stock_adr = 0x7f0c003f;
    public static int com_talrotia_a_stock_ah = 0x7f0c0040;
    public static int com_talrotia_a_stock_alert = 0x7f0c0041;
    public static int com_talrotia_a_stock_bottom_item = 0x7f0c0042;
    public static int com_talrotia_a_stock_bottom_pop = 0x7f0c0043;
    public static int com_talrotia_a_stock_dcm = 0x7f0c0044;
    public static int com_talrotia_a_stock_dtdc = 0x7f0c0045;
    public static int com_talrotia_a_stock_layout = 0x7f0c0046;
    public static int com_talrotia_a_stock_loadmore = 0x7f0c0047;
    public static int com_talrotia_a_stock_onhand = 0x7f0c0048;
    public static int com_talrotia_a_stock_related = 0x7f0c0049;
    public static int com_talrotia_a_stock_relatednews_ll = 0x7f0c004a;
    public static int com_talrotia_a_stock_tab_broker = 0x7f0c004b;
    public static int com_talrotia_a_stock_tab_info = 0x7f0c004c;
    public static int com_talrotia_a_stock_tab_item = 0x7f0c004d;
    public static int com_talrotia_a_stock_tab_trans = 0x7f0c004e;
    public static int com_talrotia_a_stock_top_pop = 0x7f0c004f;
    public static int com_talrotia_a_stock_underly = 0x7f0c0050;
    /**
     * One value, 0x7f0c0051, is skipped between com_talrotia_a_stock_underly at 0x7f0c0050 and
     * this field at 0x7f0c0052.
     */
    public static int com_talrotia_add_porfolio = 0x7f0c0052;
    public static int com_talrotia_addexistdialog = 0x7f0c0053;
    public static int com_talrotia_adui_bar_layout = 0x7f0c0054;
    public static int com_talrotia_ashare_listitem = 0x7f0c0055;
    public static int com_talrotia_ashare_northbound = 0x7f0c0056;
    public static int com_talrotia_ashare_quota_history_12m_list_item = 0x7f0c0057;
    public static int com_talrotia_ashare_quota_history_list_item = 0x7f0c0058;
    public static int com_talrotia_borker_main = 0x7f0c0059;
    public static int com_talrotia_broker_kb_select_list_item = 0x7f0c005a;
    public static int com_talrotia_broker_list_sectionheader = 0x7f0c005b;
    public static int com_talrotia_broker_listitem = 0x7f0c005c;
    public static int com_talrotia_broker_stock = 0x7f0c005d;
    public static int com_talrotia_broker_stock_listitem = 0x7f0c005e;
    public static int com_talrotia_btn_popup = 0x7f0c005f;
    public static int com_talrotia_calendar_ipo_listed_item = 0x7f0c0060;
    public static int com_talrotia_calendar_ipo_listing_item = 0x7f0c0061;
    public static int com_talrotia_calendar_ipo_main = 0x7f0c0062;
    public static int com_talrotia_calendar_ipo_new = 0x7f0c0063;
    public static int com_talrotia_calendar_ipo_prelisting_item = 0x7f0c0064;
    public static int com_talrotia_cashinout_fx_layout = 0x7f0c0065;
    public static int com_talrotia_cashinout_layout = 0x7f0c0066;
    public static int com_talrotia_cashinout_move_status_item = 0x7f0c0067;
    public static int com_talrotia_cashinout_move_status_layout = 0x7f0c0068;
    public static int com_talrotia_cashinout_transfer_layout = 0x7f0c0069;
    public static int com_talrotia_cashinout_withdraw_add_bank_layout = 0x7f0c006a;
    public static int com_talrotia_cashinout_withdraw_layout = 0x7f0c006b;
    /**
     * 0x7f0c006c is skipped between com_talrotia_cashinout_withdraw_layout and this field.
     */
    public static int com_talrotia_chart_drop_btn_layout = 0x7f0c006d;
    /**
     * After 0x7f0c006d on the line above, this field's 0x7f0c008d leaves the 31 low-half values
     * 0x6e through 0x8c unassigned, the second-widest gap in the table.
     */
    public static int com_talrotia_cl_menu = 0x7f0c008d;
    public static int com_talrotia_cl_trade_account_card = 0x7f0c008e;
    public static int com_talrotia_cl_trade_account_card_detail = 0x7f0c008f;
    public static int com_talrotia_cl_trade_account_card_detail_empty_item = 0x7f0c0090;
    public static int com_talrotia_cl_trade_account_card_detail_item = 0x7f0c0091;
    public static int com_talrotia_cn_market_connect_listview_header_quota = 0x7f0c0092;
    public static int com_talrotia_cn_market_connect_listview_item = 0x7f0c0093;
    public static int com_talrotia_cn_market_connect_listview_main = 0x7f0c0094;
    public static int com_talrotia_common_activity = 0x7f0c0095;
    public static int com_talrotia_common_baseflg_layout = 0x7f0c0096;
    public static int com_talrotia_common_news_item = 0x7f0c0097;
    public static int com_talrotia_common_news_item_header = 0x7f0c0098;
    public static int com_talrotia_common_news_item_with_tag = 0x7f0c0099;
    public static int com_talrotia_crazy_ad_pop = 0x7f0c009a;
    public static int com_talrotia_custom_spinner = 0x7f0c009b;
    public static int com_talrotia_custom_spinner_item = 0x7f0c009c;
    public static int com_talrotia_custom_spinner_item_for_smallchart = 0x7f0c009d;
    public static int com_talrotia_custom_spinner_listview = 0x7f0c009e;
    public static int com_talrotia_custom_spinner_textview = 0x7f0c009f;
    /**
     * 0x7f0c00a0 is skipped between com_talrotia_custom_spinner_textview and this field.
     */
    public static int com_talrotia_dividend_content = 0x7f0c00a1;
    public static int com_talrotia_dividend_foot = 0x7f0c00a2;
    public static int com_talrotia_dividend_latest_listitem = 0x7f0c00a3;
    public static int com_talrotia_dividend_listitem = 0x7f0c00a4;
    public static int com_talrotia_dividend_personal_content = 0x7f0c00a5;
    public static int com_talrotia_dividend_title1 = 0x7f0c00a6;
    public static int com_talrotia_dividend_title2 = 0x7f0c00a7;
    public static int com_talrotia_drag_listtitle = 0x7f0c00a8;
    public static int com_talrotia_dualquote = 0x7f0c00a9;
    public static int com_talrotia_dualquote_part = 0x7f0c00aa;
    public static int com_talrotia_dualquote_part_left = 0x7f0c00ab;
    public static int com_talrotia_dualquote_part_right = 0x7f0c00ac;
    public static int com_talrotia_expand_view = 0x7f0c00ad;
    public static int com_talrotia_forex_listitem = 0x7f0c00ae;
    public static int com_talrotia_forex_pop = 0x7f0c00af;
    public static int com_talrotia_forget_password_centaline = 0x7f0c00b0;
    public static int com_talrotia_forget_password_deltaasia = 0x7f0c00b1;
    public static int com_talrotia_form_layout_new = 0x7f0c00b2;
    public static int com_talrotia_full_screen_progressbar = 0x7f0c00b3;
    public static int com_talrotia_full_screen_progressbar_with_appbar_offset = 0x7f0c00b4;
    public static int com_talrotia_future_depth = 0x7f0c00b5;
    public static int com_talrotia_future_depth_item = 0x7f0c00b6;
    public static int com_talrotia_future_depth_queue = 0x7f0c00b7;
    public static int com_talrotia_future_edit_item_listitem = 0x7f0c00b8;
    public static int com_talrotia_future_edit_listitem = 0x7f0c00b9;
    public static int com_talrotia_future_edit_title_listitem = 0x7f0c00ba;
    public static int com_talrotia_future_footer_view = 0x7f0c00bb;
    public static int com_talrotia_future_index = 0x7f0c00bc;
    public static int com_talrotia_future_item_bottom = 0x7f0c00bd;
    public static int com_talrotia_future_item_middle = 0x7f0c00be;
    public static int com_talrotia_future_main_bmp = 0x7f0c00bf;
    public static int com_talrotia_future_mine_chart = 0x7f0c00c0;
    public static int com_talrotia_future_quote_ss = 0x7f0c00c1;
    public static int com_talrotia_future_quote_top = 0x7f0c00c2;
    public static int com_talrotia_future_quote_watchlist_item = 0x7f0c00c3;
    public static int com_talrotia_future_quote_watchlist_viewpager_item = 0x7f0c00c4;
    public static int com_talrotia_future_record_bmp = 0x7f0c00c5;
    public static int com_talrotia_future_record_list_field = 0x7f0c00c6;
    public static int com_talrotia_future_record_list_item = 0x7f0c00c7;
    public static int com_talrotia_future_record_pop = 0x7f0c00c8;
    public static int com_talrotia_future_watchlist_bmp = 0x7f0c00c9;
    public static int com_talrotia_future_watchlist_edit = 0x7f0c00ca;
    public static int com_talrotia_index_listview_field_name = 0x7f0c00cb;
    public static int com_talrotia_indexbar_expand_viewpager = 0x7f0c00cc;
    public static int com_talrotia_indexbar_layout = 0x7f0c00cd;
    public static int com_talrotia_industry_ashare = 0x7f0c00ce;
    public static int com_talrotia_industry_hk = 0x7f0c00cf;
    public static int com_talrotia_interval_gainer_base_layout = 0x7f0c00d0;
    public static int com_talrotia_interval_gainer_item_layout = 0x7f0c00d1;
    public static int com_talrotia_interval_gainer_layout = 0x7f0c00d2;
    public static int com_talrotia_ipo_merge_layout = 0x7f0c00d3;
    public static int com_talrotia_keyboard = 0x7f0c00d4;
    public static int com_talrotia_keyboard_keypad = 0x7f0c00d5;
    /**
     * 0x7f0c00d6 is skipped between com_talrotia_keyboard_keypad at 0x7f0c00d5 and this field at
     * 0x7f0c00d7.
     */
    public static int com_talrotia_keyboard_tabs = 0x7f0c00d7;
    /**
     * From this field at 0x7f0c00d8 through com_talrotia_personal_base_main at 0x7f0c012a, 83
     * fields take consecutive numbers. The count checks out as 0x12a - 0xd8 + 1 = 298 - 216 + 1 =
     * 83.
     */
    public static int com_talrotia_lasttrans_listitem2 = 0x7f0c00d8;
    public static int com_talrotia_login_loading_pop = 0x7f0c00d9;
    public static int com_talrotia_login_logout_pop = 0x7f0c00da;
    public static int com_talrotia_marginable_ashare_layout = 0x7f0c00db;
    public static int com_talrotia_marginable_layout = 0x7f0c00dc;
    public static int com_talrotia_marginable_us_item_layout = 0x7f0c00dd;
    public static int com_talrotia_market_ashare_index_part = 0x7f0c00de;
    public static int com_talrotia_market_ashare_industry_part = 0x7f0c00df;
    public static int com_talrotia_market_ashare_layout = 0x7f0c00e0;
    public static int com_talrotia_market_capflow_basefm = 0x7f0c00e1;
    public static int com_talrotia_market_constituent = 0x7f0c00e2;
    public static int com_talrotia_market_dtdc_listitem = 0x7f0c00e3;
    public static int com_talrotia_market_etf_main = 0x7f0c00e4;
    public static int com_talrotia_market_global_layout = 0x7f0c00e5;
    public static int com_talrotia_market_hk_hotsector_item = 0x7f0c00e6;
    public static int com_talrotia_market_hk_hotsector_part = 0x7f0c00e7;
    public static int com_talrotia_market_hk_hotsector_part_item = 0x7f0c00e8;
    public static int com_talrotia_market_hk_index_item = 0x7f0c00e9;
    public static int com_talrotia_market_hk_index_menu = 0x7f0c00ea;
    public static int com_talrotia_market_hk_index_part = 0x7f0c00eb;
    public static int com_talrotia_market_hk_industry_item = 0x7f0c00ec;
    public static int com_talrotia_market_hk_industry_listitem = 0x7f0c00ed;
    public static int com_talrotia_market_hk_industry_part = 0x7f0c00ee;
    public static int com_talrotia_market_hk_layout = 0x7f0c00ef;
    public static int com_talrotia_market_hk_list_part = 0x7f0c00f0;
    public static int com_talrotia_market_hk_menu = 0x7f0c00f1;
    public static int com_talrotia_market_hk_more_pop = 0x7f0c00f2;
    public static int com_talrotia_market_hk_shortsell_part = 0x7f0c00f3;
    public static int com_talrotia_market_hk_warcbbc_part = 0x7f0c00f4;
    public static int com_talrotia_market_hot_sector = 0x7f0c00f5;
    public static int com_talrotia_market_index_item = 0x7f0c00f6;
    public static int com_talrotia_market_index_item_expend = 0x7f0c00f7;
    public static int com_talrotia_market_index_main = 0x7f0c00f8;
    public static int com_talrotia_market_index_main_header_layout = 0x7f0c00f9;
    public static int com_talrotia_market_index_main_layout = 0x7f0c00fa;
    public static int com_talrotia_market_index_quote_section_header = 0x7f0c00fb;
    public static int com_talrotia_market_index_title_item = 0x7f0c00fc;
    public static int com_talrotia_market_industryoverview = 0x7f0c00fd;
    public static int com_talrotia_market_rank = 0x7f0c00fe;
    public static int com_talrotia_market_sector_main = 0x7f0c00ff;
    public static int com_talrotia_market_short_sell = 0x7f0c0100;
    public static int com_talrotia_market_trans_turnover_list_item = 0x7f0c0101;
    public static int com_talrotia_market_trans_turnover_main = 0x7f0c0102;
    public static int com_talrotia_market_us_index_part = 0x7f0c0103;
    public static int com_talrotia_market_us_industry_item = 0x7f0c0104;
    public static int com_talrotia_market_us_layout = 0x7f0c0105;
    public static int com_talrotia_market_us_ranklist_part = 0x7f0c0106;
    public static int com_talrotia_me_main = 0x7f0c0107;
    public static int com_talrotia_menu_morepop = 0x7f0c0108;
    public static int com_talrotia_merge_layout = 0x7f0c0109;
    public static int com_talrotia_more_framing = 0x7f0c010a;
    public static int com_talrotia_more_item_fragment = 0x7f0c010b;
    public static int com_talrotia_morelist_item = 0x7f0c010c;
    public static int com_talrotia_news_author_name_grid_item = 0x7f0c010d;
    public static int com_talrotia_news_authors_list_header = 0x7f0c010e;
    public static int com_talrotia_news_authors_pop = 0x7f0c010f;
    public static int com_talrotia_news_authors_title_item = 0x7f0c0110;
    public static int com_talrotia_news_brokernews_listitem = 0x7f0c0111;
    public static int com_talrotia_news_collection = 0x7f0c0112;
    public static int com_talrotia_news_collection_item = 0x7f0c0113;
    public static int com_talrotia_news_commentary = 0x7f0c0114;
    public static int com_talrotia_news_commentary_lasted_item = 0x7f0c0115;
    public static int com_talrotia_news_common = 0x7f0c0116;
    public static int com_talrotia_news_content_base = 0x7f0c0117;
    public static int com_talrotia_news_content_popup = 0x7f0c0118;
    public static int com_talrotia_news_content_title = 0x7f0c0119;
    /**
     * Declaration order follows the numbers, not the alphabet. This field sits at 0x7f0c011a
     * between com_talrotia_news_content_title at 0x0119 and com_talrotia_news_feature_listview at
     * 0x011b, so a field inserted by name alone could break the ascending order the rest of the
     * table follows.
     */
    public static int com_talrotia_news_talrotia_news = 0x7f0c011a;
    public static int com_talrotia_news_feature_listview = 0x7f0c011b;
    public static int com_talrotia_news_main = 0x7f0c011c;
    public static int com_talrotia_news_normal_content = 0x7f0c011d;
    public static int com_talrotia_news_search = 0x7f0c011e;
    public static int com_talrotia_news_watchlist = 0x7f0c011f;
    public static int com_talrotia_news_webview_content = 0x7f0c0120;
    public static int com_talrotia_nominal_hint_layout = 0x7f0c0121;
    public static int com_talrotia_notification_accpro = 0x7f0c0122;
    public static int com_talrotia_notification_accpro_item = 0x7f0c0123;
    public static int com_talrotia_notification_center_main = 0x7f0c0124;
    public static int com_talrotia_notification_dialog = 0x7f0c0125;
    public static int com_talrotia_notification_news = 0x7f0c0126;
    public static int com_talrotia_notification_news_item = 0x7f0c0127;
    public static int com_talrotia_onhand_item = 0x7f0c0128;
    public static int com_talrotia_opened_acc_layout = 0x7f0c0129;
    public static int com_talrotia_personal_base_main = 0x7f0c012a;
    /**
     * 0x7f0c012b is skipped before this field. From here at 0x7f0c012c through
     * css_market_global_layout at 0x7f0c01fb, 208 fields take consecutive numbers with no gap, so
     * inside this span a field's value is 0x7f0c012c plus its position from here. For example,
     * com_talrotia_placeorder_quote_left, one field on, is 0x7f0c012d.
     */
    public static int com_talrotia_piechart_item = 0x7f0c012c;
    public static int com_talrotia_placeorder_quote_left = 0x7f0c012d;
    public static int com_talrotia_placeorder_quote_preipo_left = 0x7f0c012e;
    public static int com_talrotia_placeorder_quote_right = 0x7f0c012f;
    public static int com_talrotia_pop_num_layout = 0x7f0c0130;
    public static int com_talrotia_popup_container = 0x7f0c0131;
    public static int com_talrotia_porfolio_keyboard = 0x7f0c0132;
    public static int com_talrotia_porfolio_picker = 0x7f0c0133;
    public static int com_talrotia_portflio_expand_item = 0x7f0c0134;
    public static int com_talrotia_prelistingipo_listview_field_name = 0x7f0c0135;
    public static int com_talrotia_price_alert_main = 0x7f0c0136;
    public static int com_talrotia_price_alerted = 0x7f0c0137;
    public static int com_talrotia_price_alerted_field_name = 0x7f0c0138;
    public static int com_talrotia_price_alerted_field_value = 0x7f0c0139;
    public static int com_talrotia_price_edit = 0x7f0c013a;
    public static int com_talrotia_price_edit_add = 0x7f0c013b;
    public static int com_talrotia_price_edit_keyboard = 0x7f0c013c;
    public static int com_talrotia_price_monitor = 0x7f0c013d;
    public static int com_talrotia_price_monitor_field_name = 0x7f0c013e;
    public static int com_talrotia_price_monitor_field_value = 0x7f0c013f;
    public static int com_talrotia_quote_bid_ask_item = 0x7f0c0140;
    public static int com_talrotia_quote_bottom_pop_menuitem = 0x7f0c0141;
    public static int com_talrotia_quote_broker_text = 0x7f0c0142;
    public static int com_talrotia_quote_content5 = 0x7f0c0143;
    public static int com_talrotia_quote_content5_vcm_hist = 0x7f0c0144;
    public static int com_talrotia_quote_content6 = 0x7f0c0145;
    public static int com_talrotia_quote_detail_main = 0x7f0c0146;
    public static int com_talrotia_quote_dets_pinner_header = 0x7f0c0147;
    public static int com_talrotia_quote_high_shortsell = 0x7f0c0148;
    public static int com_talrotia_quote_industry_adui_pop = 0x7f0c0149;
    public static int com_talrotia_quote_main_layout = 0x7f0c014a;
    public static int com_talrotia_quote_nominal = 0x7f0c014b;
    public static int com_talrotia_quote_pie_part = 0x7f0c014c;
    public static int com_talrotia_quote_popup = 0x7f0c014d;
    public static int com_talrotia_quote_second_content = 0x7f0c014e;
    public static int com_talrotia_quote_stock_base = 0x7f0c014f;
    public static int com_talrotia_quote_trans_chart = 0x7f0c0150;
    public static int com_talrotia_quote_trans_dets = 0x7f0c0151;
    public static int com_talrotia_quote_trans_dets_list_item = 0x7f0c0152;
    public static int com_talrotia_quote_trans_main_layout = 0x7f0c0153;
    public static int com_talrotia_quote_trans_pie_layout = 0x7f0c0154;
    public static int com_talrotia_quote_trans_turnover_list_item = 0x7f0c0155;
    public static int com_talrotia_quote_trans_turnover_main = 0x7f0c0156;
    public static int com_talrotia_quote_transactions_listitem = 0x7f0c0157;
    public static int com_talrotia_quote_us_fin = 0x7f0c0158;
    public static int com_talrotia_quote_us_info = 0x7f0c0159;
    public static int com_talrotia_quote_warrant_inline_chart = 0x7f0c015a;
    public static int com_talrotia_reconnect = 0x7f0c015b;
    public static int com_talrotia_relative_news_item = 0x7f0c015c;
    public static int com_talrotia_relative_news_section = 0x7f0c015d;
    public static int com_talrotia_resize_layout = 0x7f0c015e;
    public static int com_talrotia_search = 0x7f0c015f;
    public static int com_talrotia_search_hotcode = 0x7f0c0160;
    public static int com_talrotia_search_hotcode_viewpager_item = 0x7f0c0161;
    public static int com_talrotia_search_listview_item = 0x7f0c0162;
    public static int com_talrotia_search_middle_broker_list_header = 0x7f0c0163;
    public static int com_talrotia_search_recent_search = 0x7f0c0164;
    public static int com_talrotia_search_recent_search_gv_item = 0x7f0c0165;
    public static int com_talrotia_search_title_bar = 0x7f0c0166;
    public static int com_talrotia_select_lot_popup = 0x7f0c0167;
    public static int com_talrotia_setting_bg_color = 0x7f0c0168;
    public static int com_talrotia_setting_change_password = 0x7f0c0169;
    public static int com_talrotia_setting_data_update = 0x7f0c016a;
    public static int com_talrotia_setting_data_usage = 0x7f0c016b;
    public static int com_talrotia_setting_mygroup = 0x7f0c016c;
    public static int com_talrotia_setting_notice = 0x7f0c016d;
    public static int com_talrotia_setting_statement = 0x7f0c016e;
    public static int com_talrotia_setting_step_up_btn = 0x7f0c016f;
    public static int com_talrotia_setting_timeout = 0x7f0c0170;
    public static int com_talrotia_setting_trade_notice = 0x7f0c0171;
    public static int com_talrotia_setting_updown_color = 0x7f0c0172;
    public static int com_talrotia_setting_userguide = 0x7f0c0173;
    public static int com_talrotia_setting_userguide_detail = 0x7f0c0174;
    public static int com_talrotia_setting_voice_input = 0x7f0c0175;
    public static int com_talrotia_settting_main_cn = 0x7f0c0176;
    public static int com_talrotia_simple_base = 0x7f0c0177;
    public static int com_talrotia_small_chart_main = 0x7f0c0178;
    public static int com_talrotia_small_chart_right_panel = 0x7f0c0179;
    public static int com_talrotia_smallchart_pn_tip_layout = 0x7f0c017a;
    public static int com_talrotia_sort_listitem = 0x7f0c017b;
    public static int com_talrotia_sortbyfield_popup = 0x7f0c017c;
    public static int com_talrotia_spinner_dropdown_item = 0x7f0c017d;
    public static int com_talrotia_spinner_item = 0x7f0c017e;
    public static int com_talrotia_spinner_white_item = 0x7f0c017f;
    public static int com_talrotia_stock_name_bar = 0x7f0c0180;
    public static int com_talrotia_stock_screener_layout = 0x7f0c0181;
    public static int com_talrotia_stock_transfer_deposit_isi_item = 0x7f0c0182;
    public static int com_talrotia_stock_transfer_deposit_isi_layout = 0x7f0c0183;
    public static int com_talrotia_stock_transfer_deposit_layout = 0x7f0c0184;
    public static int com_talrotia_stock_transfer_deposit_si_item = 0x7f0c0185;
    public static int com_talrotia_stock_transfer_move_status_item = 0x7f0c0186;
    public static int com_talrotia_stock_transfer_move_status_layout = 0x7f0c0187;
    public static int com_talrotia_stock_transfer_phy_stock_item = 0x7f0c0188;
    public static int com_talrotia_stock_transfer_stock_item = 0x7f0c0189;
    public static int com_talrotia_stock_transfer_withdraw_isi_layout = 0x7f0c018a;
    public static int com_talrotia_stock_transfer_withdraw_phy_item = 0x7f0c018b;
    public static int com_talrotia_stock_transfer_withdraw_phy_layout = 0x7f0c018c;
    public static int com_talrotia_stock_transfer_withdraw_stock_item = 0x7f0c018d;
    public static int com_talrotia_stock_transfer_withdraw_stock_item_input = 0x7f0c018e;
    public static int com_talrotia_stock_us_layout = 0x7f0c018f;
    public static int com_talrotia_stockconnect_quota = 0x7f0c0190;
    public static int com_talrotia_stockconnect_quota_balance = 0x7f0c0191;
    public static int com_talrotia_stockconnect_quota_balance_north = 0x7f0c0192;
    public static int com_talrotia_stockconnect_quota_balance_south = 0x7f0c0193;
    public static int com_talrotia_stockconnect_quota_history = 0x7f0c0194;
    public static int com_talrotia_stockconnect_quota_history_12m_list_header = 0x7f0c0195;
    public static int com_talrotia_stockconnect_quota_history_list_header = 0x7f0c0196;
    public static int com_talrotia_strategy_save_pop = 0x7f0c0197;
    public static int com_talrotia_support_remark = 0x7f0c0198;
    public static int com_talrotia_tab_viewpager_layout = 0x7f0c0199;
    public static int com_talrotia_table_news_featured_news_content = 0x7f0c019a;
    public static int com_talrotia_table_news_normal_content = 0x7f0c019b;
    public static int com_talrotia_time_remark = 0x7f0c019c;
    public static int com_talrotia_trade_account_bar = 0x7f0c019d;
    public static int com_talrotia_trade_alert_msg_pop = 0x7f0c019e;
    public static int com_talrotia_trade_bid_ask_item = 0x7f0c019f;
    public static int com_talrotia_trade_date_selector_bar = 0x7f0c01a0;
    public static int com_talrotia_trade_diaspinner = 0x7f0c01a1;
    public static int com_talrotia_trade_diaspinner_listitem = 0x7f0c01a2;
    public static int com_talrotia_trade_disclaimer = 0x7f0c01a3;
    public static int com_talrotia_trade_history = 0x7f0c01a4;
    public static int com_talrotia_trade_history_field_name = 0x7f0c01a5;
    public static int com_talrotia_trade_history_header = 0x7f0c01a6;
    public static int com_talrotia_trade_history_listitem = 0x7f0c01a7;
    public static int com_talrotia_trade_main = 0x7f0c01a8;
    public static int com_talrotia_trade_markweb = 0x7f0c01a9;
    public static int com_talrotia_trade_message_dialog = 0x7f0c01aa;
    public static int com_talrotia_trade_morepop = 0x7f0c01ab;
    public static int com_talrotia_trade_msgdialog = 0x7f0c01ac;
    public static int com_talrotia_trade_order_confirm = 0x7f0c01ad;
    public static int com_talrotia_trade_order_confirm_deltaasia = 0x7f0c01ae;
    public static int com_talrotia_trade_order_keyboard = 0x7f0c01af;
    public static int com_talrotia_trade_place_order = 0x7f0c01b0;
    public static int com_talrotia_trade_placeorder_ashare = 0x7f0c01b1;
    public static int com_talrotia_trade_placeorder_dynamic_ticket = 0x7f0c01b2;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_numeric_input_with_button_row = 0x7f0c01b3;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_row_gtd = 0x7f0c01b4;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_row_order_condition = 0x7f0c01b5;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_row_order_criteria = 0x7f0c01b6;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_row_order_type = 0x7f0c01b7;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_row_price_and_price_condition = 0x7f0c01b8;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_row_quantity_and_position = 0x7f0c01b9;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_row_total_amount = 0x7f0c01ba;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_row_total_amount_and_calculator = 0x7f0c01bb;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_spinner_row = 0x7f0c01bc;
    public static int com_talrotia_trade_placeorder_dynamic_ticket_text_row = 0x7f0c01bd;
    public static int com_talrotia_trade_placeorder_globel = 0x7f0c01be;
    public static int com_talrotia_trade_placeorder_hk = 0x7f0c01bf;
    public static int com_talrotia_trade_placeorder_newus = 0x7f0c01c0;
    public static int com_talrotia_trade_placeorder_preipo = 0x7f0c01c1;
    public static int com_talrotia_trade_placeorder_ticket = 0x7f0c01c2;
    public static int com_talrotia_trade_placeorder_ticket_us = 0x7f0c01c3;
    public static int com_talrotia_trade_placeorder_ticket_with_selector = 0x7f0c01c4;
    public static int com_talrotia_trade_popspinner = 0x7f0c01c5;
    public static int com_talrotia_trade_portfolio = 0x7f0c01c6;
    public static int com_talrotia_trade_portfolio_account_detail = 0x7f0c01c7;
    public static int com_talrotia_trade_portfolio_empty_view = 0x7f0c01c8;
    public static int com_talrotia_trade_portfolio_field_name = 0x7f0c01c9;
    public static int com_talrotia_trade_portfolio_listitem = 0x7f0c01ca;
    public static int com_talrotia_trade_portfolio_page = 0x7f0c01cb;
    public static int com_talrotia_trade_second_password = 0x7f0c01cc;
    public static int com_talrotia_trade_status = 0x7f0c01cd;
    public static int com_talrotia_trade_status_algo_field_name = 0x7f0c01ce;
    public static int com_talrotia_trade_status_algo_listitem = 0x7f0c01cf;
    public static int com_talrotia_trade_status_field_name = 0x7f0c01d0;
    public static int com_talrotia_trade_status_header = 0x7f0c01d1;
    public static int com_talrotia_trade_status_history = 0x7f0c01d2;
    public static int com_talrotia_trade_status_listitem = 0x7f0c01d3;
    public static int com_talrotia_turnover_tooltips_pop = 0x7f0c01d4;
    public static int com_talrotia_unexpand_us_view = 0x7f0c01d5;
    public static int com_talrotia_unexpand_view = 0x7f0c01d6;
    public static int com_talrotia_us_listitem_view = 0x7f0c01d7;
    public static int com_talrotia_viewpager_basefrag = 0x7f0c01d8;
    public static int com_talrotia_viewpager_layout = 0x7f0c01d9;
    public static int com_talrotia_warrant_cbbc_base__level2_layout = 0x7f0c01da;
    public static int com_talrotia_warrant_cbbc_base_layout = 0x7f0c01db;
    public static int com_talrotia_warrant_cbbc_layout = 0x7f0c01dc;
    public static int com_talrotia_warrant_cbbc_listitem_layout = 0x7f0c01dd;
    public static int com_talrotia_warrant_distribution_layout = 0x7f0c01de;
    public static int com_talrotia_warrant_distribution_list_footer_layout = 0x7f0c01df;
    public static int com_talrotia_warrant_distribution_list_item = 0x7f0c01e0;
    public static int com_talrotia_warrant_filetr_pop = 0x7f0c01e1;
    public static int com_talrotia_warrant_filter_header_layout = 0x7f0c01e2;
    public static int com_talrotia_warrant_filter_more_cbbc_layout = 0x7f0c01e3;
    public static int com_talrotia_warrant_filter_more_inline_warrant_layout = 0x7f0c01e4;
    public static int com_talrotia_warrant_filter_more_warrant_layout = 0x7f0c01e5;
    public static int com_talrotia_warrant_keyboard_main = 0x7f0c01e6;
    public static int com_talrotia_warrant_more_filter_layout = 0x7f0c01e7;
    public static int com_talrotia_warrant_underly = 0x7f0c01e8;
    public static int com_talrotia_watchlist_add_footer = 0x7f0c01e9;
    public static int com_talrotia_watchlist_bmp = 0x7f0c01ea;
    public static int com_talrotia_watchlist_drag_listitem = 0x7f0c01eb;
    public static int com_talrotia_watchlist_edit = 0x7f0c01ec;
    public static int com_talrotia_watchlist_edit_pop = 0x7f0c01ed;
    public static int com_talrotia_watchlist_griditem = 0x7f0c01ee;
    public static int com_talrotia_watchlist_index_bar = 0x7f0c01ef;
    public static int com_talrotia_watchlist_keyboard_listview_item = 0x7f0c01f0;
    public static int com_talrotia_watchlist_list_footer = 0x7f0c01f1;
    public static int com_talrotia_watchlist_listitem = 0x7f0c01f2;
    public static int com_talrotia_watchlist_listview_field_name = 0x7f0c01f3;
    public static int com_talrotia_watchlist_main = 0x7f0c01f4;
    public static int com_talrotia_watchlist_main_lv2 = 0x7f0c01f5;
    public static int com_talrotia_watchlist_spinneritem = 0x7f0c01f6;
    public static int com_talrotia_watchlist_ss = 0x7f0c01f7;
    public static int com_talrotia_watchlist_title_remark = 0x7f0c01f8;
    public static int com_talrotia_watchlist_us_listitem = 0x7f0c01f9;
    public static int com_talrotia_webview_content = 0x7f0c01fa;
    /**
     * Takes 0x7f0c01fb, the number right after com_talrotia_webview_content, and ends the longest
     * unbroken span of numbers in the table.
     */
    public static int css_market_global_layout = 0x7f0c01fb;
    /**
     * Jumps from 0x7f0c01fb to 0x7f0c020c, leaving the 16 low-half values 0x1fc through 0x20b
     * unassigned.
     */
    public static int dividen_corporate_action_dividen_review_fragment_layout = 0x7f0c020c;
    public static int dividen_corporate_action_offer_application_page_fragment_layout = 0x7f0c020d;
    public static int dividen_list_item = 0x7f0c020e;
    public static int dividen_setting_view = 0x7f0c020f;
    /**
     * 0x7f0c0210 is skipped between dividen_setting_view at 0x7f0c020f and this field.
     */
    public static int explain_dialog_main_ly = 0x7f0c0211;
    public static int fa_dialog = 0x7f0c0212;
    public static int fingerprint_dialog_content = 0x7f0c0213;
    public static int fingerprint_dialog_result = 0x7f0c0214;
    public static int framing_activity_layout = 0x7f0c0215;
    /**
     * 0x7f0c0216 and 0x7f0c0217 are skipped between framing_activity_layout and this field.
     */
    public static int login = 0x7f0c0218;
    /**
     * Widest gap in the table: after login at 0x7f0c0218, the 79 low-half values 0x219 through
     * 0x267 belong to no field, since 0x267 - 0x219 + 1 = 615 - 537 + 1 = 79.
     */
    public static int quote_indexbar_item = 0x7f0c0268;
    public static int quote_indexbar_ly = 0x7f0c0269;
    public static int register_main = 0x7f0c026a;
    public static int reminder_dialog = 0x7f0c026b;
    public static int reset_pw_dialog = 0x7f0c026c;
    public static int second_password = 0x7f0c026d;
    /**
     * The three values 0x7f0c026e, 0x7f0c026f and 0x7f0c0270 are skipped between second_password
     * and this field.
     */
    public static int simple_spinner_item_layout = 0x7f0c0271;
    public static int spinner_layout = 0x7f0c0272;
    public static int statements_fragment = 0x7f0c0273;
    public static int statements_fragment_list_item = 0x7f0c0274;
    public static int statements_fragment_list_item_subitem = 0x7f0c0275;
    public static int stock_summary_layout = 0x7f0c0276;
    /**
     * Jumps from stock_summary_layout at 0x7f0c0276 to 0x7f0c0288, leaving the 17 values 0x277
     * through 0x287 unassigned. From here to the end, each field again takes the next number.
     */
    public static int tfa_authorize_view = 0x7f0c0288;
    public static int tfa_dividing_line = 0x7f0c0289;
    public static int tfa_email_auth_view = 0x7f0c028a;
    public static int tfa_enable_fingerprint_group = 0x7f0c028b;
    public static int tfa_enable_fingerprint_window = 0x7f0c028c;
    public static int tfa_fingerprint_popwindow = 0x7f0c028d;
    public static int tfa_mobile_auth_loading_dialog = 0x7f0c028e;
    public static int tfa_mobile_auth_online_dialog = 0x7f0c028f;
    public static int tfa_mobile_auth_result_dialog = 0x7f0c0290;
    public static int tfa_mobile_auth_view = 0x7f0c0291;
    public static int tfa_register_email_view = 0x7f0c0292;
    public static int tfa_register_view = 0x7f0c0293;
    public static int tfa_setup_view = 0x7f0c0294;
    public static int tfa_totp_generate = 0x7f0c0295;
    public static int tfa_totp_generate_stopwatch = 0x7f0c0296;
    public static int tv_main = 0x7f0c0297;
    public static int upload_box_layout = 0x7f0c0298;
    public static int vcm_hist_item = 0x7f0c0299;
    public static int vcm_line_item = 0x7f0c029a;
    /**
     * Last and largest value: 0x7f0c029b, which is 2131492864 + 667 = 2131493531 in decimal. No
     * field in this table holds a higher number.
     */
    public static int welcome = 0x7f0c029b;
}
