/*
 * Inflates a bank-account block with a title, a bank spinner, an other-bank spinner inside a
 * layout shown only when the bank code is "other", and an account number field. The update methods
 * replace the option lists: the index to select is found on a background thread, then the list
 * swap, the adapter refresh and the selection are posted back to the view's thread. The getters
 * read the current widget state and return "" or INVALID_POSITION when a widget is missing.
 * isViewDataValid and isEmpty build the form rules from these getters.
 */
package com.talrotia.library.mq.bs.openacc.OpenedAccount.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.talrotia.deltaasia.R;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormOptionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PersonalBankAccountInfoBox extends LinearLayoutCompat {

    /**
     * An attribute array holding only android:text, so index 0 of the styled attributes is the
     * text from XML, which becomes the title.
     */
    private static final int[] TEXT_ATTRS = { android.R.attr.text };

    private AppCompatSpinner bankSpinner, otherBankSpinner;
    /**
     * Package-visible so that OtherBankSelectListener can change its visibility.
     */
    View otherBankNameLayout;
    private AppCompatEditText accountNumberEdit;
    private AppCompatTextView titleText;

    /**
     * Package-visible so the adapter subclasses can read it on every getCount and getItem; the
     * update methods replace its contents only inside posted runnables.
     */
    final List<AccRegFormOptionObject> bankOptions = new ArrayList<>();
    /**
     * Created during field initialisation; bankOptions is declared above it, so the list already
     * exists when the adapter stores its owner.
     */
    private final OptionAdapter bankAdapter = new BankOptionAdapter(this);
    final List<AccRegFormOptionObject> otherBankOptions = new ArrayList<>();
    private final OptionAdapter otherBankAdapter = new OtherBankOptionAdapter(this);

    public PersonalBankAccountInfoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews has to run first: readTextAttribute skips the title while titleText is still
        // null.
        initViews(context);
        readTextAttribute(context, attrs);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bs_accreg_step3_bank_account_block, this, true);
        setOrientation(LinearLayoutCompat.VERTICAL);
        bankSpinner = findViewById(R.id.sp_bank_option);
        otherBankNameLayout = findViewById(R.id.ll_other_account_bank_name);
        otherBankSpinner = findViewById(R.id.sp_other_bank_option);
        accountNumberEdit = findViewById(R.id.et_bank_acc_num);
        titleText = findViewById(R.id.title);

        // Each widget is null-checked because the layout may lack that id.
        if(bankSpinner != null) {
            bankSpinner.setAdapter(bankAdapter);
            bankSpinner.setOnItemSelectedListener(new OtherBankSelectListener(this));
        }

        if(otherBankSpinner != null) {
            otherBankSpinner.setAdapter(otherBankAdapter);
        }
    }

    private void readTextAttribute(Context context, AttributeSet attrs) {
        // getText(0) gives null when no text attribute is set; any exception is swallowed and the
        // array is recycled in every case.
        TypedArray styleArray = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        try {
            CharSequence text = styleArray.getText(0);
            if(text != null && titleText != null) {
                titleText.setText(text);
            }
        } catch (Exception ignore) {

        } finally {
            styleArray.recycle();
        }
    }

    private void setAccountNumber(String accountNumber) {
        if(accountNumberEdit != null) {
            accountNumberEdit.setText(accountNumber);
        }
    }

    public String getAccountNumber() {
        return accountNumberEdit != null ? accountNumberEdit.getText().toString() : "";
    }

    /**
     * return empty string if no option value is available
     */
    public String getSelectedBankCode() {
        // An invalid spinner position (-1) makes getItem catch its own exception and return null,
        // so the result is "".
        try {
            if (bankSpinner != null) {
                AccRegFormOptionObject selectedItem = bankAdapter.getItem(bankSpinner.getSelectedItemPosition());
                return selectedItem != null ? selectedItem.getVal() : "";
            }
        } catch (Exception ignore) {

        }
        return "";
    }

    public int getSelectedItemPosition() {
        if(bankSpinner != null) {
            return bankSpinner.getSelectedItemPosition();
        }
        // -1 when the layout has no bank spinner.
        return AdapterView.INVALID_POSITION;
    }

    public String getSelectedOtherBankValue() {
        // The other-bank value only counts while "other" is the picked bank; otherwise the result
        // is "" even if the other spinner has a selection.
        if (isOtherBankOptionPicked()) {
            if (otherBankSpinner != null) {
                final AccRegFormOptionObject selectedItem = otherBankAdapter.getItem(otherBankSpinner.getSelectedItemPosition());
                return selectedItem != null ? selectedItem.getVal() : "";
            }
        }
        return "";
    }

    /**
     * Position 0 or no selection means no bank; the box is then valid only while the account
     * number is empty. With a bank picked the account number is required, and for "other" an
     * other-bank value is also required.
     */
    public boolean isViewDataValid() {
        if(getSelectedItemPosition() <= 0) { // bank not picked
            return TextUtils.isEmpty(getAccountNumber());
        } else { // bank picked
            if(isOtherBankOptionPicked()) {
                return !(TextUtils.isEmpty(getAccountNumber()) || TextUtils.isEmpty(getSelectedOtherBankValue()));
            } else {
                return !TextUtils.isEmpty(getAccountNumber());
            }
        }
    }

    public void setSelection(int position) {
        if(bankSpinner != null) {
            // A later posted runnable from update overrides this selection if it runs afterwards.
            bankSpinner.setSelection(position);
        }
    }

    public boolean isOtherBankOptionPicked() {
        // The constant comes first, so a null code gives false instead of throwing.
        return "other".equalsIgnoreCase(getSelectedBankCode());
    }

    public void update(final String accountNumber, final List<AccRegFormOptionObject> options, final String selectedValue) {
        // The account number is set at once on the calling thread, while the options arrive later
        // through the posted runnable.
        setAccountNumber(accountNumber);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AtomicInteger serves as a mutable holder that the anonymous runnables can
                // capture; for example, options with vals A, B and OTHER and selectedValue "other"
                // give index 2, and later matches overwrite earlier ones.
                AtomicInteger selectionIndex = new AtomicInteger(0);
                for(AccRegFormOptionObject item : options) {
                    // Null items are skipped for matching but are still copied into bankOptions
                    // below.
                    if(item == null) continue;
                    // A null selectedValue matches nothing, leaving position 0.
                    if(selectedValue != null && selectedValue.equalsIgnoreCase(item.getVal())) {
                        selectionIndex.set(options.indexOf(item));
                    }
                }

                // post moves the list change and the selection onto the view's thread, the thread
                // the adapter reads from.
                post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (bankOptions) {
                            bankOptions.clear();
                            bankOptions.addAll(options);
                            // The adapter is notified inside the lock, right after the contents
                            // change.
                            bankAdapter.notifyDataSetChanged();
                        }
                        if(bankSpinner != null) {
                            // Selecting after the refresh means the spinner already knows the new
                            // item count; with no match it selects 0.
                            bankSpinner.setSelection(selectionIndex.get());
                        }
                    }
                });
            }
        }).start();
    }

    public void updateOtherBankOption(final List<AccRegFormOptionObject> options, final String selectedValue) {
        // Same flow as update, applied to otherBankOptions and its spinner; the account number is
        // left unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AtomicInteger selectionIndex = new AtomicInteger(0);
                for(AccRegFormOptionObject item : options) {
                    if(item == null) continue;
                    if(selectedValue != null && selectedValue.equalsIgnoreCase(item.getVal())) {
                        selectionIndex.set(options.indexOf(item));
                    }
                }

                post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (otherBankOptions) {
                            otherBankOptions.clear();
                            otherBankOptions.addAll(options);
                            otherBankAdapter.notifyDataSetChanged();
                        }

                        if(otherBankSpinner != null) {
                            otherBankSpinner.setSelection(selectionIndex.get());
                        }
                    }
                });
            }
        }).start();
    }


    public boolean isEmpty() {
        // Requires position exactly 0, so a missing spinner (-1) is never counted as empty.
        return getSelectedItemPosition() == 0 && TextUtils.isEmpty(getAccountNumber()) && TextUtils.isEmpty(getSelectedOtherBankValue());
    }


    /**
     * Inner adapter base whose subclasses supply the list through getOptions; every method reads
     * that list again, so changes show up after notifyDataSetChanged.
     */
    abstract class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getOptions().size();
        }

        @Override
        public AccRegFormOptionObject getItem(int position) {
            // Returns null when the list lookup fails; for example, position 5 with 3 options
            // throws inside the try and yields null.
            AccRegFormOptionObject item = null;
            try {
                if(getOptions().size() !=0 || getOptions().size() > position) {
                    item = getOptions().get(position);
                }
            } catch (Exception ignore) { }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and a new one is inflated only when convertView is null;
            // attachToRoot is false because the spinner attaches the row itself.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_spinner_item_layout, parent, false);
            }
            // Text is set only when the row root is a TextView, and a null item shows an empty
            // label.
            if(convertView instanceof TextView) {
                AccRegFormOptionObject item = getItem(position);
                ((TextView) convertView).setText(item == null ? "" : item.getText());
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows use the same view as the closed spinner.
            return getView(position, convertView, parent);
        }

        /**
         * Implemented by BankOptionAdapter and OtherBankOptionAdapter to return the owner's
         * backing list.
         */
        abstract List<AccRegFormOptionObject> getOptions();
    }

}
