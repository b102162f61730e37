/*
 * Builds a cash-deposit form from a DepositStatusObject and reports after every edit whether the
 * form is complete enough to submit. updateData filters the status data to entries with client
 * type "SEC" on a background thread, swaps the results into the two lookup maps under their locks,
 * then posts the adapter updates to the UI thread. The spinners are chained: picking a currency
 * refills the bank-account spinner, and picking a deposit method refills the deposit-way spinner,
 * each time resetting the child to position 0 and running its listener. Listeners are bound only
 * after the view is attached, and every change ends in notifyViewDataUpdated, which passes the
 * result of isViewDataValid to the registered listener; the public getters read the current
 * selections for submission.
 */
package com.talrotia.library.mq.bs.more.Cash;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrotia.Rene.UploadImageBoxLayout;
import com.talrotia.deltaasia.R;
import com.talrotia.library.components.CurrencyTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.bs.more.Cash.Model.AccountType;
import com.talrotia.library.mq.bs.more.Cash.Model.deposit.CcyBankAcc;
import com.talrotia.library.mq.bs.more.Cash.Model.deposit.DepositChannel;
import com.talrotia.library.mq.bs.more.Cash.Model.deposit.DepositStatusObject;
import com.talrotia.library.mq.bs.more.Cash.Model.deposit.TranType;
import com.talrotia.library.mq.bs.openacc.Common.BSWebAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;

import adapter.CcyBankAccAdapter;
import adapter.DepositChannelAdapter;
import adapter.TranTypeAdapter;
import executor.TaskExecutors;
import spinner.TextSpinnerAdapter;
import util.FormatUtil;

class CashInOutContentView extends FrameLayout {

    /**
     * Null until updateData runs, then the client account code or "" when it is missing; either
     * way isViewDataValid fails until a non-empty code arrives.
     */
    private String account = null;
    /**
     * Written on the updateData background thread and read on the UI thread. Holds the first
     * account whose client type is "SEC"; if no account matches, the previous value is kept.
     */
    private final AtomicReference<AccountType> accountType = new AtomicReference<>();
    private final AppCompatTextView usernameView;
    private final AppCompatSpinner bankOptionSpinner;
    private final AppCompatSpinner depositMethodSpinner;
    private final AppCompatSpinner depositWaySpinner;
    private final AppCompatTextView timeView;
    private final AppCompatTextView dateView;
    private final CurrencyTextView depositValueView;
    private final Spinner ccySpinner;
    private final UploadImageBoxLayout uploadBox;
    private final AppCompatImageView statementImageView;
    private final AppCompatTextView bankAccountNumberView;
    private final View checkNumberContainer;
    private final AppCompatEditText checkNumberView;
    private final AppCompatEditText remarkView;

    private OnViewDataUpdateListener viewDataUpdateListener = null;
    private OnUploadImageBoxLayoutClickedListener uploadImageBoxLayoutClickedListener = null;

    /**
     * Starts at construction time. The date picker replaces only year, month and day, and the time
     * picker replaces only the clock fields, so each picker keeps the other's choice.
     */
    private DateTime depositDateTime = DateTime.now();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    /**
     * Filled by updateData and read by the deposit-method listener. Keys are the same TranType
     * objects handed to tranTypeAdapter, so the lookup with the adapter's item finds its entry.
     * Insertion order follows the filtered source order.
     */
    private final Map<TranType, List<DepositChannel>> channelsByTranType = new LinkedHashMap<>();

    /**
     * Maps a currency code to its "SEC" bank accounts in source order. It is replaced wholesale
     * under its own lock and read by the currency spinner listener.
     */
    private final Map<String, List<CcyBankAcc>> bankAccsByCcy = new LinkedHashMap<>();

    /**
     * Used for XML inflation; delegates with a default style attribute of 0.
     */
    public CashInOutContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final TranTypeAdapter tranTypeAdapter = new TranTypeAdapter();
    private final DepositChannelAdapter depositChannelAdapter = new DepositChannelAdapter();
    private final CcyBankAccAdapter ccyBankAccAdapter = new CcyBankAccAdapter();
    /**
     * Each entry maps a currency code to its display name. The open dropdown shows the display
     * name, or the parent's text when the name is empty; the closed spinner shows the code, or ""
     * when the code is empty.
     */
    private final TextSpinnerAdapter<Map.Entry<String, String>> ccyAdapter = new TextSpinnerAdapter<Map.Entry<String, String>>() {
        @Override
        protected boolean shouldNothingSelectEnable() {
            return false;
        }

        @Override
        protected String onCreateTextForDropDownView(Map.Entry<String, String> object) {
            String text = super.onCreateTextForDropDownView(object);
            return !TextUtils.isEmpty(object.getValue()) ? object.getValue() : text;
        }

        @Override
        protected String onCreateTextForView(Map.Entry<String, String> object) {
            return !TextUtils.isEmpty(object.getKey()) ? object.getKey() : "";
        }

    };

    /**
     * Receives the full validity result after each edit, selection change, data load or image
     * change.
     */
    interface OnViewDataUpdateListener {
        void onUpdated(boolean isViewDataValid);
    }

    /**
     * Receives uploadBox when the upload container is tapped, so the host can choose an image and
     * pass it back through updateStatementImage.
     */
    interface OnUploadImageBoxLayoutClickedListener {
        void onClicked(UploadImageBoxLayout uploadImageBoxLayout);
    }


    /**
     * Both dialogs are built on first use and reused. Their initial values come from
     * depositDateTime only at that moment; later openings show the dialog's own last state.
     */
    private TimePickerDialog timePickerDialog = null;
    private DatePickerDialog datePickerDialog = null;

    /**
     * Joda months run from 1 to 12 and the picker's months from 0 to 11. For March, getMonthOfYear
     * gives 3, so the picker opens at 2, and a picked 2 is stored back as withMonthOfYear(3).
     */
    private DatePickerDialog getDatePickerDialog() {
        if (this.datePickerDialog == null) {
            this.datePickerDialog = new DatePickerDialog(getContext(),
                    R.style.MySpinnerDatePickerStyle, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    CashInOutContentView.this.depositDateTime = CashInOutContentView.this.depositDateTime
                            .withYear(year)
                            .withMonthOfYear(monthOfYear + 1)
                            .withDayOfMonth(dayOfMonth);

                    if (dateView != null) {
                        // Writing the text fires the shared text watcher, which revalidates the
                        // form, so getDepositDate can now see a non-empty date.
                        dateView.setText(CashInOutContentView.this.dateFormat.format(CashInOutContentView.this.depositDateTime.toDate()));
                    }

                }
            }, this.depositDateTime.getYear(),
                    this.depositDateTime.getMonthOfYear() - 1,
                    this.depositDateTime.getDayOfMonth());

        }
        return this.datePickerDialog;
    }

    /**
     * Passes false as the last argument, so the dialog shows a 12-hour clock. Seconds and
     * milliseconds are zeroed so the stored time is the exact picked minute; for example, 14:05
     * becomes 14:05:00.000.
     */
    private TimePickerDialog getTimePickerDialog() {

        if (this.timePickerDialog == null) {
            this.timePickerDialog = new TimePickerDialog(getContext(),
                    R.style.MySpinnerTimePickerStyle, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    CashInOutContentView.this.depositDateTime = CashInOutContentView.this.depositDateTime
                            .withHourOfDay(hourOfDay)
                            .withMinuteOfHour(minute)
                            .withSecondOfMinute(0)
                            .withMillisOfSecond(0);

                    if (timeView != null) {
                        timeView.setText(timeFormat.format(CashInOutContentView.this.depositDateTime.toDate()));
                    }

                }
            }, this.depositDateTime.getHourOfDay(),
                    this.depositDateTime.getMinuteOfHour(),
                    false);
        }
        return this.timePickerDialog;
    }

    /**
     * Runs through post from onAttachedToWindow, after the constructor has attached all adapters.
     * The item listeners replace any earlier ones on each run, but the text watchers are added
     * with addTextChangedListener.
     */
    private void bindListeners() {
        // Only afterTextChanged does anything: any text change in time, date, amount or cheque
        // number revalidates the whole form.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable editable) {
                CashInOutContentView.this.notifyViewDataUpdated();
            }
        };


        // When the currency changes, the bank spinner gets that currency's accounts, or an empty
        // list for a null entry or an unknown code.
        if (this.ccySpinner != null) {
            this.ccySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    final Map.Entry<String, String> data = CashInOutContentView.this.ccyAdapter.getItem(position);
                    final String selectedCcy = data == null ? null : data.getKey();

                    List<CcyBankAcc> ccyBankAccs = selectedCcy == null ? null : CashInOutContentView.this.bankAccsByCcy.get(selectedCcy);
                    CashInOutContentView.this.ccyBankAccAdapter.updateDataChanged(ccyBankAccs == null ? new ArrayList<CcyBankAcc>() : ccyBankAccs);

                    if (CashInOutContentView.this.bankOptionSpinner != null) {
                        // Spinner does not call onItemSelected when the selection stays at the
                        // same position. When it is already 0, the listener is called directly so
                        // the account number and the FPS lock are recomputed for the new list.
                        if (CashInOutContentView.this.bankOptionSpinner.getSelectedItemPosition() != 0) {
                            CashInOutContentView.this.bankOptionSpinner.setSelection(0);

                        } else {
                            AdapterView.OnItemSelectedListener listener = CashInOutContentView.this.bankOptionSpinner.getOnItemSelectedListener();
                            if (listener != null) {
                                listener.onItemSelected(
                                        CashInOutContentView.this.bankOptionSpinner,
                                        CashInOutContentView.this.bankOptionSpinner.getSelectedView(),
                                        0,
                                        CashInOutContentView.this.ccyBankAccAdapter.getItemId(0)
                                );
                            }

                        }
                    }
                    CashInOutContentView.this.notifyViewDataUpdated();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                }
            });
        }

        // Resolves the selected account to a BankInfo by bank code and currency. With no account
        // at position it uses BankInfo.None, and a null lookup result blanks the account-number
        // text.
        if (this.bankOptionSpinner != null) {
            this.bankOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    CcyBankAcc ccyBankAcc = CashInOutContentView.this.ccyBankAccAdapter.getItem(position);
                    BSWebAPI.BankInfo bankInfo = ccyBankAcc == null ? BSWebAPI.BankInfo.None :
                            BSWebAPI.BankInfo.getBankInfoByBankCodeAndCurrency(
                                    ccyBankAcc.getBankCode(), ccyBankAcc.getCcy());

                    if (CashInOutContentView.this.bankAccountNumberView != null) {
                        if (bankInfo == null) {
                            CashInOutContentView.this.bankAccountNumberView.setText("");
                        } else {
                            CashInOutContentView.this.bankAccountNumberView.setText(bankInfo.getBankAccountNumber());

                        }
                    }

                    // Bank codes starting with "FPS_" (case-insensitive) need no deposit method or
                    // channel, so both spinners are reset to 0, disabled and dimmed to half
                    // opacity. Any other bank re-enables them and keeps their current selections.
                    if (bankInfo != null && !TextUtils.isEmpty(bankInfo.getBankCode()) && bankInfo.getBankCode().toUpperCase().startsWith("FPS_")) {
                        if (CashInOutContentView.this.depositMethodSpinner != null) {
                            CashInOutContentView.this.depositMethodSpinner.setSelection(0);
                            CashInOutContentView.this.depositMethodSpinner.setEnabled(false);
                            CashInOutContentView.this.depositMethodSpinner.setAlpha(0.5f);
                        }

                        if (CashInOutContentView.this.depositWaySpinner != null) {
                            CashInOutContentView.this.depositWaySpinner.setSelection(0);
                            CashInOutContentView.this.depositWaySpinner.setEnabled(false);
                            CashInOutContentView.this.depositWaySpinner.setAlpha(0.5f);
                        }

                    } else {
                        if (CashInOutContentView.this.depositMethodSpinner != null) {
                            CashInOutContentView.this.depositMethodSpinner.setEnabled(true);
                            CashInOutContentView.this.depositMethodSpinner.setAlpha(1.0f);
                        }
                        if (CashInOutContentView.this.depositWaySpinner != null) {
                            CashInOutContentView.this.depositWaySpinner.setEnabled(true);
                            CashInOutContentView.this.depositWaySpinner.setAlpha(1.0f);
                        }

                    }

                    CashInOutContentView.this.notifyViewDataUpdated();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                }
            });
        }


        // Refills the deposit-way spinner with the channels of the chosen TranType, or with an
        // empty list when no type is at that position or the type has no entry.
        if (this.depositMethodSpinner != null) {
            this.depositMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    final TranType selectedType = CashInOutContentView.this.tranTypeAdapter.getItem(position);
                    List<DepositChannel> depositChannels = selectedType == null ? null : CashInOutContentView.this.channelsByTranType.get(selectedType);
                    CashInOutContentView.this.depositChannelAdapter.updateDataChanged(depositChannels == null ? new ArrayList<DepositChannel>() : depositChannels);

                    if (CashInOutContentView.this.depositWaySpinner != null) {
                        // Applies the same forced reset as the currency spinner: if position 0 is
                        // already selected, the child listener is invoked by hand so the cheque
                        // field is updated.
                        if (CashInOutContentView.this.depositWaySpinner.getSelectedItemPosition() != 0) {
                            CashInOutContentView.this.depositWaySpinner.setSelection(0);

                        } else {
                            AdapterView.OnItemSelectedListener listener = CashInOutContentView.this.depositWaySpinner.getOnItemSelectedListener();
                            if (listener != null) {
                                listener.onItemSelected(
                                        CashInOutContentView.this.depositWaySpinner,
                                        CashInOutContentView.this.depositWaySpinner.getSelectedView(),
                                        0,
                                        CashInOutContentView.this.depositChannelAdapter.getItemId(0)
                                );
                            }

                        }
                    }

                    CashInOutContentView.this.notifyViewDataUpdated();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                }
            });
        }

        if (this.depositWaySpinner != null) {
            this.depositWaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the spinner's current position instead of the position argument, so
                    // the direct call with position 0 from the method listener gives the same
                    // result.
                    final DepositChannel selectedChannel = CashInOutContentView.this.depositChannelAdapter.getItem(CashInOutContentView.this.depositWaySpinner.getSelectedItemPosition());

                    if (CashInOutContentView.this.checkNumberContainer != null) {
                        // Only a channel whose tran type is "IN_CHQ", in any letter case, shows
                        // the cheque-number field. Any other choice hides it and clears the text,
                        // so getCheckNumber does not return a number left over from an earlier
                        // cheque choice.
                        if (selectedChannel != null && "IN_CHQ".equalsIgnoreCase(selectedChannel.getTranType())) {
                            CashInOutContentView.this.checkNumberContainer.setVisibility(View.VISIBLE);
                        } else {
                            CashInOutContentView.this.checkNumberContainer.setVisibility(View.GONE);
                            if (CashInOutContentView.this.checkNumberView != null) {
                                CashInOutContentView.this.checkNumberView.setText("");
                            }
                        }
                    }

                    CashInOutContentView.this.notifyViewDataUpdated();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {


                }
            });
        }
        // A tap opens the lazily built picker; the picker's callback writes the formatted text,
        // which the watcher then revalidates.
        if (this.timeView != null) {
            this.timeView.addTextChangedListener(textWatcher);
            this.timeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashInOutContentView.this.getTimePickerDialog().show();
                }
            });
        }

        if (this.dateView != null) {
            this.dateView.addTextChangedListener(textWatcher);
            this.dateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CashInOutContentView.this.getDatePickerDialog().show();
                }
            });
        }


        // When the amount loses focus, commas are stripped and the number is reformatted with
        // FormatUtil; for example, "1,234.5" is parsed as 1234.5 before formatting. An empty or
        // unparsable entry throws inside the try and keeps the text as typed.
        if (this.depositValueView != null) {
            this.depositValueView.addTextChangedListener(textWatcher);
            this.depositValueView.setOnEditorActionListener(new DepositAmountEditorActionListener());
            this.depositValueView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        try {
                            depositValueView.setText(String.valueOf(FormatUtil.getFormattedIpoPercent(Double.valueOf(depositValueView.getText().toString().replace(",", "")).doubleValue())));
                        } catch (Exception ignore) {
                        }
                    }
                }
            });
        }

        if (this.checkNumberView != null) {
            this.checkNumberView.addTextChangedListener(textWatcher);
        }

        // The container is looked up without a null check, unlike the other views, so the inflated
        // layout must contain it.
        this.findViewById(R.id.upload_record_img_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CashInOutContentView.this.uploadImageBoxLayoutClickedListener != null) {
                    CashInOutContentView.this.uploadImageBoxLayoutClickedListener.onClicked(CashInOutContentView.this.uploadBox);
                }
            }
        });
    }

    /**
     * Does nothing when no listener is set; otherwise it runs the full validation on every call.
     */
    private void notifyViewDataUpdated() {
        if (this.viewDataUpdateListener != null) {
            this.viewDataUpdateListener.onUpdated(isViewDataValid());
        }
    }

    /**
     * Returns BankInfo.None when the spinner is absent or nothing is at the selected position;
     * otherwise it returns whatever the bank-code and currency lookup gives.
     */
    public BSWebAPI.BankInfo getBankInfo() {
        CcyBankAcc ccyBankAcc = this.bankOptionSpinner == null ? null : CashInOutContentView.this.ccyBankAccAdapter.getItem(this.bankOptionSpinner.getSelectedItemPosition());

        return ccyBankAcc == null ? BSWebAPI.BankInfo.None :
                BSWebAPI.BankInfo.getBankInfoByBankCodeAndCurrency(
                        ccyBankAcc.getBankCode(), ccyBankAcc.getCcy());
    }

    public CcyBankAcc getCcyBankAcc() {
        return this.bankOptionSpinner == null ? null : CashInOutContentView.this.ccyBankAccAdapter.getItem(this.bankOptionSpinner.getSelectedItemPosition());
    }

    /**
     * Returns a new immutable copy of the shown bitmap in the same config, or null when no image
     * is shown or the drawable is not a BitmapDrawable. Each call allocates a fresh copy.
     */
    public Bitmap getDepositBitmap() {
        Drawable drawable = this.statementImageView == null ? null : this.statementImageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                Bitmap.Config config = bitmap.getConfig();
                return bitmap.copy(config, false);
            }

        }
        return null;
    }

    public DepositChannel getDepositChannel() {
        return this.depositWaySpinner == null ?
                null :
                CashInOutContentView.this.depositChannelAdapter.getItem(this.depositWaySpinner.getSelectedItemPosition());
    }

    /**
     * Returns null while the time still shows the "please select" placeholder set in the
     * constructor, or while either text is empty. Otherwise both pickers have written
     * depositDateTime, and it is returned as a Date.
     */
    public Date getDepositDate() {

        if (this.timeView == null || TextUtils.isEmpty(this.timeView.getText()) || AuxiliaryUtil.getString(R.string.please_select).equals(timeView.getText().toString())) {
            return null;
        }

        if (this.dateView == null || TextUtils.isEmpty(this.dateView.getText())) {
            return null;
        }

        return this.depositDateTime.toDate();
    }

    /**
     * Normalises the amount through Double: "1,000" becomes "1000.0". A missing view gives a null
     * string, parseDouble then throws, and the catch returns null; any unparsable text also
     * returns null.
     */
    public String getDepositValue() {
        final CharSequence cs = this.depositValueView == null ? null : this.depositValueView.getText();
        String valueString = cs == null ? null : cs.toString().replace(",", "");

        try {
            double value = Double.parseDouble(valueString);
            return String.valueOf(value);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Checks every rule without stopping early, so each failure sets the flag to false. The amount
     * must parse to a value above zero; "0" becomes "0.0", which gives 0, and fails. Cheque
     * number, remark and statement image are not checked here.
     */
    public boolean isViewDataValid() {

        boolean isValid = true;
        if (TextUtils.isEmpty(this.getAccount())) {
            isValid = false;
        }

        if (this.getAccountType() == null) {
            isValid = false;
        }

        String depositValue = this.getDepositValue();
        if (TextUtils.isEmpty(depositValue)) {
            isValid = false;
        } else {
            try {
                double value = Double.parseDouble(depositValue);
                if (value <= 0) {
                    isValid = false;
                }
            } catch (Exception ex) {
                isValid = false;
            }

        }

        if (this.getCcyBankAcc() == null) {
            isValid = false;
        }

        // With no bank selected the form fails at once. FPS banks skip the method and channel
        // checks, matching the disabled spinners in the bank listener. All other banks need a
        // TranType at the method position and a channel at the way position.
        if (this.getBankInfo() == BSWebAPI.BankInfo.None) {
            isValid = false;

        } else if (!TextUtils.isEmpty(this.getBankInfo().getBankCode()) && this.getBankInfo().getBankCode().toUpperCase().startsWith("FPS_")) {
            // FPS banks need no deposit method or channel
        } else {
            if (this.depositMethodSpinner == null || CashInOutContentView.this.tranTypeAdapter.getItem(this.depositMethodSpinner.getSelectedItemPosition()) == null) {

                if (isValid) {
                    isValid = false;
                }
            }

            if (this.depositWaySpinner == null || CashInOutContentView.this.depositChannelAdapter.getItem(this.depositWaySpinner.getSelectedItemPosition()) == null) {
                if (isValid) {
                    isValid = false;
                }
            }

            if (this.getDepositChannel() == null) {
                if (isValid) {
                    isValid = false;
                }
            }
        }

        // The date rule applies to every bank type, including FPS.
        if (this.getDepositDate() == null) {
            isValid = false;
        }


        return isValid;
    }

    /**
     * Binding is posted rather than done at once so that it runs on the next UI-thread pass after
     * attachment. Every attach posts another bind.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                bindListeners();
            }
        });
    }


    public String getAccount() {
        return this.account;
    }

    public AccountType getAccountType() {
        return this.accountType.get();
    }

    /**
     * Returns the current text even when the cheque field is hidden; a hidden field has been
     * cleared to "" by the deposit-way listener.
     */
    public String getCheckNumber() {
        if (this.checkNumberView == null || this.checkNumberView.getText() == null) {
            return null;
        } else {
            return this.checkNumberView.getText().toString();
        }
    }


    public String getRemark() {
        if (this.remarkView == null || this.remarkView.getText() == null) {
            return null;
        } else {
            return this.remarkView.getText().toString();
        }
    }

    public void setOnUploadImageBoxLayoutClickedListener(OnUploadImageBoxLayoutClickedListener uploadImageBoxLayoutClickedListener) {
        this.uploadImageBoxLayoutClickedListener = uploadImageBoxLayoutClickedListener;
    }

    public void setOnViewDataUpdateListener(OnViewDataUpdateListener listener) {
        this.viewDataUpdateListener = listener;
    }

    /**
     * Runs the parsing and filtering on a background executor and touches views only through post.
     * The two maps are swapped under their own locks because the UI-thread listeners read them.
     */
    public void updateData(final DepositStatusObject statusObject) {
        TaskExecutors.onBackgroundThread().execute(new Runnable() {
            @Override
            public void run() {
                CashInOutContentView.this.account = statusObject == null || statusObject.getClientAccCode() == null ? "" : statusObject.getClientAccCode();
                // account always has a value here because of the "" fallback, so the post depends
                // only on usernameView existing.
                if (CashInOutContentView.this.account != null && usernameView != null) {
                    usernameView.post(new Runnable() {
                        @Override
                        public void run() {
                            CashInOutContentView.this.usernameView.setText(CashInOutContentView.this.account);
                        }
                    });
                }


                // 首先加載賬戶信息
                if (statusObject == null || statusObject.getAllAccounts() == null
                        || statusObject.getAllAccounts().size() <= 0
                        || TextUtils.isEmpty(statusObject.getAllAccounts().get(0).getClientType())) {
                    // do nothing
                } else {
                    // Takes the first account with client type "SEC" and stops. The guard checks
                    // only the first account's client type, so the loop runs only when that one is
                    // non-empty.
                    for (AccountType accountType : statusObject.getAllAccounts()) {
                        if (accountType.getClientType().equals("SEC")) {
                            synchronized (CashInOutContentView.this.accountType) {
                                CashInOutContentView.this.accountType.set(accountType);
                            }

                            break;
                        }
                    }


                }


                // Groups "SEC" accounts by currency in source order; for example, [HKD A, USD B,
                // HKD C] becomes {HKD: [A, C], USD: [B]}. For each currency, the display name of
                // its last account wins.
                final List<CcyBankAcc> ccyBankAccs = statusObject == null ? new ArrayList<CcyBankAcc>() :
                        statusObject.getCcyBankAcc() == null ? new ArrayList<CcyBankAcc>() : statusObject.getCcyBankAcc();

                final Map<String, List<CcyBankAcc>> bankAccsByCcy = new LinkedHashMap<>();

                final Map<String, String> ccyDisplayNamesByCcy = new LinkedHashMap<>();

                for (final CcyBankAcc ccyBankAcc : ccyBankAccs) {
                    if ("SEC".equals(ccyBankAcc.getClientType())) {
                        List<CcyBankAcc> sectionBankAccs = null;

                        if (bankAccsByCcy.containsKey(ccyBankAcc.getCcy())) {
                            sectionBankAccs = bankAccsByCcy.get(ccyBankAcc.getCcy());
                        }

                        if (sectionBankAccs == null) {
                            sectionBankAccs = new ArrayList<>();
                            bankAccsByCcy.put(ccyBankAcc.getCcy(), sectionBankAccs);
                        }
                        ccyDisplayNamesByCcy.put(ccyBankAcc.getCcy(), ccyBankAcc.getCcyDisplayName());
                        sectionBankAccs.add(ccyBankAcc);
                    }
                }

                synchronized (CashInOutContentView.this.bankAccsByCcy) {
                    CashInOutContentView.this.bankAccsByCcy.clear();
                    CashInOutContentView.this.bankAccsByCcy.putAll(bankAccsByCcy);
                }

                // Keeps only "SEC" tran types, in source order; this same list feeds both
                // tranTypeAdapter and the keys of the channel map.
                final List<TranType> filterTranTypes = new ArrayList<>();

                if (statusObject != null && statusObject.getTranType() != null) {
                    for (TranType tranType : statusObject.getTranType()) {
                        if ("SEC".equals(tranType.getClientType())) {
                            filterTranTypes.add(tranType);
                        }
                    }
                }

                // Each kept tran type gets its own list, even when it stays empty, and a channel
                // joins a list when it is "SEC" and its tran type string is equal. With no channel
                // data at all the map stays empty, and the method listener falls back to an empty
                // list.
                final Map<TranType, List<DepositChannel>> filterChannelsByTranType = new LinkedHashMap<>();

                if (statusObject != null && statusObject.getDepositChannel() != null) {
                    for (TranType tranType : filterTranTypes) {
                        List<DepositChannel> filterDepositChannels = new ArrayList<>();
                        filterChannelsByTranType.put(tranType, filterDepositChannels);
                        for (DepositChannel depositChannel : statusObject.getDepositChannel()) {
                            if ("SEC".equals(depositChannel.getClientType())) {
                                if (tranType.getTranType().equals(depositChannel.getTranType())) {
                                    filterDepositChannels.add(depositChannel);
                                }
                            }
                        }
                    }
                }


                synchronized (CashInOutContentView.this.channelsByTranType) {
                    CashInOutContentView.this.channelsByTranType.clear();
                    CashInOutContentView.this.channelsByTranType.putAll(filterChannelsByTranType);
                }

                // On the UI thread the currency list is loaded first, then the HKD default is
                // scheduled 200 ms later, then the tran types are loaded and the form is
                // revalidated. The delayed selection then drives the currency-to-bank cascade
                // through the spinner listener.
                CashInOutContentView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Map.Entry<String, String>> ccyData = new ArrayList<>(ccyDisplayNamesByCcy.entrySet());
                        CashInOutContentView.this.ccyAdapter.updateDataChanged(ccyData);


                        CashInOutContentView.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // 設置默認貨幣選取港幣
                                List<String> ccyCodeData = new ArrayList<>(ccyDisplayNamesByCcy.keySet());
                                int index = ccyCodeData.indexOf("HKD");
                                if (CashInOutContentView.this.ccySpinner != null) {
                                    // An index of -1 means HKD is absent, and 0 is already the
                                    // spinner's default position, so only a later position is
                                    // selected; for example, with [USD, HKD] the index is 1.
                                    if (index > 0) {
                                        CashInOutContentView.this.ccySpinner.setSelection(index);
                                    }
                                }


                            }
                        }, 200);

                        CashInOutContentView.this.tranTypeAdapter.updateDataChanged(filterTranTypes);
                        CashInOutContentView.this.notifyViewDataUpdated();
                    }
                });
            }
        });
    }

    /**
     * Inflates the deposit layout into this view and finds every field. Most views are
     * null-checked before use, so the code runs even when a layout omits them. Only the adapters
     * are attached here; listeners wait for bindListeners after attachment.
     */
    public CashInOutContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bs_cashinout_deposits, this, true);
        this.usernameView = this.findViewById(R.id.tv_username);
        this.bankOptionSpinner = this.findViewById(R.id.sp_bank_option);
        this.depositMethodSpinner = this.findViewById(R.id.sp_deposits_method);
        this.depositWaySpinner = this.findViewById(R.id.sp_deposits_way);
        this.ccySpinner = this.findViewById(R.id.sp_ccy);
        this.depositValueView = this.findViewById(R.id.et_deposits_value);
        this.timeView = this.findViewById(R.id.dp_deposits_time);
        this.dateView = this.findViewById(R.id.dp_deposits_date);
        this.uploadBox = this.findViewById(R.id.tv_upload_record);
        this.statementImageView = this.findViewById(R.id.tv_upload_record_img);
        this.bankAccountNumberView = this.findViewById(R.id.deposits_bank_account_number);
        checkNumberContainer = this.findViewById(R.id.et_deposits_check_number_container);
        checkNumberView = this.findViewById(R.id.et_deposits_check_number);
        remarkView = this.findViewById(R.id.deposits_remark);

        // The date_time view is disabled right after inflation.
        this.findViewById(R.id.date_time).setEnabled(false);

        if (this.depositValueView != null) {
            // The amount field is limited to two decimal places.
            this.depositValueView.setMaxDecimal(2);
        }

        if (this.ccySpinner != null) {
            this.ccySpinner.setAdapter(this.ccyAdapter);
        }

        if (this.bankOptionSpinner != null) {
            this.bankOptionSpinner.setAdapter(this.ccyBankAccAdapter);
        }

        if (this.depositMethodSpinner != null) {
            this.depositMethodSpinner.setAdapter(this.tranTypeAdapter);
        }

        if (this.depositWaySpinner != null) {
            this.depositWaySpinner.setAdapter(this.depositChannelAdapter);
        }

        if (this.timeView != null) {
            // This placeholder is exactly what getDepositDate tests for, so the form stays invalid
            // until a time is picked.
            this.timeView.setText(AuxiliaryUtil.getString(R.string.please_select));
        }


    }

    /**
     * A null bitmap brings back the upload box and clears the image, so getDepositBitmap then
     * returns null. A non-null bitmap hides the box and shows the image.
     */
    public void updateStatementImage(Bitmap bitmap) {
        if (this.statementImageView != null && this.uploadBox != null) {
            if (bitmap == null) {
                this.uploadBox.setVisibility(View.VISIBLE);
                this.statementImageView.setVisibility(View.GONE);
                this.statementImageView.setImageDrawable(null);
            } else {
                this.uploadBox.setVisibility(View.GONE);
                this.statementImageView.setVisibility(View.VISIBLE);
                this.statementImageView.setImageBitmap(bitmap);
            }

        }

        // Revalidation runs even when the views are missing, so the listener always hears about
        // the change.
        this.notifyViewDataUpdated();
    }
}
