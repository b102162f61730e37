package account;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import app.session.TradeAccount;

import com.talrotia.android.iq.trade.account.GlobalExchangeOption;

/**
 * The logged-in trade user: session, authentication code, the user's trade accounts and which of
 * them is selected. One holder is current per login; it is replaced on each login and cleared on
 * logout.
 */
public class AccountHolder {

    private static AccountHolder current;

    private final String sessionId;
    private final String ettAuthenticationCode;
    private String clientId;
    private String userId;
    private String oftpSsoToken;
    private final List<GlobalExchangeOption> globalTradeSupportedExchanges = new ArrayList<>();
    private List<TradeAccount> accountList = new ArrayList<>();
    private int selectedIndex = 0;
    private final MutableLiveData<AccountSelection> accountSelection = new MutableLiveData<>();

    public AccountHolder(String sessionId, String ettAuthenticationCode) {
        this.sessionId = sessionId;
        this.ettAuthenticationCode = ettAuthenticationCode;
    }

    public static AccountHolder getCurrent() {
        return current;
    }

    public static void setCurrent(AccountHolder holder) {
        current = holder;
    }

    public static void clearCurrent() {
        current = null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEttAuthenticationCode() {
        return ettAuthenticationCode;
    }

    public void setBasicUserInfo(String clientId, String userId) {
        this.clientId = clientId;
        this.userId = userId;
    }

    public String getOftpSsoToken() {
        return oftpSsoToken;
    }

    public void setOftpSsoToken(String oftpSsoToken) {
        this.oftpSsoToken = oftpSsoToken;
    }

    /**
     * Adds the global markets of a login reply's exchange codes that are not in the list yet;
     * codes of no global market (HKG, SHA, SZ-A) and null add nothing.
     */
    public void addGlobalTradeSupportedExchanges(List<String> exchanges) {
        if (exchanges == null) {
            return;
        }
        for (String code : exchanges) {
            GlobalExchangeOption exchange = GlobalExchangeOption.fromCode(code);
            if (exchange != null && !globalTradeSupportedExchanges.contains(exchange)) {
                globalTradeSupportedExchanges.add(exchange);
            }
        }
    }

    public List<GlobalExchangeOption> getGlobalTradeSupportedExchanges() {
        return globalTradeSupportedExchanges;
    }

    public List<TradeAccount> getAccountList() {
        return accountList;
    }

    /**
     * The accounts after login; the first one is selected.
     */
    public void setInitialAccounts(List<TradeAccount> accounts) {
        accountList = accounts != null ? new ArrayList<>(accounts) : new ArrayList<>();
        selectedIndex = 0;
        postSelection();
    }

    /**
     * Replaces the accounts with fresher data; the selected account stays selected when it is
     * still in the list, otherwise the first one is.
     */
    public void updateAccounts(List<TradeAccount> accounts) {
        if (accounts == null) {
            return;
        }
        TradeAccount selected = selectedIndex < accountList.size() ? accountList.get(selectedIndex) : null;
        accountList = new ArrayList<>(accounts);
        selectedIndex = 0;
        if (selected != null) {
            for (int i = 0; i < accountList.size(); i++) {
                if (selected.isSameAccount(accountList.get(i))) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        postSelection();
    }

    /**
     * The selected account, or the shared empty account while there is none.
     */
    public TradeAccount getSelectedAccount() {
        if (selectedIndex < accountList.size()) {
            return accountList.get(selectedIndex);
        }
        return TradeAccount.getEmptyAccount();
    }

    public int getIndexOfSelectedAccount() {
        return selectedIndex;
    }

    public void switchSelectedAccount(int index) {
        if (index < 0 || index >= accountList.size()) {
            return;
        }
        selectedIndex = index;
        postSelection();
    }

    /**
     * The observer is called with the current selection and after every change, while owner is
     * started.
     */
    public void observeAccountSelection(LifecycleOwner owner, Observer<AccountSelection> observer) {
        accountSelection.observe(owner, observer);
    }

    private void postSelection() {
        accountSelection.postValue(new AccountSelection(selectedIndex, getSelectedAccount()));
    }
}
