/*
 * Shows a full-screen dialog with an account's balances, cash by currency and margin figures. The
 * constructor inflates the layout, wires the back button and sizes the window. loadDataToView then
 * binds the value views and fills them from a list of TradeAccount entries. Entries whose currency
 * is HKD, USD or CNY fill the per-currency rows, and the first entry marked ALL supplies every
 * summary field and decides whether the margin rows show. Every amount is formatted through
 * TradeUtil.getPriceValue.
 */
package app.trade.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrotia.library.components.TransTextView;

import app.session.TradeAccount;

import java.util.List;

import app.talrotia.request.StatusBarUtil;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class PortfolioAccountDialog extends Dialog {

    /**
     * The layout must contain every ViewIds id bound below, including the three margin rows
     * toggled in loadDataToView.
     */
    public static final int LAYOUT_RES = LayoutIds.com_talrotia_trade_portfolio_account_detail;

    ImageView backButton;
    TransTextView titleText;

    /**
     * These views are bound by bindAccountViews at the start of loadDataToView rather than in the
     * constructor, so they stay null until data is first loaded.
     */
    TextView currentBalTv;
    TextView currentBalAdjTv;
    TextView depositAmtTv;
    TextView tradingLimitTv;
    TextView hkdCashBalTv;
    TextView hkdWithdrawalTv;
    TextView usdCashBalTv;
    TextView usdWithdrawalTv;
    TextView cnyCashBalTv;
    TextView cnyWithdrawalTv;
    TextView cashT0Tv;
    TextView cashT1Tv;
    TextView cashT2Tv;
    TextView marginValueTv;
    TextView usedMarginTv;
    TextView creditLimitTv;
    TextView purchasePowerTv;
    TextView ledgerBalTv;
    TextView withdrawalAmtTv;
    TextView cashBalHkdTv;
    TextView cashBalCnyTv;
    TextView cashBalUsdTv;
    TextView holdFundTv;
    TextView ipoHoldFundTv;

    public PortfolioAccountDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        init(context);
    }

    private void initTitleBar() {
        backButton = findViewById(ViewIds.back);
        titleText = findViewById(ViewIds.title);
        // Back only dismisses; setCancelable in setupWindow also lets the system back key close
        // the dialog.
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void bindAccountViews() {
        currentBalTv = findViewById(ViewIds.tv_portfolio_current_bal);
        currentBalAdjTv = findViewById(ViewIds.tv_portfolio_current_bal_adj);
        depositAmtTv = findViewById(ViewIds.tv_portfolio_deposit_amt);
        tradingLimitTv = findViewById(ViewIds.tv_portfolio_trading_limit);
        hkdCashBalTv = findViewById(ViewIds.hkd_cb);
        hkdWithdrawalTv = findViewById(ViewIds.hkd_wa);
        usdCashBalTv = findViewById(ViewIds.usd_cb);
        usdWithdrawalTv = findViewById(ViewIds.usd_wa);
        cnyCashBalTv = findViewById(ViewIds.cny_cb);
        cnyWithdrawalTv = findViewById(ViewIds.cny_wa);
        cashT0Tv = findViewById(ViewIds.tv_portfolio_cash_t0);
        cashT1Tv = findViewById(ViewIds.tv_portfolio_cash_t1);
        cashT2Tv = findViewById(ViewIds.tv_portfolio_cash_t2);
        marginValueTv = findViewById(ViewIds.tv_portfolio_margin_value);
        usedMarginTv = findViewById(ViewIds.tv_portfolio_used_margin);
        creditLimitTv = findViewById(ViewIds.tv_portfolio_credit_limit);
        purchasePowerTv = findViewById(ViewIds.tv_portfolio_purchase_power);
        ledgerBalTv = findViewById(ViewIds.tv_portfolio_ledger_bal);
        withdrawalAmtTv = findViewById(ViewIds.tv_portfolio_withdrawal_amt);
        cashBalHkdTv = findViewById(ViewIds.tv_portfolio_cash_bal_hkd);
        cashBalCnyTv = findViewById(ViewIds.tv_portfolio_cash_bal_cny);
        cashBalUsdTv = findViewById(ViewIds.tv_portfolio_cash_bal_usd);
        holdFundTv = findViewById(ViewIds.tv_portfolio_hold_fund);
        ipoHoldFundTv = findViewById(ViewIds.tv_portfolio_ipo_hold_fund);
    }

    private void setupWindow() {
        StatusBarUtil.setDialogColor(this);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    /**
     * Called from the constructor; the title bar views can only be found after setContentView,
     * since findViewById searches the content set there.
     */
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(LAYOUT_RES, null);
        setContentView(view);
        initTitleBar();
        setupWindow();
    }

    /**
     * accounts must not be null, since the for-each dereferences it; an empty list leaves every
     * value at its layout default. An entry with a null or unlisted currency is skipped by the
     * first loop, because equalsIgnoreCase returns false for null. A later entry with the same
     * currency overwrites an earlier one.
     */
    public void loadDataToView(Context context, List<TradeAccount> accounts) {
        bindAccountViews();
        for (TradeAccount acc : accounts) {
            if ("HKD".equalsIgnoreCase(acc.getCcy())) {
                hkdCashBalTv.setText(TradeUtil.getPriceValue(acc.getCashBal()));
                hkdWithdrawalTv.setText(TradeUtil.getPriceValue(acc.getWithdrawalAmt()));
            } else if ("USD".equalsIgnoreCase(acc.getCcy())) {
                usdCashBalTv.setText(TradeUtil.getPriceValue(acc.getCashBal()));
                usdWithdrawalTv.setText(TradeUtil.getPriceValue(acc.getWithdrawalAmt()));
            } else if ("CNY".equalsIgnoreCase(acc.getCcy())) {
                cnyCashBalTv.setText(TradeUtil.getPriceValue(acc.getCashBal()));
                cnyWithdrawalTv.setText(TradeUtil.getPriceValue(acc.getWithdrawalAmt()));
            }
        }

        // Find "ALL" currency entry for total summary
        TradeAccount allAcc = TradeAccount.getEmptyAccount();
        for (TradeAccount acc : accounts) {
            if ("ALL".equalsIgnoreCase(acc.getCcy())) {
                allAcc = acc;
                break;
            }
        }

        // Compared by reference with a fresh getEmptyAccount call; the block is meant to run once
        // the search loop has replaced allAcc with a list entry. Without an ALL entry the summary
        // fields and the margin rows' visibility keep their layout defaults.
        if (allAcc != TradeAccount.getEmptyAccount()) {
            currentBalTv.setText(TradeUtil.getPriceValue(allAcc.getCurrentBal()));
            currentBalAdjTv.setText(TradeUtil.getPriceValue(allAcc.getCurrentBalAdj()));
            depositAmtTv.setText(TradeUtil.getPriceValue(allAcc.getDepositAmt()));
            tradingLimitTv.setText(TradeUtil.getPriceValue(allAcc.getTradingLimit()));
            cashT0Tv.setText(TradeUtil.getPriceValue(allAcc.getCashT0()));
            cashT1Tv.setText(TradeUtil.getPriceValue(allAcc.getCashT1()));
            cashT2Tv.setText(TradeUtil.getPriceValue(allAcc.getCashT2()));
            // Shows the smaller of credit limit and margin value, e.g. credit limit 50000 with
            // margin value 80000 displays 50000.
            marginValueTv.setText(TradeUtil.getPriceValue(Double.valueOf(Math.min(allAcc.getCreditLimit(), allAcc.getMarginValue()))));
            usedMarginTv.setText(TradeUtil.getPriceValue(allAcc.getUsedMargin()));
            creditLimitTv.setText(TradeUtil.getPriceValue(allAcc.getCreditLimit()));
            purchasePowerTv.setText(TradeUtil.getPriceValue(allAcc.getPurchasePower()));
            ledgerBalTv.setText(TradeUtil.getPriceValue(allAcc.getLedgerBal()));
            withdrawalAmtTv.setText(TradeUtil.getPriceValue(allAcc.getWithdrawalAmt()));
            cashBalHkdTv.setText(TradeUtil.getPriceValue(allAcc.getCashBalHKD()));
            cashBalCnyTv.setText(TradeUtil.getPriceValue(allAcc.getCashBalCNY()));
            cashBalUsdTv.setText(TradeUtil.getPriceValue(allAcc.getCashBalUSD()));
            holdFundTv.setText(TradeUtil.getPriceValue(allAcc.getHoldFund()));
            ipoHoldFundTv.setText(TradeUtil.getPriceValue(allAcc.getIpoHoldFund()));

            // Account type "m" in either case shows the three margin rows; any other type, null
            // included, hides them.
            if ("m".equalsIgnoreCase(allAcc.getAccType())) {
                findViewById(ViewIds.ll_margin_row1).setVisibility(View.VISIBLE);
                findViewById(ViewIds.ll_margin_row2).setVisibility(View.VISIBLE);
                findViewById(ViewIds.ll_margin_row3).setVisibility(View.VISIBLE);
            } else {
                findViewById(ViewIds.ll_margin_row1).setVisibility(View.GONE);
                findViewById(ViewIds.ll_margin_row2).setVisibility(View.GONE);
                findViewById(ViewIds.ll_margin_row3).setVisibility(View.GONE);
            }
        }
    }
}
