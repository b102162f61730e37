/*
 * Inflates the account bar layout into this LinearLayout, can show a plain account label, and can
 * turn the spinner container into a dropdown for picking the current trading account.
 * initAccountSelectionSpinner takes a snapshot of AccountHolder's account list as display strings
 * and feeds it to a CustomSpinner.ListAdapter inside a ListView. That ListView is hosted in a
 * PopupWindow built on the first global layout pass. An observer on account-selection events keeps
 * the adapter highlight and the spinner text in step with the holder's selected index. Tapping the
 * container toggles the popup, and picking a row switches the holder's account, notifies the
 * caller and closes the popup.
 */
package com.talrotia.android.iq.trade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import account.AccountHolder;
import account.AccountSelection;

import com.talrotia.library.components.CustomSpinner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import app.session.TradeAccount;

public class AccountBarView extends LinearLayout {

    /**
     * Layout resource that init inflates into this view.
     */
    public static final int layoutId = LayoutIds.com_talrotia_trade_account_bar;

    /**
     * Keeps the collection's iteration order, so adapter row i shows the i-th account, and that
     * position is what gets passed to switchSelectedAccount; an empty collection gives an empty
     * list.
     */
    public static List<String> createDisplayedAccountStrings(Collection<TradeAccount> accounts) {
        List<String> displayedStrings = new ArrayList<>(accounts.size());
        for (TradeAccount account : accounts) {
            displayedStrings.add(account.toDisplayedString());
        }
        return displayedStrings;
    }

    /**
     * Assigned in the global layout callback of initAccountSelectionSpinner and stays null before
     * that pass; togglePopup and onAccountItemClicked both use it.
     */
    private PopupWindow popupWindow;

    /**
     * With a null context nothing is inflated and the view stays empty; attributes are read before
     * the layout is inflated.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context == null) {
            return;
        }
        if(attrs!=null)
            readAttributes(context, attrs);
        // Passing this as the root attaches the layout's children to this view, which lets
        // findViewById locate account_tv, spinner_ll and spinner_tv.
        inflate(context, layoutId, this);
    }

    public AccountBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Makes the label visible before setting its text, so a call is enough to show it.
     */
    public void setAccountText(CharSequence text){

        TextView account_tv = (TextView) findViewById(ViewIds.account_tv);
        account_tv.setVisibility(VISIBLE);
        account_tv.setText(text);
    }

    /**
     * Returns without wiring anything when context is null; lifecycleOwner bounds how long the
     * selection observer stays active.
     */
    public void initAccountSelectionSpinner(Context context, LifecycleOwner lifecycleOwner, AdapterView.OnItemClickListener listener) {
        if (context == null) {
            return;
        }

        LinearLayout spinnerContainer = (LinearLayout) findViewById(ViewIds.spinner_ll);
        spinnerContainer.setVisibility(VISIBLE);
        spinnerContainer.setOnClickListener(v -> {
            togglePopup(spinnerContainer, v);
        });
        // The strings are copied into a new list here, so accounts added to the holder later do
        // not appear in this dropdown.
        final List<String> accountList = createDisplayedAccountStrings(AccountHolder.getCurrent().getAccountList());
        final CustomSpinner.ListAdapter adapter = new CustomSpinner.ListAdapter(accountList);

        TextView spinnerTextView = (TextView) findViewById(ViewIds.spinner_tv);
        // Each event reads the selected index from the holder rather than from the event itself.
        AccountHolder.getCurrent().observeAccountSelection(lifecycleOwner, event -> syncSelectedAccount(adapter, spinnerTextView, accountList, event));

        // Inflated with no parent, so the ListView is attached only through the PopupWindow.
        ListView view = (ListView) LayoutInflater.from(context).inflate(LayoutIds.com_talrotia_custom_spinner_listview, null);
        view.setAdapter(adapter);
        view.setOnItemClickListener((parent, popView, position, id) -> onAccountItemClicked(listener, parent, popView, position, id));

        // The popup width depends on the measured size, so it is created after the first layout pass.
        spinnerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Width is this bar's measured width less 10 pixels, for example 720 gives 710,
                // with height wrapping the rows; the true flag makes the popup focusable.
                setPopupWindow(
                        new PopupWindow(view, getMeasuredWidth()-10, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                );

                // Removing the listener means the popup is built once; otherwise every later
                // layout pass would replace popupWindow and lose the reference to one already
                // showing.
                spinnerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    private void togglePopup(View spinnerContainer, View v) {
        if(popupWindow.isShowing())
            popupWindow.dismiss();
        else
            popupWindow.showAsDropDown(spinnerContainer);
    }

    private void setPopupWindow(PopupWindow w) {
        popupWindow = w;
    }



    /**
     * The holder is switched first, so the caller's listener and the selection observer both see
     * the new account, and only then is the popup dismissed.
     */
    private void onAccountItemClicked(AdapterView.OnItemClickListener listener, AdapterView<?> parent, View popView, int position, long id) {
        AccountHolder.getCurrent().switchSelectedAccount(position);
        if (listener != null) {
            listener.onItemClick(parent, popView, position, id);
        }
        popupWindow.dismiss();
    }

    /**
     * For a selected index of 2, the third row is highlighted and accountList.get(2) becomes the
     * spinner text; the index has to fall inside the snapshot list or get throws.
     */
    private static void syncSelectedAccount(CustomSpinner.ListAdapter adapter, TextView spinnerTextView, List<String> accountList, AccountSelection event) {
        int position = AccountHolder.getCurrent().getIndexOfSelectedAccount();
        adapter.setSelection(position);
        spinnerTextView.setText(accountList.get(position));
    }
}
