/*
 * Holds integer IDs for views as public static, non-final fields on an abstract class with no
 * instance members, read by name, such as ViewIds.chartView. Every value is distinct, and the
 * values rise as the field names are sorted by character code, where uppercase letters (65 to 90)
 * come before '_' (95) and '_' comes before lowercase letters (97 to 122). Because the fields are
 * not final, they are not compile-time constants and cannot appear as switch case labels. Any
 * assignment to one changes the value for every later reader.
 */
package app.resources;

/**
 * Class containing all the views ids.
 * 
 */
public abstract class ViewIds {

    /**
     * Like the other ID classes, these are plain ints, so the compiler cannot stop a drawable or
     * layout ID from being passed where a view ID is wanted. The view values span 2131296316 to
     * 2131299206, apart from both other ranges.
     */
    public static int ac_btn = 2131296316;
    public static int arrow = 2131296493;
    public static int back = 2131296539;
    public static int btn_bg = 2131296641;
    public static int btn_title = 2131296646;
    public static int buy_listview = 2131296664;
    public static int camera_button = 2131296674;
    /**
     * chartView (2131296758) sorts before chart_header (2131296759) because 'V' (86) is below '_'
     * (95).
     */
    public static int chartView = 2131296758;
    public static int chart_header = 2131296759;
    public static int chart_menu_ly = 2131296764;
    public static int chart_menu_ly2 = 2131296765;
    public static int chart_rt_bg = 2131296767;
    public static int chart_rt_line = 2131296768;
    /**
     * From chart_setting_bb_decimal to chart_setting_will_willintervals, 39 fields take the
     * unbroken run 2131296769 to 2131296807, one value per field.
     */
    public static int chart_setting_bb_decimal = 2131296769;
    public static int chart_setting_bb_intervals = 2131296770;
    public static int chart_setting_dmi_dmiintervals = 2131296771;
    public static int chart_setting_dmi_showAdxr = 2131296772;
    /**
     * Fields ending in _cb and _ed form pairs for one, two and three, and each field has its own
     * value. Sorting places them as one, three, two, giving 2131296773 and 2131296774 for one,
     * 2131296775 and 2131296776 for three, and 2131296777 and 2131296778 for two.
     */
    public static int chart_setting_kdj_one_cb = 2131296773;
    public static int chart_setting_kdj_one_ed = 2131296774;
    public static int chart_setting_kdj_three_cb = 2131296775;
    public static int chart_setting_kdj_three_ed = 2131296776;
    public static int chart_setting_kdj_two_cb = 2131296777;
    public static int chart_setting_kdj_two_ed = 2131296778;
    public static int chart_setting_layout = 2131296779;
    public static int chart_setting_list = 2131296780;
    public static int chart_setting_macd_diff = 2131296781;
    public static int chart_setting_macd_macd1 = 2131296782;
    public static int chart_setting_macd_macd2 = 2131296783;
    public static int chart_setting_obv_cp = 2131296784;
    public static int chart_setting_obv_wcp = 2131296785;
    public static int chart_setting_roc_intervals = 2131296786;
    public static int chart_setting_rsi_rsiintervals = 2131296787;
    public static int chart_setting_rsi_smaintervals = 2131296788;
    public static int chart_setting_sar_af = 2131296789;
    public static int chart_setting_sar_af_name = 2131296790;
    public static int chart_setting_sar_maf = 2131296791;
    public static int chart_setting_sar_maf_name = 2131296792;
    /**
     * The sma group follows the same alphabetical order, four, one, three, two, rather than
     * numeric order. four_cb is 2131296793, while one_cb is 2131296795.
     */
    public static int chart_setting_sma_four_cb = 2131296793;
    public static int chart_setting_sma_four_ed = 2131296794;
    public static int chart_setting_sma_one_cb = 2131296795;
    public static int chart_setting_sma_one_ed = 2131296796;
    public static int chart_setting_sma_three_cb = 2131296797;
    public static int chart_setting_sma_three_ed = 2131296798;
    public static int chart_setting_sma_two_cb = 2131296799;
    public static int chart_setting_sma_two_ed = 2131296800;
    public static int chart_setting_stc_dintervals = 2131296801;
    public static int chart_setting_stc_kintervals = 2131296802;
    public static int chart_setting_stcl_dintervals = 2131296803;
    public static int chart_setting_stcl_kintervals = 2131296804;
    public static int chart_setting_vol_intervals = 2131296805;
    public static int chart_setting_will_smaforwill = 2131296806;
    public static int chart_setting_will_willintervals = 2131296807;
    public static int chg = 2131296815;
    public static int chg_per = 2131296817;
    public static int close = 2131296837;
    public static int close_chart = 2131296839;
    public static int close_name = 2131296840;
    public static int code = 2131296846;
    public static int codeTv = 2131296847;
    public static int color = 2131296863;
    public static int color_ly = 2131296867;
    public static int color_name = 2131296868;
    /**
     * These two tag fields fall in the same numeric run as the view IDs, at 2131296870 and
     * 2131296871, between color_name and currency.
     */
    public static int com_talrotia_tag_first = 2131296870;
    public static int com_talrotia_tag_second = 2131296871;
    public static int currency = 2131296909;
    public static int current_price = 2131296912;
    public static int dayk = 2131296930;
    public static int delete_icon = 2131296948;
    public static int depth_title = 2131296953;
    public static int detail_listview = 2131296962;
    public static int detail_ly = 2131296963;
    public static int detail_title = 2131296964;
    public static int done = 2131296989;
    /**
     * The values jump here from 2131296989 to 2131297217, a gap of 228 with no field.
     */
    public static int fade_edit = 2131297217;
    public static int flag = 2131297292;
    public static int future_btn = 2131297319;
    public static int future_time_ly = 2131297326;
    public static int gallery_button = 2131297329;
    public static int high = 2131297409;
    public static int high_name = 2131297412;
    public static int image_view = 2131297498;
    public static int index_btn = 2131297524;
    public static int item_layout = 2131297578;
    public static int item_name = 2131297579;
    /**
     * The 15 fields from keyboard_btn0 through keyboard_future take 2131297591 to 2131297605 in
     * sequence. keyboard_btn00 sorts after keyboard_btn0 as the longer name, and before
     * keyboard_btn1 because '0' (48) is below '1' (49).
     */
    public static int keyboard_btn0 = 2131297591;
    public static int keyboard_btn00 = 2131297592;
    public static int keyboard_btn1 = 2131297593;
    public static int keyboard_btn2 = 2131297594;
    public static int keyboard_btn3 = 2131297595;
    public static int keyboard_btn4 = 2131297596;
    public static int keyboard_btn5 = 2131297597;
    public static int keyboard_btn6 = 2131297598;
    public static int keyboard_btn7 = 2131297599;
    public static int keyboard_btn8 = 2131297600;
    public static int keyboard_btn9 = 2131297601;
    public static int keyboard_btn_backspace = 2131297602;
    public static int keyboard_btn_backspace_iv = 2131297603;
    public static int keyboard_btn_search = 2131297604;
    public static int keyboard_future = 2131297605;
    public static int keyboard_number = 2131297611;
    public static int keyboard_title_index = 2131297617;
    public static int keypad_code = 2131297619;
    public static int keypad_ly = 2131297620;
    public static int keypad_name = 2131297621;
    public static int line_num = 2131297667;
    public static int listview_layout = 2131297681;
    public static int ln = 2131297708;
    public static int low = 2131297729;
    public static int low_name = 2131297731;
    public static int main = 2131297742;
    /**
     * mainShpaeTv (2131297743) and mainShpaeTv_name (2131297744) come before main_content
     * (2131297746) because 'S' (83) is below '_' (95). The name is used exactly as spelled.
     */
    public static int mainShpaeTv = 2131297743;
    public static int mainShpaeTv_name = 2131297744;
    public static int main_content = 2131297746;
    public static int main_shape_ly = 2131297749;
    /**
     * Names are compared as text, not as numbers, so minute15 (2131297797) comes before minute3
     * (2131297798) and minute30 (2131297799) comes before minute5 (2131297800). The eight fields
     * through minutes_arrow are consecutive.
     */
    public static int minute1 = 2131297796;
    public static int minute15 = 2131297797;
    public static int minute3 = 2131297798;
    public static int minute30 = 2131297799;
    public static int minute5 = 2131297800;
    public static int minute60 = 2131297801;
    public static int minutes = 2131297802;
    public static int minutes_arrow = 2131297803;
    public static int monthk = 2131297828;
    public static int myGridView1 = 2131297878;
    public static int nameTv = 2131297886;
    public static int name_chg = 2131297888;
    public static int name_chg_per = 2131297889;
    public static int name_close = 2131297890;
    public static int name_ly = 2131297892;
    public static int name_open = 2131297893;
    public static int name_trans = 2131297894;
    public static int name_turnover = 2131297895;
    public static int name_volume = 2131297897;
    /**
     * no_Trans_ly (2131297927) precedes no_of_tr (2131297931) because 'T' (84) is below 'o' (111).
     * Note that a case-insensitive sort would reverse them.
     */
    public static int no_Trans_ly = 2131297927;
    public static int no_of_tr = 2131297931;
    public static int nominal = 2131297947;
    public static int normal_time_ly = 2131297953;
    public static int num_btn = 2131297967;
    public static int number = 2131297968;
    public static int ohlc_layout = 2131297972;
    public static int ohlc_prot = 2131297973;
    public static int open = 2131297983;
    public static int open_name = 2131297985;
    /**
     * The 13 opt fields from optArea to optWeekly take 2131297990 to 2131298002 without a gap. The
     * order runs Area, Candle, Daily, HighLow, Line, then Min1, Min15, Min3, Min30, Min5, Min60 in
     * text order, then Monthly and Weekly.
     */
    public static int optArea = 2131297990;
    public static int optCandle = 2131297991;
    public static int optDaily = 2131297992;
    public static int optHighLow = 2131297993;
    public static int optLine = 2131297994;
    public static int optMin1 = 2131297995;
    public static int optMin15 = 2131297996;
    public static int optMin3 = 2131297997;
    public static int optMin30 = 2131297998;
    public static int optMin5 = 2131297999;
    public static int optMin60 = 2131298000;
    public static int optMonthly = 2131298001;
    public static int optWeekly = 2131298002;
    public static int popup_search_no_result_stock_ttv = 2131298092;
    public static int popup_search_result_stock_listview = 2131298097;
    public static int popup_type_tab = 2131298101;
    public static int price = 2131298130;
    public static int price_detail_btn = 2131298134;
    public static int price_header = 2131298135;
    public static int proSticksChartTv = 2131298144;
    public static int quote_line = 2131298209;
    public static int quote_ly = 2131298212;
    public static int quote_panel = 2131298213;
    public static int quote_title = 2131298217;
    public static int refreshTv = 2131298278;
    public static int refreshing_icon = 2131298280;
    public static int relativelayout = 2131298285;
    public static int remark = 2131298288;
    public static int reset = 2131298307;
    public static int resize_icon = 2131298316;
    public static int resize_icon_fade = 2131298317;
    public static int scrollView2 = 2131298376;
    public static int search_edit = 2131298391;
    public static int search_icon = 2131298394;
    public static int search_top = 2131298399;
    public static int sell_listview = 2131298406;
    public static int setting = 2131298416;
    public static int setting_title = 2131298448;
    public static int show_time = 2131298485;
    public static int sma_title = 2131298491;
    public static int spread_price = 2131298548;
    /**
     * This pair is consecutive, 2131298570 and 2131298571. The surrounding values step by 49 below
     * and 48 above.
     */
    public static int statusbarutil_fake_status_bar_view = 2131298570;
    public static int statusbarutil_translucent_view = 2131298571;
    public static int summary_header = 2131298619;
    public static int tab_ly = 2131298644;
    public static int text_view = 2131298698;
    /**
     * From tiChartTv (2131298829) to tick (2131298852) the values are consecutive except for
     * 2131298848, which lies unused between ti_seeting_title and ti_setting_main.
     */
    public static int tiChartTv = 2131298829;
    public static int tiTvBB = 2131298830;
    public static int tiTvDMI = 2131298831;
    public static int tiTvEMA = 2131298832;
    public static int tiTvKDJ = 2131298833;
    public static int tiTvMA = 2131298834;
    public static int tiTvMACD = 2131298835;
    public static int tiTvOBV = 2131298836;
    public static int tiTvROC = 2131298837;
    public static int tiTvRSI = 2131298838;
    public static int tiTvSAR = 2131298839;
    public static int tiTvSTC = 2131298840;
    public static int tiTvSTCL = 2131298841;
    public static int tiTvVOL = 2131298842;
    public static int tiTvWILL = 2131298843;
    public static int tiTvWMA = 2131298844;
    public static int ti_keyboard_ly = 2131298845;
    public static int ti_menu_main = 2131298846;
    public static int ti_seeting_title = 2131298847;
    public static int ti_setting_main = 2131298849;
    public static int ti_text = 2131298850;
    public static int ti_title = 2131298851;
    public static int tick = 2131298852;
    public static int time = 2131298854;
    public static int time_header = 2131298857;
    public static int time_ly = 2131298859;
    public static int tisTv = 2131298868;
    public static int tisTv_name = 2131298869;
    public static int title = 2131298870;
    public static int title_img = 2131298874;
    public static int title_ly = 2131298876;
    public static int trade_status_trans = 2131298923;
    public static int tsi_ly = 2131298944;
    public static int turnover = 2131298951;
    public static int turnover_ly = 2131298953;
    public static int tv = 2131298955;
    /**
     * The value jumps by 101 after tv, from 2131298955 to 2131299056.
     */
    public static int type = 2131299056;
    public static int up_ly = 2131299083;
    public static int update_ly = 2131299091;
    public static int update_time_trans = 2131299093;
    public static int update_title_trans = 2131299094;
    public static int updown_ly = 2131299098;
    public static int volume = 2131299155;
    public static int volume_header = 2131299156;
    public static int weekk = 2131299182;
    /**
     * whole1 to whole4 hold 2131299184 to 2131299187 in order. The number 2131299183, just after
     * weekk, is unused.
     */
    public static int whole1 = 2131299184;
    public static int whole2 = 2131299185;
    public static int whole3 = 2131299186;
    public static int whole4 = 2131299187;
    public static int yeark = 2131299201;
    public static int zoomInTv = 2131299205;
    /**
     * zoomOutTv holds the largest view value, 2131299206, directly after zoomInTv at 2131299205.
     */
    public static int zoomOutTv = 2131299206;

}
