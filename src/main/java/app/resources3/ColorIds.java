/*
 * Color resource ids as static, non-final int fields: each is read at run time and any code may
 * reassign it for every later reader. Blank lines split the fields into loose groups, and many
 * colors come in pairs or sets, such as classic and dark variants, buy and sell, bid and ask, or
 * up, unchanged and down. Names are case-sensitive and several near-duplicates hold different
 * values, so callers must use the exact field name.
 */
package app.resources3;

/** Color resources ids */
public abstract class ColorIds {
    public static int da_text_color = 2131099877;
    public static int version = 2131100475;
    public static int com_talrotia_news_pinned_header_listView = 2131099808;
    public static int com_talrotia_news_author_name = 2131099805;
    public static int com_talrotia_news_author_topic = 2131099806;
    public static int com_talrotia_hightlight_bg = 2131099783;
    public static int login = 2131099935;
    public static int regbg = 2131100426;
    /**
     * themeRed, 2131100456, is a separate field from theme_color, 2131100457, declared much
     * further down.
     */
    public static int themeRed = 2131100456;
    /**
     * The com_talrotia_dark entries are not in value order: darkAppBG, 2131099754, comes first,
     * while darkActiveTab, declared later, holds the lower 2131099753.
     */
    public static int com_talrotia_darkAppBG = 2131099754;
    public static int com_talrotia_darkListBG = 2131099758;
    public static int com_talrotia_darkSectionHeaderBG = 2131099761;
    public static int com_talrotia_select = 2131099830;
    public static int com_talrotia_unselect = 2131099856;
    public static int com_talrotia_darkSectionHeader = 2131099760;
    public static int com_talrotia_darkActiveTab = 2131099753;
    public static int com_talrotia_darkLegendsText = 2131099757;
    public static int com_talrotia_darkAutoBuyPM = 2131099755;
    public static int com_talrotia_darkAutoSellPM = 2131099756;
    public static int com_talrotia_darkRemarks = 2131099759;
    public static int com_talrotia_darkSeparator = 2131099762;
    public static int com_talrotia_transparent = 2131099852;
    /**
     * com_talrotia_red, 2131099825, and com_talrotia_green, 2131099780, are unrelated to the Red
     * field further down.
     */
    public static int com_talrotia_red = 2131099825;
    public static int com_talrotia_green = 2131099780;
    public static int light_blue = 2131099934;
    public static int com_talrotia_list_hilo = 2131099793;
    public static int com_talrotia_txt03 = 2131099855;
    public static int com_talrotia_txt01 = 2131099854;
    /**
     * The list background set is spread out: up here holds 2131099791, while unchange and down,
     * declared a few lines later, hold 2131099790 and 2131099789.
     */
    public static int com_talrotia_list_bg_up = 2131099791;
    public static int com_talrotia_search_searchbox = 2131099829;
    /**
     * com_talrotia_trade_bid and com_talrotia_trade_ask differ from com_talrotia_bid 2131099719,
     * com_talrotia_ask 2131099717 and plain bid 2131099690 below.
     */
    public static int com_talrotia_trade_bid = 2131099842;
    public static int com_talrotia_trade_ask = 2131099841;
    public static int com_talrotia_status_bg = 2131099834;
    public static int com_talrotia_list_bg_unchange = 2131099790;
    public static int com_talrotia_list_bg_down = 2131099789;
    public static int com_talrotia_list_fieldValues = 2131099792;
    public static int com_talrotia_classic_app_bg = 2131099744;
    public static int com_talrotia_classic_title_bg = 2131099752;

    /**
     * The name has a double underscore after com_talrotia and must be written exactly that way.
     */
    public static int com_talrotia__field_header_txt = 2131099712;
    public static int com_talrotia_classicMostActiveBuy = 2131099742;
    public static int com_talrotia_classicMostActiveSell = 2131099743;
    public static int com_talrotia_market_trans_xy_value_txt = 2131099799;
    public static int com_talrotia_c_a_share = 2131099723;
    public static int com_talrotia_e_a_share = 2131099773;
    public static int com_talrotia_index_inner_grid = 2131099785;
    /**
     * Declared in the order buy, sell, other, hide, but the values run buy 2131099848, hide
     * 2131099849, other 2131099850, sell 2131099851.
     */
    public static int com_talrotia_trans_tr_chart_buy = 2131099848;
    public static int com_talrotia_trans_tr_chart_sell = 2131099851;
    public static int com_talrotia_trans_tr_chart_other = 2131099850;
    public static int com_talrotia_trans_tr_chart_hide = 2131099849;
    public static int com_talrotia_quote_line = 2131099819;
    /**
     * The only text_color_order_status field declared outside the group near the end of the class.
     */
    public static int text_color_order_status_F = 2131100447;
    /**
     * The classic watchlist pair is declared dl then rt and the dark pair rt then dl; each of the
     * four has its own value.
     */
    public static int com_talrotia_watchlist_Classic_dl_bg = 2131099861;
    public static int com_talrotia_watchlist_Classic_rt_bg = 2131099862;
    public static int com_talrotia_watchlist_dark_rt_bg = 2131099864;
    public static int com_talrotia_watchlist_dark_dl_bg = 2131099863;

    /**
     * Selected and unselected menu bar colors exist for both classic and dark, four fields in all.
     */
    public static int com_talrotia_classic_menu_bar_item_sel = 2131099746;
    public static int com_talrotia_classic_menu_bar_item_unsel = 2131099747;
    public static int com_talrotia_dark_menu_bar_item_sel = 2131099766;
    public static int com_talrotia_dark_menu_bar_item_unsel = 2131099767;
    public static int com_talrotia_dark_app_bg = 2131099763;
    public static int com_talrotia_dark_page_bg = 2131099769;
    public static int com_talrotia_dark_navi_sect_border = 2131099768;
    public static int com_talrotia_classic_navi_sect_border = 2131099750;
    public static int com_talrotia_dark_dual_quote_code_name_bar_bg = 2131099765;
    public static int com_talrotia_classic_more_list_line = 2131099749;
    public static int com_talrotia_classic_more_listBG = 2131099748;
    public static int com_talrotia_classic_dual_quote_code_name_bar_bg = 2131099745;
    /**
     * The four future colors are declared orange, gray, mine chart border, border, with values
     * 2131099778, 2131099777, 2131099779 and 2131099776.
     */
    public static int com_talrotia_future_dots_orange = 2131099778;
    public static int com_talrotia_future_dots_gray = 2131099777;
    public static int com_talrotia_future_mine_chart_border = 2131099779;
    public static int com_talrotia_future_border = 2131099776;

    public static int com_talrotia_dashboard_transaction_stock_news_time = 2131099772;
    public static int com_talrotia_dashboard_news_feed_text = 2131099771;
    public static int com_talrotia_more_icon = 2131099802;
    public static int com_talrotia_relative_news_section_bg = 2131099826;
    public static int com_talrotia_relative_news_timestamp = 2131099827;

    public static int com_talrotia_more_list_line = 2131099804;
    public static int com_talrotia_more_listBG = 2131099803;

    /**
     * Three index backgrounds, green, red and unchanged, with consecutive values 2131099931 to
     * 2131099933.
     */
    public static int hk_index_green_bg = 2131099931;
    public static int hk_index_red_bg = 2131099932;
    public static int hk_index_unchange_bg = 2131099933;
    public static int com_talrotia_greyish = 2131099782;

    /**
     * Background status colors cover the suffixes F, P, CN, REJ, W and WA, while the text status
     * colors cover F, CN, P, Q and REJ and W; so for Q only a text color exists, and for WA only a
     * background color exists.
     */
    public static int background_color_order_status_F = 2131099680;
    public static int background_color_order_status_P = 2131099681;
    public static int background_color_order_status_CN = 2131099679;
    public static int background_color_order_status_REJ = 2131099682;
    public static int background_color_order_status_W = 2131099683;
    public static int background_color_order_status_WA = 2131099684;

    /**
     * Red 2131099648 and White 2131099649 are distinct from com_talrotia_red and from the
     * lowercase white at the end of the class, 2131100484.
     */
    public static int Red = 2131099648;
    public static int White = 2131099649;
    public static int background_color_progress_bar = 2131099685;
    public static int bid = 2131099690;
    public static int black = 2131099691;
    public static int bs_pink = 2131099702;
    public static int com_talrotia_ask = 2131099717;
    public static int com_talrotia_ask_nodata = 2131099718;
    public static int com_talrotia_bid = 2131099719;
    public static int com_talrotia_bid_nodata = 2131099720;
    public static int com_talrotia_block = 2131099722;
    /**
     * com_talrotia_grey 2131099781 sits next to com_talrotia_greyish 2131099782 in value but is
     * separate from gray 2131099927 and warrant_gray 2131100482.
     */
    public static int com_talrotia_grey = 2131099781;
    public static int com_talrotia_market_trans_legend_txt_hide = 2131099794;
    public static int com_talrotia_market_trans_legend_txt_show = 2131099795;
    public static int com_talrotia_market_trans_tr_cbbc = 2131099796;
    public static int com_talrotia_market_trans_tr_stock = 2131099797;
    public static int com_talrotia_market_trans_tr_warrant = 2131099798;
    public static int com_talrotia_price_edit_pop_bg = 2131099809;
    public static int com_talrotia_price_edit_remark = 2131099810;
    public static int com_talrotia_price_save_bg = 2131099811;
    public static int com_talrotia_remark_text = 2131099828;
    public static int com_talrotia_setting_close = 2131099831;
    public static int com_talrotia_setting_selected = 2131099832;
    public static int com_talrotia_setting_unselected = 2131099833;
    public static int com_talrotia_sub_section_active_txt = 2131099835;
    public static int com_talrotia_sub_section_inactive_txt = 2131099836;
    public static int com_talrotia_timestamp_textcolor = 2131099840;
    public static int com_talrotia_turnover_dark_bg = 2131099853;
    public static int disable = 2131099920;
    public static int finger_popwindow_bg = 2131099923;
    public static int foreground_color_progress_bar = 2131099924;
    public static int gray = 2131099927;
    public static int push_color = 2131100423;
    public static int ring_color = 2131100428;
    public static int shadow_color = 2131100435;
    public static int shimmer_color = 2131100436;
    /**
     * Text status colors other than F, which is declared near the middle of the class.
     */
    public static int text_color_order_status_CN = 2131100446;
    public static int text_color_order_status_P = 2131100448;
    public static int text_color_order_status_Q = 2131100449;
    public static int text_color_order_status_REJ = 2131100450;
    public static int text_color_order_status_W = 2131100451;
    public static int tfa_auth_text_color = 2131100452;
    public static int tfa_bg_color = 2131100453;
    public static int tfa_negative_button_color = 2131100454;
    public static int tfa_positive_button_color = 2131100455;
    public static int theme_color = 2131100457;
    public static int trade_line = 2131100460;
    public static int trade_place_btn_txt = 2131100461;
    public static int trade_quote_classic_data = 2131100462;
    public static int trade_quote_classic_filed = 2131100463;
    public static int trade_quote_data = 2131100464;
    public static int trade_quote_filed = 2131100465;
    /**
     * transparent, 2131100472, is a different field from com_talrotia_transparent, 2131099852.
     */
    public static int transparent = 2131100472;
    public static int warrant_distribution_bear = 2131100476;
    public static int warrant_distribution_bull = 2131100477;
    public static int warrant_distribution_highlight_price = 2131100478;
    public static int warrant_distribution_line = 2131100479;
    public static int warrant_down = 2131100480;
    public static int warrant_filter_txt_color = 2131100481;
    public static int warrant_gray = 2131100482;
    public static int warrant_up = 2131100483;
    public static int white = 2131100484;

}
