/*
 * Holds a flat table of named int ids that other code reads by field name through the class, with
 * no logic of its own. Every value is a literal assigned during class initialization, which runs
 * on the first read of any field here. Fields appear in character-code order of their names, and
 * their values rise strictly with that order, so no two fields in this class share a value.
 */
package app.resources;

/**
 * Abstract with no abstract members and no declared constructor, so it cannot be created with new,
 * though a subclass could be; every member is static and needs no instance. The fields are public
 * and not final, so any code may assign a new value. There is one copy per loaded class, so every
 * reader sees that change from then on.
 */
public abstract class StringIds {
  /**
   * A static field that is not final is not a constant expression. The compiler therefore never
   * copies these values into the classes that read them, and each read fetches the field's current
   * value. For the same reason none of these fields can serve as a switch case label or an
   * annotation element value. Code that branches on one must use if/else comparisons or a map
   * keyed by the value.
   */
  public static int com_talrotia_108_selector = 2131689868;
  /**
   * Uppercase DL and RT sort before every lowercase name because the order follows character
   * codes. The lowercase com_talrotia_dl, with value 2131690219, lies far below and is a separate
   * field with a different value, so callers must use the exact case they mean.
   */
  public static int com_talrotia_DL = 2131689869;
  public static int com_talrotia_RT = 2131689870;
  /**
   * Values are not contiguous. RT is 2131689870 and this field is 2131689890, a jump of 20, and
   * alert_url_modify at 2131689895 is followed by ashare_cashflow_url at 2131689901. Adding an
   * offset to one field to reach another gives a wrong or unrelated number, so each id must be
   * read by its own name.
   */
  public static int com_talrotia_alert_searchMsg = 2131689890;
  public static int com_talrotia_alert_url_add = 2131689893;
  public static int com_talrotia_alert_url_del = 2131689894;
  public static int com_talrotia_alert_url_modify = 2131689895;
  /**
   * Each A-share url entry has a counterpart without the ashare prefix further down, such as
   * com_talrotia_dividend_url. The two are separate ids, so changing one does not change the other.
   */
  public static int com_talrotia_ashare_cashflow_url = 2131689901;
  /**
   * The six ashare url fields sort among themselves by name, so their value order is alphabetical
   * and not grouped by meaning. The quota entries that follow sit in the same prefix range but do
   * not end in url.
   */
  public static int com_talrotia_ashare_company_profile_url = 2131689902;
  public static int com_talrotia_ashare_dividend_url = 2131689913;
  public static int com_talrotia_ashare_financial_position_url = 2131689914;
  public static int com_talrotia_ashare_financial_ratio_url = 2131689915;
  public static int com_talrotia_ashare_profit_loss_url = 2131689920;
  public static int com_talrotia_ashare_quota = 2131689921;
  public static int com_talrotia_ashare_quota_tradeday = 2131689925;
  public static int com_talrotia_broker_autocomplete_serach = 2131689964;
  public static int com_talrotia_business_review_url = 2131689991;
  public static int com_talrotia_camera = 2131689993;
  public static int com_talrotia_cams_cn_url = 2131689994;
  public static int com_talrotia_cams_url = 2131689995;
  /**
   * From com_talrotia_chart at 2131690010 through chart_prostick_img at 2131690063 the values run
   * one apart with no break. chart_reset then lands on 2131690065, so the run is broken there and
   * code must not assume the next chart field is one higher.
   */
  public static int com_talrotia_chart = 2131690010;
  public static int com_talrotia_chart_color = 2131690011;
  public static int com_talrotia_chart_cur_price = 2131690012;
  public static int com_talrotia_chart_deep_color = 2131690013;
  public static int com_talrotia_chart_future = 2131690014;
  public static int com_talrotia_chart_future_url = 2131690015;
  public static int com_talrotia_chart_index = 2131690016;
  public static int com_talrotia_chart_index_url = 2131690017;
  public static int com_talrotia_chart_light_color = 2131690018;
  /**
   * The nine interval fields run from 2131690019 to 2131690027 in name order, not in order of
   * interval length. For example optIntervalMin_15 is 2131690021 and optIntervalMin_3 is
   * 2131690022, because the character 1 sorts before 3. Code that needs intervals from shortest to
   * longest cannot sort by these values.
   */
  public static int com_talrotia_chart_optIntervalDaily1 = 2131690019;
  public static int com_talrotia_chart_optIntervalMin_1 = 2131690020;
  public static int com_talrotia_chart_optIntervalMin_15 = 2131690021;
  public static int com_talrotia_chart_optIntervalMin_3 = 2131690022;
  public static int com_talrotia_chart_optIntervalMin_30 = 2131690023;
  public static int com_talrotia_chart_optIntervalMin_5 = 2131690024;
  public static int com_talrotia_chart_optIntervalMin_60 = 2131690025;
  public static int com_talrotia_chart_optIntervalMonthly1 = 2131690026;
  public static int com_talrotia_chart_optIntervalWeekly1 = 2131690027;
  /**
   * The four main shape fields take 2131690028 to 2131690031 in name order: Area, Candle, HighLow,
   * Line.
   */
  public static int com_talrotia_chart_optMainShapeArea = 2131690028;
  public static int com_talrotia_chart_optMainShapeCandle = 2131690029;
  public static int com_talrotia_chart_optMainShapeHighLow = 2131690030;
  public static int com_talrotia_chart_optMainShapeLine = 2131690031;
  /**
   * The optTi names come in 15 pairs, a base name and the same name ending in 2, and in every pair
   * shown the 2 field is exactly one above its base. For example optTiBb is 2131690032 and
   * optTiBb2 is 2131690033. This holds only because no other name sorts between the two. A field
   * whose name fell between them would shift the values, so reading each field by name is the only
   * reliable way to pair them.
   */
  public static int com_talrotia_chart_optTiBb = 2131690032;
  public static int com_talrotia_chart_optTiBb2 = 2131690033;
  public static int com_talrotia_chart_optTiDmi = 2131690034;
  public static int com_talrotia_chart_optTiDmi2 = 2131690035;
  public static int com_talrotia_chart_optTiMa = 2131690036;
  public static int com_talrotia_chart_optTiMa2 = 2131690037;
  public static int com_talrotia_chart_optTiMacd = 2131690038;
  public static int com_talrotia_chart_optTiMacd2 = 2131690039;
  public static int com_talrotia_chart_optTiObv = 2131690040;
  public static int com_talrotia_chart_optTiObv2 = 2131690041;
  public static int com_talrotia_chart_optTiRoc = 2131690042;
  public static int com_talrotia_chart_optTiRoc2 = 2131690043;
  public static int com_talrotia_chart_optTiRsi = 2131690044;
  public static int com_talrotia_chart_optTiRsi2 = 2131690045;
  public static int com_talrotia_chart_optTiSar = 2131690046;
  public static int com_talrotia_chart_optTiSar2 = 2131690047;
  public static int com_talrotia_chart_optTiStc = 2131690048;
  public static int com_talrotia_chart_optTiStc2 = 2131690049;
  public static int com_talrotia_chart_optTiStcl = 2131690050;
  public static int com_talrotia_chart_optTiStcl2 = 2131690051;
  public static int com_talrotia_chart_optTiVol = 2131690052;
  public static int com_talrotia_chart_optTiVol2 = 2131690053;
  public static int com_talrotia_chart_optTiWill = 2131690054;
  public static int com_talrotia_chart_optTiWill2 = 2131690055;
  /**
   * The underscore has a higher character code than any uppercase letter and a lower one than any
   * lowercase letter. That is why optTi_ema and optTi_wma follow optTiWill2, and optTikdj with its
   * lowercase k comes last at 2131690060 and 2131690061.
   */
  public static int com_talrotia_chart_optTi_ema = 2131690056;
  public static int com_talrotia_chart_optTi_ema2 = 2131690057;
  public static int com_talrotia_chart_optTi_wma = 2131690058;
  public static int com_talrotia_chart_optTi_wma2 = 2131690059;
  public static int com_talrotia_chart_optTikdj = 2131690060;
  public static int com_talrotia_chart_optTikdj2 = 2131690061;
  public static int com_talrotia_chart_parameter_setting = 2131690062;
  public static int com_talrotia_chart_prostick_img = 2131690063;
  public static int com_talrotia_chart_reset = 2131690065;
  public static int com_talrotia_chart_setting = 2131690066;
  /**
   * Including chart_setting at 2131690066, the chart_setting names take 21 values one apart, up to
   * 2131690086. The 20 suffixed ones group by the text after chart_setting_, such as the two macd
   * numbers and macd_diff at 2131690070 to 2131690072.
   */
  public static int com_talrotia_chart_setting_bb_no_of_std = 2131690067;
  public static int com_talrotia_chart_setting_dmi_intervals = 2131690068;
  public static int com_talrotia_chart_setting_dmi_switchShowAdxr = 2131690069;
  public static int com_talrotia_chart_setting_macd1 = 2131690070;
  public static int com_talrotia_chart_setting_macd2 = 2131690071;
  public static int com_talrotia_chart_setting_macd_diff = 2131690072;
  public static int com_talrotia_chart_setting_obv_cp = 2131690073;
  public static int com_talrotia_chart_setting_obv_wcp = 2131690074;
  public static int com_talrotia_chart_setting_roc_intervals = 2131690075;
  public static int com_talrotia_chart_setting_rsi_intervals = 2131690076;
  public static int com_talrotia_chart_setting_rsi_smaforrsi = 2131690077;
  public static int com_talrotia_chart_setting_sar_af = 2131690078;
  public static int com_talrotia_chart_setting_sar_maf = 2131690079;
  public static int com_talrotia_chart_setting_stcd = 2131690080;
  public static int com_talrotia_chart_setting_stck = 2131690081;
  public static int com_talrotia_chart_setting_stcld = 2131690082;
  public static int com_talrotia_chart_setting_stclk = 2131690083;
  public static int com_talrotia_chart_setting_vol = 2131690084;
  public static int com_talrotia_chart_setting_will_intervals = 2131690085;
  public static int com_talrotia_chart_setting_will_smaforwill = 2131690086;
  public static int com_talrotia_chart_stock_url = 2131690087;
  /**
   * The ten chart_summary fields are one apart from 2131690088 to 2131690097. buy and sell sit at
   * 2131690088 and 2131690093 because depth_title, detail_title, price and quote_title sort
   * between them.
   */
  public static int com_talrotia_chart_summary_buy = 2131690088;
  public static int com_talrotia_chart_summary_depth_title = 2131690089;
  public static int com_talrotia_chart_summary_detail_title = 2131690090;
  public static int com_talrotia_chart_summary_price = 2131690091;
  public static int com_talrotia_chart_summary_quote_title = 2131690092;
  public static int com_talrotia_chart_summary_sell = 2131690093;
  public static int com_talrotia_chart_summary_time = 2131690094;
  public static int com_talrotia_chart_summary_title = 2131690095;
  public static int com_talrotia_chart_summary_title_dl = 2131690096;
  public static int com_talrotia_chart_summary_volume = 2131690097;
  public static int com_talrotia_chart_sure = 2131690098;
  public static int com_talrotia_chart_ti = 2131690099;
  public static int com_talrotia_chart_time = 2131690100;
  /**
   * The chart_time suffixes sort as 5day, dayk, minute_hour, minutes, monthk, weekk, yeark. Digits
   * sort before letters, so 5day comes first at 2131690101, and value order again does not follow
   * span length.
   */
  public static int com_talrotia_chart_time_5day = 2131690101;
  public static int com_talrotia_chart_time_dayk = 2131690102;
  public static int com_talrotia_chart_time_minute_hour = 2131690103;
  public static int com_talrotia_chart_time_minutes = 2131690104;
  public static int com_talrotia_chart_time_monthk = 2131690105;
  public static int com_talrotia_chart_time_weekk = 2131690106;
  public static int com_talrotia_chart_time_yeark = 2131690107;
  /**
   * Three tipInput names share a prefix. tipInputInteger and tipInputIntegerInRange are separate
   * ids one apart, 2131690108 and 2131690109, so a caller must choose the one it needs.
   */
  public static int com_talrotia_chart_tipInputInteger = 2131690108;
  public static int com_talrotia_chart_tipInputIntegerInRange = 2131690109;
  public static int com_talrotia_chart_tipInputNumber = 2131690110;
  public static int com_talrotia_chart_tipTiMain = 2131690111;
  public static int com_talrotia_chart_tipTiSub = 2131690112;
  /**
   * The 15 title fields name the same 15 indicators as the optTi base names but in a different
   * order. Titles sort as bb, dmi, ema, kdj, while the optTi bases put Ma second and _ema, _wma
   * and kdj at the end. The third title is ema at 2131690115, but the third optTi base is Ma at
   * 2131690036, so mapping between the two sets by position or offset gives wrong pairs and needs
   * an explicit table.
   */
  public static int com_talrotia_chart_title_bb = 2131690113;
  public static int com_talrotia_chart_title_dmi = 2131690114;
  public static int com_talrotia_chart_title_ema = 2131690115;
  public static int com_talrotia_chart_title_kdj = 2131690116;
  public static int com_talrotia_chart_title_ma = 2131690117;
  public static int com_talrotia_chart_title_macd = 2131690118;
  public static int com_talrotia_chart_title_obv = 2131690119;
  public static int com_talrotia_chart_title_roc = 2131690120;
  public static int com_talrotia_chart_title_rsi = 2131690121;
  public static int com_talrotia_chart_title_sar = 2131690122;
  public static int com_talrotia_chart_title_stc = 2131690123;
  public static int com_talrotia_chart_title_stcl = 2131690124;
  public static int com_talrotia_chart_title_vol = 2131690125;
  public static int com_talrotia_chart_title_will = 2131690126;
  public static int com_talrotia_chart_title_wma = 2131690127;
  public static int com_talrotia_chart_type = 2131690128;
  public static int com_talrotia_chart_update = 2131690129;
  public static int com_talrotia_chart_update_delay = 2131690130;
  public static int com_talrotia_chart_warnTiMain_Fulled = 2131690131;
  public static int com_talrotia_checkversion_close = 2131690136;
  public static int com_talrotia_checkversion_os = 2131690137;
  public static int com_talrotia_checkversion_termination = 2131690138;
  public static int com_talrotia_checkversion_title = 2131690139;
  public static int com_talrotia_company_profile_url = 2131690144;
  public static int com_talrotia_company_trade = 2131690145;
  public static int com_talrotia_confirm = 2131690149;
  public static int com_talrotia_confirm_border = 2131690150;
  public static int com_talrotia_detail_remark_chart = 2131690210;
  public static int com_talrotia_dividend_loading = 2131690216;
  public static int com_talrotia_dividend_url = 2131690218;
  public static int com_talrotia_dl = 2131690219;
  public static int com_talrotia_dl_15min = 2131690220;
  public static int com_talrotia_duplicate_login = 2131690225;
  /**
   * The fid group is the largest run, from 2131690233 to 2131690415. Many names have a _short
   * partner, but the gap to it varies. fid_52high at 2131690241 has 52high_short at 2131690242,
   * while fid_ask at 2131690252 is followed by ask_dl at 2131690253 and ask_volume at 2131690256.
   */
  public static int com_talrotia_fid_10day_sma = 2131690233;
  public static int com_talrotia_fid_14days_rsi = 2131690234;
  public static int com_talrotia_fid_1month_chg = 2131690235;
  public static int com_talrotia_fid_1year_chg = 2131690236;
  public static int com_talrotia_fid_20day_sma = 2131690237;
  public static int com_talrotia_fid_250day_sma = 2131690238;
  public static int com_talrotia_fid_3month_chg = 2131690239;
  public static int com_talrotia_fid_50day_sma = 2131690240;
  public static int com_talrotia_fid_52high = 2131690241;
  public static int com_talrotia_fid_52high_short = 2131690242;
  public static int com_talrotia_fid_52low = 2131690243;
  public static int com_talrotia_fid_52low_short = 2131690244;
  public static int com_talrotia_fid_6month_chg = 2131690245;
  public static int com_talrotia_fid_9days_rsi = 2131690246;
  public static int com_talrotia_fid_a_last = 2131690247;
  public static int com_talrotia_fid_a_share = 2131690248;
  public static int com_talrotia_fid_admission = 2131690249;
  public static int com_talrotia_fid_adr_close = 2131690250;
  public static int com_talrotia_fid_am = 2131690251;
  public static int com_talrotia_fid_ask = 2131690252;
  public static int com_talrotia_fid_ask_dl = 2131690253;
  public static int com_talrotia_fid_ask_volume = 2131690256;
  public static int com_talrotia_fid_bid = 2131690257;
  public static int com_talrotia_fid_bid_dl = 2131690258;
  public static int com_talrotia_fid_bid_volume = 2131690261;
  public static int com_talrotia_fid_boardlot = 2131690262;
  public static int com_talrotia_fid_boardlot_short = 2131690263;
  public static int com_talrotia_fid_callprice = 2131690265;
  public static int com_talrotia_fid_callprice_short = 2131690266;
  public static int com_talrotia_fid_catagory = 2131690268;
  public static int com_talrotia_fid_chg = 2131690269;
  public static int com_talrotia_fid_chg_per = 2131690270;
  public static int com_talrotia_fid_chg_per_short = 2131690271;
  public static int com_talrotia_fid_close = 2131690272;
  public static int com_talrotia_fid_close_short = 2131690273;
  /**
   * The close field has three forms: close at 2131690272, close_short at 2131690273 and
   * close_short2 at 2131690274. Each is a distinct id.
   */
  public static int com_talrotia_fid_close_short2 = 2131690274;
  public static int com_talrotia_fid_currency = 2131690276;
  public static int com_talrotia_fid_delta = 2131690277;
  public static int com_talrotia_fid_dl_suffix = 2131690278;
  public static int com_talrotia_fid_down = 2131690279;
  public static int com_talrotia_fid_dps = 2131690280;
  public static int com_talrotia_fid_dps_short = 2131690281;
  public static int com_talrotia_fid_dps_y = 2131690282;
  public static int com_talrotia_fid_dtdc = 2131690283;
  public static int com_talrotia_fid_egear = 2131690284;
  public static int com_talrotia_fid_egear_short = 2131690285;
  public static int com_talrotia_fid_entitle = 2131690287;
  public static int com_talrotia_fid_entitle_short = 2131690288;
  public static int com_talrotia_fid_est_peratio = 2131690290;
  public static int com_talrotia_fid_est_yield = 2131690291;
  public static int com_talrotia_fid_etf_prem = 2131690292;
  public static int com_talrotia_fid_exercseprice = 2131690294;
  public static int com_talrotia_fid_exercseprice_short = 2131690295;
  public static int com_talrotia_fid_expiry_day = 2131690296;
  public static int com_talrotia_fid_gear = 2131690298;
  public static int com_talrotia_fid_gear_short = 2131690299;
  public static int com_talrotia_fid_h_nominal = 2131690300;
  public static int com_talrotia_fid_h_share = 2131690301;
  public static int com_talrotia_fid_high = 2131690302;
  public static int com_talrotia_fid_high_short = 2131690303;
  public static int com_talrotia_fid_holding = 2131690305;
  public static int com_talrotia_fid_holding_value = 2131690306;
  public static int com_talrotia_fid_imbal_b = 2131690307;
  public static int com_talrotia_fid_imbal_b2 = 2131690308;
  public static int com_talrotia_fid_imbal_info = 2131690309;
  public static int com_talrotia_fid_imbal_n = 2131690310;
  public static int com_talrotia_fid_imbal_n2 = 2131690311;
  public static int com_talrotia_fid_imbal_s = 2131690312;
  public static int com_talrotia_fid_imbal_s2 = 2131690313;
  public static int com_talrotia_fid_iscalled = 2131690316;
  public static int com_talrotia_fid_last_cny = 2131690317;
  public static int com_talrotia_fid_last_hkd = 2131690318;
  public static int com_talrotia_fid_last_tr = 2131690319;
  public static int com_talrotia_fid_limit_down = 2131690321;
  public static int com_talrotia_fid_limit_low_vcm = 2131690322;
  public static int com_talrotia_fid_limit_price = 2131690323;
  public static int com_talrotia_fid_limit_up = 2131690324;
  public static int com_talrotia_fid_limit_up_vcm = 2131690325;
  public static int com_talrotia_fid_low = 2131690327;
  public static int com_talrotia_fid_low_short = 2131690328;
  public static int com_talrotia_fid_mkt_cap = 2131690330;
  public static int com_talrotia_fid_mkt_cap_short = 2131690331;
  public static int com_talrotia_fid_money = 2131690333;
  public static int com_talrotia_fid_nav = 2131690334;
  public static int com_talrotia_fid_nav_short = 2131690335;
  public static int com_talrotia_fid_nbv = 2131690336;
  public static int com_talrotia_fid_net = 2131690337;
  public static int com_talrotia_fid_nhigh = 2131690338;
  public static int com_talrotia_fid_nhigh_short = 2131690339;
  public static int com_talrotia_fid_nlow = 2131690340;
  public static int com_talrotia_fid_nlow_short = 2131690341;
  public static int com_talrotia_fid_no_of_tr = 2131690342;
  public static int com_talrotia_fid_no_of_tr_short = 2131690343;
  public static int com_talrotia_fid_nominal = 2131690344;
  public static int com_talrotia_fid_onemthhigh = 2131690345;
  /**
   * The onemthhigh names have four forms, base, _1, _mid and _short, at 2131690345 to 2131690348,
   * and onemthlow repeats the same four suffixes at 2131690349 to 2131690352.
   */
  public static int com_talrotia_fid_onemthhigh_1 = 2131690346;
  public static int com_talrotia_fid_onemthhigh_mid = 2131690347;
  public static int com_talrotia_fid_onemthhigh_short = 2131690348;
  public static int com_talrotia_fid_onemthlow = 2131690349;
  public static int com_talrotia_fid_onemthlow_1 = 2131690350;
  public static int com_talrotia_fid_onemthlow_mid = 2131690351;
  public static int com_talrotia_fid_onemthlow_short = 2131690352;
  public static int com_talrotia_fid_open = 2131690353;
  public static int com_talrotia_fid_open_short = 2131690354;
  public static int com_talrotia_fid_order = 2131690356;
  public static int com_talrotia_fid_outqty = 2131690357;
  public static int com_talrotia_fid_outqty2 = 2131690358;
  public static int com_talrotia_fid_peratio = 2131690360;
  public static int com_talrotia_fid_peratio_short = 2131690361;
  public static int com_talrotia_fid_periv = 2131690362;
  public static int com_talrotia_fid_periv_short = 2131690363;
  public static int com_talrotia_fid_pl = 2131690364;
  public static int com_talrotia_fid_pos_cas_short = 2131690365;
  public static int com_talrotia_fid_pos_cas_short_witharrow = 2131690366;
  public static int com_talrotia_fid_prem = 2131690368;
  public static int com_talrotia_fid_prem_short = 2131690369;
  public static int com_talrotia_fid_price = 2131690371;
  public static int com_talrotia_fid_quantity = 2131690372;
  public static int com_talrotia_fid_ref_price = 2131690374;
  public static int com_talrotia_fid_relsec = 2131690375;
  public static int com_talrotia_fid_rt_suffix = 2131690376;
  public static int com_talrotia_fid_rt_suffix_short = 2131690377;
  public static int com_talrotia_fid_short_sell_ratio = 2131690378;
  public static int com_talrotia_fid_shortsell = 2131690379;
  public static int com_talrotia_fid_spread = 2131690381;
  public static int com_talrotia_fid_spread_short = 2131690382;
  public static int com_talrotia_fid_tnvr = 2131690383;
  public static int com_talrotia_fid_tnvr_1 = 2131690384;
  /**
   * tocallprice comes in five forms from 2131690385 to 2131690389. tocallprice2 sorts before
   * tocallprice_short because the digit 2 has a lower character code than the underscore.
   */
  public static int com_talrotia_fid_tocallprice = 2131690385;
  public static int com_talrotia_fid_tocallprice2 = 2131690386;
  public static int com_talrotia_fid_tocallprice_short = 2131690387;
  public static int com_talrotia_fid_tocallprice_short2 = 2131690388;
  public static int com_talrotia_fid_tocallprice_short3 = 2131690389;
  public static int com_talrotia_fid_tr_days = 2131690394;
  public static int com_talrotia_fid_turnover = 2131690396;
  public static int com_talrotia_fid_turnover_short = 2131690397;
  public static int com_talrotia_fid_up = 2131690399;
  public static int com_talrotia_fid_vcm = 2131690405;
  public static int com_talrotia_fid_vcm_short = 2131690406;
  public static int com_talrotia_fid_vcm_short_witharrow = 2131690407;
  public static int com_talrotia_fid_volume = 2131690408;
  public static int com_talrotia_fid_volume_ratio = 2131690409;
  public static int com_talrotia_fid_volume_short = 2131690411;
  public static int com_talrotia_fid_volume_short_future = 2131690413;
  public static int com_talrotia_fid_yield = 2131690414;
  public static int com_talrotia_fid_yield_short = 2131690415;
  public static int com_talrotia_financial_position_url = 2131690435;
  public static int com_talrotia_financial_ratio_url = 2131690436;
  public static int com_talrotia_future_water_high = 2131690489;
  public static int com_talrotia_future_water_low = 2131690490;
  public static int com_talrotia_future_water_premium = 2131690491;
  public static int com_talrotia_gallery = 2131690493;
  public static int com_talrotia_index_json = 2131690528;
  public static int com_talrotia_indexbar_us_collapsed_url = 2131690530;
  public static int com_talrotia_indexbar_us_expand_url = 2131690531;
  public static int com_talrotia_invalidCodeInformation = 2131690538;
  public static int com_talrotia_keyboard_emptycode = 2131690554;
  public static int com_talrotia_keyboard_keyword1 = 2131690559;
  public static int com_talrotia_keyboard_num = 2131690560;
  public static int com_talrotia_keyboard_result_nodata = 2131690563;
  public static int com_talrotia_keyboard_search = 2131690564;
  public static int com_talrotia_keyboard_select = 2131690565;
  public static int com_talrotia_login_bmp = 2131690609;
  public static int com_talrotia_logout_req = 2131690618;
  public static int com_talrotia_market_forex_chart_url = 2131690637;
  public static int com_talrotia_market_short_sell_url = 2131690659;
  /**
   * The five measurement fields sort by name as billion, million, tenthousand,
   * tenthousand_billion, thousand, at 2131690674 to 2131690678. Their value order therefore does
   * not follow magnitude, and code that picks a unit for a number must map each magnitude to its
   * field by name.
   */
  public static int com_talrotia_measurement_billion = 2131690674;
  public static int com_talrotia_measurement_million = 2131690675;
  public static int com_talrotia_measurement_tenthousand = 2131690676;
  public static int com_talrotia_measurement_tenthousand_billion = 2131690677;
  public static int com_talrotia_measurement_thousand = 2131690678;
  public static int com_talrotia_message = 2131690716;
  public static int com_talrotia_more_detail = 2131690719;
  public static int com_talrotia_net_error_no_connection = 2131690727;
  public static int com_talrotia_net_error_no_response = 2131690728;
  public static int com_talrotia_news_feature_content = 2131690734;
  public static int com_talrotia_news_feature_share = 2131690735;
  public static int com_talrotia_news_normal_share = 2131690744;
  public static int com_talrotia_news_rumor_share = 2131690745;
  public static int com_talrotia_next = 2131690747;
  public static int com_talrotia_proSticks_chart = 2131690828;
  public static int com_talrotia_profit_estimation_url = 2131690829;
  public static int com_talrotia_profit_loss_url = 2131690830;
  public static int com_talrotia_quote_url = 2131690871;
  public static int com_talrotia_realtime = 2131690872;
  public static int com_talrotia_reconnect = 2131690877;
  public static int com_talrotia_reconnect_fail = 2131690878;
  public static int com_talrotia_server_url = 2131690919;
  public static int com_talrotia_session_url = 2131690920;
  public static int com_talrotia_sh_short = 2131690984;
  public static int com_talrotia_short_sell_url = 2131690986;
  public static int com_talrotia_slow_network = 2131690987;
  public static int com_talrotia_sort_url = 2131690992;
  public static int com_talrotia_ssip_url = 2131690995;
  public static int com_talrotia_ssip_us_url = 2131690996;
  public static int com_talrotia_static_chart = 2131690998;
  public static int com_talrotia_stock_name = 2131690999;
  public static int com_talrotia_sz_short = 2131691021;
  public static int com_talrotia_timeout_logout = 2131691026;
  /**
   * The trade status fields end in C, N, O, P, R and UNKNOWN and take 2131691037 to 2131691042.
   * The letters are not adjacent in the alphabet, so a status letter cannot be turned into an id
   * by arithmetic. C to N is 11 letters apart, yet their ids differ by one, so a lookup must name
   * each field or fall back to the UNKNOWN one.
   */
  public static int com_talrotia_tip_trade_status_C = 2131691037;
  public static int com_talrotia_tip_trade_status_N = 2131691038;
  public static int com_talrotia_tip_trade_status_O = 2131691039;
  public static int com_talrotia_tip_trade_status_P = 2131691040;
  public static int com_talrotia_tip_trade_status_R = 2131691041;
  public static int com_talrotia_tip_trade_status_UNKNOWN = 2131691042;
  public static int com_talrotia_trans_record_url = 2131691115;
  public static int com_talrotia_upcomingipo = 2131691130;
  public static int com_talrotia_vcm_time_period = 2131691140;
  public static int com_talrotia_verify_url = 2131691141;
  public static int com_talrotia_warrant_chart_itr = 2131691144;
  public static int com_talrotia_warrant_chart_strike_distance = 2131691145;
  /**
   * The last seven fields have no com_talrotia prefix. They come after every prefixed field
   * because e sorts after c, running from 2131691304 to 2131691969 with wide gaps, such as
   * index_type at 2131691365 followed by ums_key at 2131691956.
   */
  public static int ett_domain_key = 2131691304;
  public static int ett_domain_url = 2131691305;
  public static int gateway_key = 2131691351;
  public static int index_type = 2131691365;
  public static int ums_key = 2131691956;
  public static int url_us_ms_ib_code = 2131691959;
  public static int warrant_education = 2131691969;
}
