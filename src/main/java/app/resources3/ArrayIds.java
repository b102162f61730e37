/*
 * Array resource ids kept as static, non-final int fields, so each value is read at run time and
 * any code may reassign it for every later reader. Declaration order does not follow the numbers,
 * so neither a field's neighbours in the file nor neighbouring values identify an entry; fields
 * must be picked by name.
 */
package app.resources3;

/** Array resources ids */
public abstract class ArrayIds {
    public static int bs_opponent_list = 2130903041;
    /**
     * Distinct from com_talrotia_cash_in_out below, which holds 2130903052; the two are separate
     * entries.
     */
    public static int cash_in_out_withdraw_method_options = 2130903042;
    public static int com_talrotia_Comm_Cal = 2130903043;
    public static int com_talrotia_about_us = 2130903044;
    public static int com_talrotia_ashare_rank_title_array = 2130903045;
    public static int com_talrotia_ashare_risk_array = 2130903046;
    public static int com_talrotia_broker_array = 2130903047;
    public static int com_talrotia_bs_seminar = 2130903048;
    public static int com_talrotia_calendar_IPO_array = 2130903049;
    public static int com_talrotia_calendar_dividend_array = 2130903050;
    public static int com_talrotia_calendar_eIPO_array = 2130903051;
    public static int com_talrotia_cash_in_out = 2130903052;
    public static int com_talrotia_companyinfo_ashare = 2130903053;
    public static int com_talrotia_companyinfo_hk = 2130903054;
    public static int com_talrotia_competition = 2130903055;
    public static int com_talrotia_complaint_way = 2130903056;
    public static int com_talrotia_connect_quota_array = 2130903057;
    public static int com_talrotia_demo_account = 2130903058;
    /**
     * com_talrotia_fee_promotion and com_talrotia_fee_promotion_b4 are separate entries with
     * consecutive values, 2130903059 and 2130903060; the same holds for the two market rank title
     * arrays and the two marginable stock arrays.
     */
    public static int com_talrotia_fee_promotion = 2130903059;
    public static int com_talrotia_fee_promotion_b4 = 2130903060;
    public static int com_talrotia_future_record_month = 2130903061;
    public static int com_talrotia_login_server_options = 2130903062;
    public static int com_talrotia_marginable_stock = 2130903063;
    public static int com_talrotia_marginable_stock_game = 2130903064;
    public static int com_talrotia_market_analysis = 2130903065;
    public static int com_talrotia_market_industry_downup_array = 2130903066;
    public static int com_talrotia_market_rank_title_array = 2130903067;
    public static int com_talrotia_market_rank_title_array2 = 2130903068;
    public static int com_talrotia_marketus_constituent_array = 2130903069;
    public static int com_talrotia_my_account = 2130903070;
    public static int com_talrotia_news_talrotia_news_array = 2130903071;
    public static int com_talrotia_statement_message = 2130903072;
    public static int com_talrotia_statement_message_account_record = 2130903073;
    public static int com_talrotia_stocks_transfer_deposits = 2130903074;
    public static int com_talrotia_stocks_transfer_main = 2130903075;
    public static int com_talrotia_stocks_transfer_withdraw = 2130903076;
    public static int com_talrotia_us_rank_title_array = 2130903077;
    public static int com_talrotia_warrant_g_ratio = 2130903078;
    public static int com_talrotia_warrant_moneyness = 2130903079;
    public static int com_talrotia_warrant_qty = 2130903080;
    public static int com_talrotia_warrant_range = 2130903081;
    public static int com_talrotia_warrant_to_strike = 2130903082;
    public static int edda_item = 2130903083;
    /**
     * The three trade_ entries hold 2130903087 to 2130903089 yet come before id_prove_list,
     * order_price_array and reset_password_identity_proof_item_array, which hold 2130903084 to
     * 2130903086.
     */
    public static int trade_buy = 2130903087;
    public static int trade_portfolio_my_account = 2130903088;
    public static int trade_sell = 2130903089;
    public static int id_prove_list = 2130903084;
    public static int order_price_array = 2130903085;
    public static int reset_password_identity_proof_item_array = 2130903086;
    /**
     * OrdCriteriaArray, 2130903040, is declared last but holds the lowest value in this class.
     */
    public static int OrdCriteriaArray = 2130903040;
}
