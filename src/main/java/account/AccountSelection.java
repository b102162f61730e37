package account;

import app.session.TradeAccount;

/**
 * Event posted by AccountHolder whenever the selected trade account changes.
 */
public class AccountSelection {

    private final int index;
    private final TradeAccount account;

    public AccountSelection(int index, TradeAccount account) {
        this.index = index;
        this.account = account;
    }
}
