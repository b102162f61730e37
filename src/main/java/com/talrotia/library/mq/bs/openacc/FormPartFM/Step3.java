/*
 * Builds one step of an account-registration form as a FormPart view. It finds the layout widgets,
 * fills them from an AccRegFormObject, checks the user's answers and writes them back into the
 * same object. The fields set in onViewInit are read by every other method, and each method skips
 * any widget that is still null. The update* methods load option lists and stored answers.
 * Experience rows are built as a checkbox plus a year spinner kept in two parallel containers, and
 * knowledge answers sit in a third container. Checking experience boxes decides which knowledge
 * answers are forced, locked or freed, and isViewDataValid flags every missing field before
 * showing a single toast.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.talrotia.deltaasia.R;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.bs.openacc.Object.AccRegAccountType;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormOptionObject;
import com.talrotia.library.mq.bs.openacc.Object.AccRegGeneralItem;
import com.talrotia.library.mq.bs.openacc.Object.BankAccountObject;
import com.talrotia.library.mq.bs.openacc.OpenedAccount.View.PersonalBankAccountInfoBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Form step whose widget fields are filled by onViewInit. The two adapters and three option lists
 * are shared between the update methods, retrieveAccRegFormUI and the generated experience rows.
 */
public class Step3 extends FormPart {
    /**
     * Values matched case-insensitively against AccRegGeneralItem.getItemType() through name().
     * Items of neither type get no row when the view is built and are ignored when answers are
     * read back.
     */
    public enum AccRegGeneralItemType {
        Experience,
        QA
    }
    /**
     * Parallel to the rows of the income spinner: index i holds the option value shown at spinner
     * row i, with a null value stored as "". It is rebuilt by updateIncomeOption and read by
     * retrieveAccRegFormUI through the selected position.
     */
    private final List<String> annualIncomeValues = new ArrayList<>();
    /**
     * Backing list of NetAssetAdapter. It is replaced wholesale by updateAssetOption, and the
     * adapter reads it live, so the spinner always reflects its current content.
     */
    private final List<AccRegFormOptionObject> netAssetOptions = new ArrayList<>();
    /**
     * Backing list of ServiceYearAdapter, which is shared by every experience year spinner, so one
     * update here changes all of them.
     */
    private final List<AccRegFormOptionObject> serviceYearOptions = new ArrayList<>();
    private AppCompatSpinner incomeSpinner;
    private AppCompatSpinner assetSpinner;
    private RadioGroup residentialGroup;
    private RadioGroup objectiveGroup;
    private LinearLayoutCompat objectiveOtherContainer;
    private AppCompatEditText objectiveOtherInput;
    private LinearLayoutCompat nameOfOtherExprContainer;
    private AppCompatEditText nameOfOtherExprInput;
    private LinearLayoutCompat ownedPropertiesContainer;
    private AppCompatEditText ownedPropertiesAddr1Input;
    private AppCompatEditText ownedPropertiesAddr2Input;
    private AppCompatEditText ownedPropertiesAddr3Input;
    private AppCompatEditText ownedPropertiesAddr4Input;
    /**
     * Filled in lockstep with experienceSpinnerContainer: child i of each container belongs to the
     * i-th Experience item, and retrieveAccRegFormUI and isViewDataValid depend on that alignment.
     */
    private LinearLayoutCompat experienceCheckboxContainer;
    private LinearLayoutCompat experienceSpinnerContainer;
    /**
     * Holds one checkbox per QA item, each tagged with the item's value. The tags "a" to "e" drive
     * updateKnowledgeCheckStates and autoCheckOptionD.
     */
    private LinearLayoutCompat knowledgeCheckboxContainer;
    /**
     * Created with the view, before any options exist. The asset spinner receives this adapter in
     * onViewReactionSet, and each experience row receives serviceYearAdapter as it is built.
     */
    private NetAssetAdapter netAssetAdapter = new NetAssetAdapter();
    private ServiceYearAdapter serviceYearAdapter = new ServiceYearAdapter();
    private AppCompatTextView ashareLabel;
    private RadioGroup ashareGroup;
    /**
     * Yes/no question about a bank account. The yes answer shows bankAccContainer with the three
     * currency boxes, and the no answer shows bankAccNoLabel instead.
     */
    private RadioGroup bankAccGroup;
    private AppCompatTextView bankAccNoLabel;
    private LinearLayoutCompat bankAccContainer;

    private AppCompatEditText bankAccUsernameInput;
    /**
     * One box per currency. Each holds a bank choice, an account number and an optional "other
     * bank" value, and all three are written into the same BankAccountObject.
     */
    private PersonalBankAccountInfoBox hkdBankAccountBox;
    private PersonalBankAccountInfoBox usdBankAccountBox;
    private PersonalBankAccountInfoBox cnyBankAccountBox;

    /**
     * Only passes through to FormPart. The widget fields stay null until onViewInit runs, and
     * every method checks them before use.
     */
    public Step3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the net-asset options and selects the one whose value equals the stored net asset. For
     * example, options with values "", "A" and "B" and a stored value of "B" give selectPos 2. An
     * empty stored value, or one with no match, leaves selectPos at 0.
     */
    public void updateAssetOption(AccRegFormObject formObject, List<AccRegFormOptionObject> options) {
        // A null stored value is treated as "", which skips the search and keeps row 0.
        String value = formObject.getNetAsset() != null ? formObject.getNetAsset() : "";

        int selectPos = 0;
        if (!TextUtils.isEmpty(value)) {
            for (AccRegFormOptionObject option : options) {
                if (value.equals(option.getVal())) {
                    // indexOf returns the first element equal to the matched option, so a
                    // duplicate entry earlier in the list would win.
                    selectPos = options.indexOf(option);
                    break;
                }
            }
        }

        // The list is swapped and the adapter notified before setSelection, so the spinner already
        // has selectPos + 1 rows when the selection is applied.
        synchronized (netAssetOptions) {
            netAssetOptions.clear();
            netAssetOptions.addAll(options);
            netAssetAdapter.notifyDataSetChanged();
        }

        if (assetSpinner != null) {
            assetSpinner.setSelection(selectPos);
        }
    }

    /**
     * Loads the service-year options into the shared adapter, then rebuilds all experience and
     * knowledge rows from the form's general items. When the item list is null, the existing rows
     * and their check states are left as they are.
     */
    public void updateServiceYearOption(AccRegFormObject formObject, List<AccRegFormOptionObject> options) {
        synchronized (Step3.class) {
            serviceYearOptions.clear();
            serviceYearOptions.addAll(options);
            serviceYearAdapter.notifyDataSetChanged();
        }

        if (formObject.getAccRegGeneralItems() != null) {
            List<AccRegGeneralItem> generalItems = formObject.getAccRegGeneralItems();

            // Clearing all three containers first keeps child indexes equal to item order on
            // repeated calls. Without it, retrieveAccRegFormUI would pair items with stale rows.
            if(experienceCheckboxContainer != null) experienceCheckboxContainer.removeAllViews();
            if(knowledgeCheckboxContainer != null) knowledgeCheckboxContainer.removeAllViews();
            if(experienceSpinnerContainer != null) experienceSpinnerContainer.removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            //load historical data
            for (final AccRegGeneralItem item : generalItems) {
                // An Experience item becomes a checkbox tagged with the item value plus a hidden
                // ExperienceItemView holding its year spinner. Both are added at the same index of
                // their containers.
                if (AccRegGeneralItemType.Experience.name().equalsIgnoreCase(item.getItemType())) {
                    AppCompatCheckBox cb = (AppCompatCheckBox) inflater.inflate(R.layout.bs_checkbox_layout, experienceCheckboxContainer, false);
                    cb.setText(item.getText());
                    cb.setTag(item.getVal());
                    if(experienceCheckboxContainer != null) experienceCheckboxContainer.addView(cb);

                    final ExperienceItemView itemView = new ExperienceItemView(getContext());
                    itemView.setSpinnerAdapter(serviceYearAdapter);
                    itemView.setSpinnerItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // Stores the picked option's value on the item as soon as the user
                            // picks one. retrieveAccRegFormUI later replaces extended1 with the
                            // row position as a digit string.
                            item.setExtended1(serviceYearAdapter.getItem(position).getVal());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    // The row is added before bind so it sits at the same index as its checkbox.
                    // bind then restores the year selection from extended1.
                    if(experienceSpinnerContainer != null) experienceSpinnerContainer.addView(itemView);
                    itemView.bind(item);

                    //Others control
                    if("Others".equalsIgnoreCase(item.getVal())) {
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                // Showing or hiding the name field also decides whether
                                // isViewDataValid requires text in it, because that check looks
                                // only at visibility.
                                if(nameOfOtherExprContainer != null) nameOfOtherExprContainer.setVisibility(isChecked ?  View.VISIBLE : View.GONE);
                                updateKnowledgeCheckStates();
                            }
                        });
                    } else {
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                // Shows this item's year spinner only while its box is checked. A
                                // hidden spinner is skipped by the year check in isViewDataValid.
                                if(experienceSpinnerContainer != null) itemView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                                updateKnowledgeCheckStates();
                            }
                        });
                    }
                    // Set after the listener is attached, so restoring a checked item shows its
                    // spinner or name field and reapplies the knowledge rules. setChecked calls
                    // the listener only when the state actually changes.
                    cb.setChecked(item.getSelected());
                } else if(AccRegGeneralItemType.QA.name().equalsIgnoreCase(item.getItemType())) {
                    // A QA item becomes a checkbox in the knowledge container, tagged with its
                    // value. updateKnowledgeCheckStates and autoCheckOptionD find boxes by these
                    // tags.
                    AppCompatCheckBox cb = (AppCompatCheckBox) inflater.inflate(R.layout.bs_checkbox_layout, experienceCheckboxContainer, false);
                    cb.setText(item.getText());
                    cb.setTag(item.getVal());
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            // Toggling any knowledge box reruns autoCheckOptionD, so the "d" box
                            // follows the a/b/c answers.
                            autoCheckOptionD();
                        }
                    });
                    // A box with empty text is hidden. Hidden knowledge boxes are ignored both
                    // when reading answers back and when checking that one answer is ticked.
                    if (TextUtils.isEmpty(item.getText())) cb.setVisibility(View.GONE);
                    else cb.setVisibility(View.VISIBLE);
                    cb.setChecked(item.getSelected());
                    knowledgeCheckboxContainer.addView(cb);
                }
            }
            // Experience and QA rows are built interleaved in item order, so earlier calls during
            // setChecked may have seen an empty or partial knowledge container, where
            // updateKnowledgeCheckStates returns early. This final call applies the rule to the
            // complete set.
            updateKnowledgeCheckStates();
        }
    }

    //update View
    public void updateIncomeOption(final AccRegFormObject formObject, final List<AccRegFormOptionObject> options) {
        // The work runs later on the view's message queue, so annualIncomeValues and the spinner
        // change after this method returns. A read before that finds the old values.
        post(new Runnable() {
            @Override
            public void run() {
                String selectValue;
                List<String> optionStrs = new ArrayList<>(options.size());

                // A null stored income becomes "", so it matches only an option whose value is
                // exactly "".
                selectValue = formObject.getAnnualIncome() != null ? formObject.getAnnualIncome() : "";
                int selectPos = 0;

                annualIncomeValues.clear();
                for (AccRegFormOptionObject option : options) {
                    // Null options are skipped in both lists, which keeps optionStrs and
                    // annualIncomeValues index-aligned with the spinner rows.
                    if(option != null) {
                        optionStrs.add(option.getText());
                        annualIncomeValues.add(option.getVal() != null ? option.getVal() : "");
                        if(selectValue != null && selectValue.equals(option.getVal())) {
                            // The index is taken after the add, so it is the row just appended. If
                            // several options share the value, the last one wins.
                            selectPos = optionStrs.size() - 1;
                        }
                    }
                }


                // A fresh adapter is built on every call instead of updating one in place, so the
                // spinner's previous selection is lost and replaced by selectPos.
                ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), R.layout.simple_spinner_item_layout, optionStrs.toArray(new String[0]));
                arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item_layout);

                if(incomeSpinner != null) {
                    incomeSpinner.setAdapter(arrayAdapter);
                    incomeSpinner.setSelection(selectPos);
                }
            }
        });
    }

    /**
     * Fills the payee name and the three currency boxes from the first stored bank account. It
     * does nothing when the account list is null or empty. Each box receives its account number,
     * the shared bank option list and its stored bank code, with nulls turned into "".
     */
    public void updateBankOption(AccRegFormObject formObject, List<AccRegFormOptionObject> options) {
        if (formObject.getAccRegBankAccounts() != null && formObject.getAccRegBankAccounts().size() > 0) {
            BankAccountObject bankAccountObject = formObject.getAccRegBankAccounts().get(0);

            // The payee name falls back to the English name, then to "". updateUIData also writes
            // this field, so whichever of the two runs last decides its text.
            if(bankAccUsernameInput != null) bankAccUsernameInput.setText(!TextUtils.isEmpty(bankAccountObject.getPayeeName()) ? bankAccountObject.getPayeeName() : (!TextUtils.isEmpty(formObject.getEngName()) ? formObject.getEngName() : ""));

            String bankCode = bankAccountObject.getHKDBankCode();
            if(hkdBankAccountBox != null) hkdBankAccountBox.update(bankAccountObject.getHKDBankAcc() == null ? "" : bankAccountObject.getHKDBankAcc(), options, bankCode == null ? "" : bankCode);

            bankCode = bankAccountObject.getCNYBankCode();
            if(cnyBankAccountBox != null) cnyBankAccountBox.update(bankAccountObject.getCNYBankAcc() == null ? "" : bankAccountObject.getCNYBankAcc(), options, bankCode == null ? "" : bankCode);

            bankCode = bankAccountObject.getUSDBankCode();
            if(usdBankAccountBox != null) usdBankAccountBox.update(bankAccountObject.getUSDBankAcc() == null ? "" : bankAccountObject.getUSDBankAcc(), options, bankCode == null ? "" : bankCode);
        }
    }

    /**
     * Same first-account lookup as updateBankOption, but passes each currency's stored "other
     * bank" value, null as "", to the boxes' other-bank option handling.
     */
    public void updateOtherBankOption(AccRegFormObject formObject, List<AccRegFormOptionObject> options) {
        if (formObject.getAccRegBankAccounts() != null && formObject.getAccRegBankAccounts().size() > 0) {
            BankAccountObject bankAccountObject = formObject.getAccRegBankAccounts().get(0);

            if(bankAccUsernameInput != null) bankAccUsernameInput.setText(!TextUtils.isEmpty(bankAccountObject.getPayeeName()) ? bankAccountObject.getPayeeName() : (!TextUtils.isEmpty(formObject.getEngName()) ? formObject.getEngName() : ""));

            String bankOther = bankAccountObject.getHKDBankOther();
            if(hkdBankAccountBox != null) hkdBankAccountBox.updateOtherBankOption(options, bankOther == null ? "" : bankOther);

            bankOther = bankAccountObject.getCNYBankOther();
            if(cnyBankAccountBox != null) cnyBankAccountBox.updateOtherBankOption(options, bankOther == null ? "" : bankOther);

            bankOther = bankAccountObject.getUSDBankOther();
            if(usdBankAccountBox != null) usdBankAccountBox.updateOtherBankOption(options, bankOther == null ? "" : bankOther);
        }
    }

    /**
     * Pushes the stored answers into the widgets. Each stored string is matched case-insensitively
     * to a radio button, and an unknown or null value clears the group. Calling check or
     * clearCheck also fires the group listeners set in onViewReactionSet.
     */
    @Override
    public void updateUIData(AccRegFormObject formObject) {
        if (residentialGroup != null) {
            if (OwnershipOfResidence.selfown.name().equalsIgnoreCase(formObject.getOwnershipOfResidence())) {
                residentialGroup.check(R.id.rb_residential_status1);
            } else if (OwnershipOfResidence.rent.name().equalsIgnoreCase(formObject.getOwnershipOfResidence())) {
                residentialGroup.check(R.id.rb_residential_status2);
            } else if (OwnershipOfResidence.mortgage.name().equalsIgnoreCase(formObject.getOwnershipOfResidence())) {
                residentialGroup.check(R.id.rb_residential_status3);
            } else if (OwnershipOfResidence.withfamily.name().equalsIgnoreCase(formObject.getOwnershipOfResidence())) {
                residentialGroup.check(R.id.rb_residential_status4);
            } else {
                residentialGroup.clearCheck();
            }
        }

        // The address block is shown only for selfown or mortgage, the same two choices (status1
        // and status3) that the residential listener and retrieveAccRegFormUI treat as owning
        // property.
        if (ownedPropertiesContainer != null) {
            boolean visible = OwnershipOfResidence.selfown.name().equalsIgnoreCase(formObject.getOwnershipOfResidence())
                    || OwnershipOfResidence.mortgage.name().equalsIgnoreCase(formObject.getOwnershipOfResidence());
            if(ownedPropertiesContainer != null) ownedPropertiesContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        // The address texts are restored even while the block is hidden. retrieveAccRegFormUI
        // drops them unless selfown or mortgage is checked.
        if (ownedPropertiesAddr1Input != null)
            ownedPropertiesAddr1Input.setText(!TextUtils.isEmpty(formObject.getOwnedPropertiesAddr1()) ? formObject.getOwnedPropertiesAddr1() : "");
        if (ownedPropertiesAddr2Input != null)
            ownedPropertiesAddr2Input.setText(!TextUtils.isEmpty(formObject.getOwnedPropertiesAddr2()) ? formObject.getOwnedPropertiesAddr2() : "");
        if (ownedPropertiesAddr3Input != null)
            ownedPropertiesAddr3Input.setText(!TextUtils.isEmpty(formObject.getOwnedPropertiesAddr3()) ? formObject.getOwnedPropertiesAddr3() : "");
        if (ownedPropertiesAddr4Input != null)
            ownedPropertiesAddr4Input.setText(!TextUtils.isEmpty(formObject.getOwnedPropertiesAddr4()) ? formObject.getOwnedPropertiesAddr4() : "");

        if (objectiveGroup != null) {
            if (Objective.Growth.name().equalsIgnoreCase(formObject.getObjective())) {
                objectiveGroup.check(R.id.rb_target_status1);
            } else if (Objective.Interest.name().equalsIgnoreCase(formObject.getObjective())) {
                objectiveGroup.check(R.id.rb_target_status2);
            } else if (Objective.Hedge.name().equalsIgnoreCase(formObject.getObjective())) {
                objectiveGroup.check(R.id.rb_target_status3);
            } else if (Objective.Other.name().equalsIgnoreCase(formObject.getObjective())) {
                objectiveGroup.check(R.id.rb_target_status4);
            } else {
                objectiveGroup.clearCheck();
            }
        }

        if (objectiveOtherContainer != null) {
            boolean visible = Objective.Other.name().equalsIgnoreCase(formObject.getObjective());
            objectiveOtherContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        // The saved name of the other experience is restored whether or not the "Others" box is
        // checked. Its visibility is set separately by that checkbox's listener.
        if (nameOfOtherExprInput != null)
            nameOfOtherExprInput.setText(!TextUtils.isEmpty(formObject.getNameOfOtherExpr()) ? formObject.getNameOfOtherExpr() : "");
        if (objectiveOtherInput != null)
            objectiveOtherInput.setText(!TextUtils.isEmpty(formObject.getObjectiveOther()) ? formObject.getObjectiveOther() : "");

        // A-share question only shows for a selected account type whose code contains "A" or "M"
        boolean isAshareVisible = false;

        // Only account types whose selected flag is exactly "1" count. For example, a type with
        // code "MA" and selected "1" makes the question visible, while the same code with selected
        // "0" does not.
        if (formObject.getAccRegAccountTypes() != null) {
            for (AccRegAccountType type : formObject.getAccRegAccountTypes()) {
                if (type.getCode().contains("A") || type.getCode().contains("M")) {
                    if ("1".equals(type.getSelected())) {
                        isAshareVisible = true;
                        break;
                    }
                }
            }
        }

        // A stored "1" checks yes and "0" checks no. Any other value leaves the visible question
        // unanswered, which isViewDataValid then reports.
        if (isAshareVisible) {
            if(ashareLabel != null) ashareLabel.setVisibility(View.VISIBLE);
            if(ashareGroup != null) {
                ashareGroup.setVisibility(View.VISIBLE);
                if ("1".equals(formObject.getIsTradeChinaA())) {
                    ashareGroup.check(R.id.rb_need_ashare_y);
                } else if ("0".equals(formObject.getIsTradeChinaA())) {
                    ashareGroup.check(R.id.rb_need_ashare_n);
                } else {
                    ashareGroup.clearCheck();
                }
            }
        } else {
            // When the question is hidden its answer is also cleared, so retrieveAccRegFormUI
            // writes "" for isTradeChinaA.
            if(ashareLabel != null) ashareLabel.setVisibility(View.GONE);
            if(ashareGroup != null) ashareGroup.setVisibility(View.GONE);
            if(ashareGroup != null) ashareGroup.clearCheck();
        }

        //银行账户部分
        if (bankAccUsernameInput != null) {
            // Shows the English name, else the user name, else "". The field is disabled so the
            // payee name cannot be typed in; isViewDataValid still requires it to be non-empty
            // when the user answers yes.
            bankAccUsernameInput.setText(formObject.getEngName() == null ? (formObject.getUserName() == null ? "" : formObject.getUserName()): formObject.getEngName());
            bankAccUsernameInput.setEnabled(false);
        }

        // "0" shows the no-account label, "1" shows the currency boxes, and any other value hides
        // both and clears the choice. The checked radio also fires the group listener, which
        // applies the same visibility.
        if ("0".equals(formObject.getHasHKBankAccount())) {
            if(bankAccGroup != null) bankAccGroup.check(R.id.rb_bank_acc_n);
            if(bankAccNoLabel != null) bankAccNoLabel.setVisibility(View.VISIBLE);
            if(bankAccContainer != null) bankAccContainer.setVisibility(View.GONE);
        } else if ("1".equals(formObject.getHasHKBankAccount())) {
            if(bankAccGroup != null) bankAccGroup.check(R.id.rb_bank_acc_y);
            if(bankAccNoLabel != null) bankAccNoLabel.setVisibility(View.GONE);
            if(bankAccContainer != null) bankAccContainer.setVisibility(View.VISIBLE);
        } else {
            if(bankAccGroup != null) bankAccGroup.clearCheck();
            if(bankAccNoLabel != null) bankAccNoLabel.setVisibility(View.GONE);
            if(bankAccContainer != null) bankAccContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Copies every widget's state into formObject and returns the same object, so the caller's
     * form is changed in place. Widgets that are null leave their fields unchanged, except where a
     * default of "" is written.
     */
    @Override
    public AccRegFormObject retrieveAccRegFormUI(AccRegFormObject formObject) {
        // Exceptions here are swallowed, so an out-of-range position leaves annual income
        // unchanged. This happens with position -1 when the spinner has no rows, or when the
        // spinner has an adapter but updateIncomeOption's posted task has not yet filled
        // annualIncomeValues.
        try {
             if (incomeSpinner != null) {
                formObject.setAnnualIncome(annualIncomeValues.get(incomeSpinner.getSelectedItemPosition()));
            }
        } catch (Exception ignored) {
        }

        String value = null;
        if (assetSpinner != null) {
            // NetAssetAdapter.getItem returns null when the option list is empty, so value stays
            // null and "" is saved.
            AccRegFormOptionObject assetOption = netAssetAdapter.getItem(assetSpinner.getSelectedItemPosition());
            if (assetOption != null) {
                value = assetOption.getVal();
            }
        }
        formObject.setNetAsset(TextUtils.isEmpty(value) ? "" : value);


        // Reverse of the mapping in updateUIData: button status1..status4 becomes the enum name,
        // and no checked button saves "".
        if (residentialGroup != null) {
            if (residentialGroup.getCheckedRadioButtonId() == R.id.rb_residential_status1) {
                formObject.setOwnershipOfResidence(OwnershipOfResidence.selfown.name());
            } else if (residentialGroup.getCheckedRadioButtonId() == R.id.rb_residential_status2) {
                formObject.setOwnershipOfResidence(OwnershipOfResidence.rent.name());
            } else if (residentialGroup.getCheckedRadioButtonId() == R.id.rb_residential_status3) {
                formObject.setOwnershipOfResidence(OwnershipOfResidence.mortgage.name());
            } else if (residentialGroup.getCheckedRadioButtonId() == R.id.rb_residential_status4) {
                formObject.setOwnershipOfResidence(OwnershipOfResidence.withfamily.name());
            } else {
                formObject.setOwnershipOfResidence("");
            }
        }

        String addr1 = null, addr2 = null, addr3 = null, addr4 = null;
        // The addresses are read only when selfown (status1) or mortgage (status3) is checked.
        // Otherwise all four are saved as "", even if text remains in the hidden fields.
        if (residentialGroup != null && (residentialGroup.getCheckedRadioButtonId() == R.id.rb_residential_status1
                || residentialGroup.getCheckedRadioButtonId() == R.id.rb_residential_status3)) {
            addr1 = ownedPropertiesAddr1Input == null ? null : ownedPropertiesAddr1Input.getText().toString();
            addr2 = ownedPropertiesAddr2Input == null ? null : ownedPropertiesAddr2Input.getText().toString();
            addr3 = ownedPropertiesAddr3Input == null ? null : ownedPropertiesAddr3Input.getText().toString();
            addr4 = ownedPropertiesAddr4Input == null ? null : ownedPropertiesAddr4Input.getText().toString();
        }

        // without a first address line the other lines are dropped
        if (TextUtils.isEmpty(addr1)) addr1 = "";
        if (TextUtils.isEmpty(addr1)) addr2 = "";
        if (TextUtils.isEmpty(addr1)) addr3 = "";
        if (TextUtils.isEmpty(addr1)) addr4 = "";

        formObject.setOwnedPropertiesAddr1(TextUtils.isEmpty(addr1) ? "" : addr1);
        formObject.setOwnedPropertiesAddr2(TextUtils.isEmpty(addr2) ? "" : addr2);
        formObject.setOwnedPropertiesAddr3(TextUtils.isEmpty(addr3) ? "" : addr3);
        formObject.setOwnedPropertiesAddr4(TextUtils.isEmpty(addr4) ? "" : addr4);

        // The objective defaults to "" when nothing is checked. The free text is kept only with
        // the Other choice, so switching away from Other discards the typed text on save.
        String objective = "";
        String objectiveOther = "";
        if (objectiveGroup != null && objectiveGroup.getCheckedRadioButtonId() == R.id.rb_target_status1) {
            objective = Objective.Growth.name();
        } else if (objectiveGroup != null && objectiveGroup.getCheckedRadioButtonId() == R.id.rb_target_status2) {
            objective = Objective.Interest.name();
        } else if (objectiveGroup != null && objectiveGroup.getCheckedRadioButtonId() == R.id.rb_target_status3) {
            objective = Objective.Hedge.name();
        } else if (objectiveGroup != null && objectiveGroup.getCheckedRadioButtonId() == R.id.rb_target_status4) {
            objective = Objective.Other.name();
            objectiveOther = (objectiveOtherInput != null && !TextUtils.isEmpty(objectiveOtherInput.getText()))
                    ? objectiveOtherInput.getText().toString() : "";
        }
        formObject.setObjective(objective);
        formObject.setObjectiveOther(objectiveOther);


        // Walks the items with separate counters per type, mirroring the order in which
        // updateServiceYearOption added rows. The i-th Experience item reads child i of the
        // experience containers, and the i-th QA item reads child i of the knowledge container.
        // This holds only while the item list is the one the rows were built from.
        if (formObject.getAccRegGeneralItems() != null) {
            int experiencePos = 0;
            int knowledgePos = 0;
            for (AccRegGeneralItem generalItem : formObject.getAccRegGeneralItems()) {
                if (AccRegGeneralItemType.Experience.name().equalsIgnoreCase(generalItem.getItemType())) {
                    if(experienceCheckboxContainer != null && experienceCheckboxContainer.getChildCount() > experiencePos && experienceCheckboxContainer.getChildAt(experiencePos) instanceof  AppCompatCheckBox) {
                        generalItem.setSelected(((AppCompatCheckBox)experienceCheckboxContainer.getChildAt(experiencePos)).isChecked());
                        // For "Others", extended1 becomes "1" when checked and "" when not, and
                        // the other-experience name is saved only while checked.
                        if("Others".equalsIgnoreCase(generalItem.getVal())) {
                            if(generalItem.getSelected()) {
                                generalItem.setExtended1("1");
                                if(nameOfOtherExprInput != null) formObject.setNameOfOtherExpr(nameOfOtherExprInput.getText() == null ? "" : nameOfOtherExprInput.getText().toString());
                            } else {
                                generalItem.setExtended1("");
                                formObject.setNameOfOtherExpr("");
                            }
                        } else {
                            if(((AppCompatCheckBox)experienceCheckboxContainer.getChildAt(experiencePos)).isChecked()) {
                                if (experienceSpinnerContainer != null && experienceSpinnerContainer.getChildCount() > experiencePos && experienceSpinnerContainer.getChildAt(experiencePos) instanceof  ExperienceItemView) {
                                    // A checked item saves its spinner position as a string, and
                                    // position 0 counts as no choice. For example, row 2 saves
                                    // "2", which ExperienceItemView.bind reads back as the row
                                    // index.
                                    int sp = ((ExperienceItemView) experienceSpinnerContainer.getChildAt(experiencePos)).getSelectedPosition();
                                    if(sp > 0) {
                                        generalItem.setExtended1(String.valueOf(sp));
                                    } else {
                                        generalItem.setExtended1("");
                                    }
                                }
                            } else {
                                generalItem.setExtended1("");
                            }
                        }
                    }
                    experiencePos++;
                } else if (AccRegGeneralItemType.QA.name().equalsIgnoreCase(generalItem.getItemType())) {
                    // Hidden knowledge boxes, those with empty text, leave the item's stored
                    // selected flag untouched.
                    if(knowledgeCheckboxContainer != null && knowledgeCheckboxContainer.getChildCount() > knowledgePos && knowledgeCheckboxContainer.getChildAt(knowledgePos) instanceof  AppCompatCheckBox && knowledgeCheckboxContainer.getChildAt(knowledgePos).getVisibility() == View.VISIBLE) {
                        generalItem.setSelected(((AppCompatCheckBox)knowledgeCheckboxContainer.getChildAt(knowledgePos)).isChecked());
                    }
                    knowledgePos++;
                }
            }
        }

        // Yes saves "1", no saves "0", and no answer, including a hidden and cleared question,
        // saves "".
        if (ashareGroup != null && ashareGroup.getCheckedRadioButtonId() == R.id.rb_need_ashare_y) {
            formObject.setIsTradeChinaA("1");
        } else if (ashareGroup != null && ashareGroup.getCheckedRadioButtonId() == R.id.rb_need_ashare_n) {
            formObject.setIsTradeChinaA("0");
        } else {
            formObject.setIsTradeChinaA("");
        }

        // With yes, the answers go into the first account whose ordering is 0, and the method
        // returns early. If the list is non-empty but has no account with ordering 0, no bank
        // details are written. A null or empty list gets a new one-element list.
        if (bankAccGroup != null && bankAccGroup.getCheckedRadioButtonId() == R.id.rb_bank_acc_y) {
            formObject.setHasHKBankAccount("1");

            if (formObject.getAccRegBankAccounts() != null && formObject.getAccRegBankAccounts().size() > 0) {
                for (BankAccountObject bankAccountObject : formObject.getAccRegBankAccounts()) {
                    if (bankAccountObject.getOrdering() == 0) {
                        if(bankAccUsernameInput != null && bankAccUsernameInput != null && bankAccUsernameInput.getText() != null)
                        {bankAccountObject.setPayeeName(bankAccUsernameInput.getText().toString());}

                        // Each currency box contributes its bank code and its account number, with
                        // empty turned into "". Its other-bank value is saved only when that
                        // option is picked, else "".
                        if(hkdBankAccountBox != null) {
                            bankAccountObject.setHKDBankCode(hkdBankAccountBox.getSelectedBankCode());
                            String accStr = hkdBankAccountBox.getAccountNumber();
                            bankAccountObject.setHKDBankAcc(TextUtils.isEmpty(accStr) ? "" : accStr);
                            //other bank
                            bankAccountObject.setHKDBankOther(hkdBankAccountBox.isOtherBankOptionPicked() ? hkdBankAccountBox.getSelectedOtherBankValue() : "");
                        }

                        if(usdBankAccountBox != null) {
                            bankAccountObject.setUSDBankCode(usdBankAccountBox.getSelectedBankCode());
                            String accStr = usdBankAccountBox.getAccountNumber();
                            bankAccountObject.setUSDBankAcc(TextUtils.isEmpty(accStr) ? "" : accStr);
                            //other bank
                            bankAccountObject.setUSDBankOther(usdBankAccountBox.isOtherBankOptionPicked() ? usdBankAccountBox.getSelectedOtherBankValue() : "");
                        }

                        if(cnyBankAccountBox != null) {
                            bankAccountObject.setCNYBankCode(cnyBankAccountBox.getSelectedBankCode());
                            String accStr = cnyBankAccountBox.getAccountNumber();
                            bankAccountObject.setCNYBankAcc(TextUtils.isEmpty(accStr) ? "" : accStr);
                            //other bank
                            bankAccountObject.setCNYBankOther(cnyBankAccountBox.isOtherBankOptionPicked() ? cnyBankAccountBox.getSelectedOtherBankValue() : "");
                        }

                        // Returns after the first matching account, so later accounts with
                        // ordering 0 are never touched.
                        return formObject;
                    }
                }
            } else {
                // A new account with ordering 0 is created, so the next save finds and updates it
                // through the loop above.
                BankAccountObject bankAccountObject = new BankAccountObject();
                bankAccountObject.setOrdering(0);

                if(bankAccUsernameInput != null && bankAccUsernameInput != null && bankAccUsernameInput.getText() != null)
                {bankAccountObject.setPayeeName(bankAccUsernameInput.getText().toString());}

                if(hkdBankAccountBox != null) {
                    bankAccountObject.setHKDBankCode(hkdBankAccountBox.getSelectedBankCode());
                    String accStr = hkdBankAccountBox.getAccountNumber();
                    bankAccountObject.setHKDBankAcc(TextUtils.isEmpty(accStr) ? "" : accStr);
                    //other bank
                    bankAccountObject.setHKDBankOther(hkdBankAccountBox.isOtherBankOptionPicked() ? hkdBankAccountBox.getSelectedOtherBankValue() : "");
                }

                if(usdBankAccountBox != null) {
                    bankAccountObject.setUSDBankCode(usdBankAccountBox.getSelectedBankCode());
                    String accStr = usdBankAccountBox.getAccountNumber();
                    bankAccountObject.setUSDBankAcc(TextUtils.isEmpty(accStr) ? "" : accStr);
                    //other bank
                    bankAccountObject.setUSDBankOther(usdBankAccountBox.isOtherBankOptionPicked() ? usdBankAccountBox.getSelectedOtherBankValue() : "");
                }

                if(cnyBankAccountBox != null) {
                    bankAccountObject.setCNYBankCode(cnyBankAccountBox.getSelectedBankCode());
                    String accStr = cnyBankAccountBox.getAccountNumber();
                    bankAccountObject.setCNYBankAcc(TextUtils.isEmpty(accStr) ? "" : accStr);
                    //other bank
                    bankAccountObject.setCNYBankOther(cnyBankAccountBox.isOtherBankOptionPicked() ? cnyBankAccountBox.getSelectedOtherBankValue() : "");
                }

                ArrayList<BankAccountObject> bankAccountObjects = new ArrayList<>();
                bankAccountObjects.add(bankAccountObject);
                formObject.setAccRegBankAccounts(bankAccountObjects);
            }

        } else if (bankAccGroup != null && bankAccGroup.getCheckedRadioButtonId() == R.id.rb_bank_acc_n) {
            // No answer and no bank account both leave getAccRegBankAccounts as it was. Only the
            // flag changes, to "0" or "".
            formObject.setHasHKBankAccount("0");
        } else {
            formObject.setHasHKBankAccount("");
        }

        return formObject;
    }

    /**
     * Looks up every widget in root. A missing id leaves its field null, and the other methods
     * then skip that widget or, in isViewDataValid, report it as an error.
     */
    @Override
    public void onViewInit(Context context, View root) {
        incomeSpinner = root.findViewById(R.id.sp_income_option);
        assetSpinner = root.findViewById(R.id.sp_asset_option);
        residentialGroup = root.findViewById(R.id.rg_residential);
        objectiveGroup = root.findViewById(R.id.rg_target);
        objectiveOtherContainer = root.findViewById(R.id.ll_objective_other);
        objectiveOtherInput = root.findViewById(R.id.et_objective_other);
        nameOfOtherExprContainer =  root.findViewById(R.id.ll_name_of_other_expr);
        nameOfOtherExprInput = root.findViewById(R.id.et_name_of_other_expr);
        ownedPropertiesContainer = root.findViewById(R.id.ll_owned_properties_address);
        ownedPropertiesAddr1Input =  root.findViewById(R.id.et_owned_properties_address_1);
        ownedPropertiesAddr2Input =  root.findViewById(R.id.et_owned_properties_address_2);
        ownedPropertiesAddr3Input =  root.findViewById(R.id.et_owned_properties_address_3);
        ownedPropertiesAddr4Input =  root.findViewById(R.id.et_owned_properties_address_4);
        experienceCheckboxContainer = root.findViewById(R.id.cb_accreg_exp_ll);
        experienceSpinnerContainer = root.findViewById(R.id.sp_accreg_exp_ll);
        knowledgeCheckboxContainer = root.findViewById(R.id.cb_accreg_know_ll);
        ashareLabel = root.findViewById(R.id.tv_need_ashare);
        ashareGroup = root.findViewById(R.id.rg_need_ashare);
        bankAccGroup = root.findViewById(R.id.rg_bank_acc);
        bankAccNoLabel = root.findViewById(R.id.tv_bank_acc_n);
        bankAccContainer = root.findViewById(R.id.bank_acc_ll);
        hkdBankAccountBox = root.findViewById(R.id.bank_account_hkd);
        usdBankAccountBox = root.findViewById(R.id.bank_account_usd);
        cnyBankAccountBox = root.findViewById(R.id.bank_account_rmb);
        bankAccUsernameInput = root.findViewById(R.id.et_bank_acc_username);
    }

    /**
     * Adds input filters, attaches the asset adapter and installs listeners that keep dependent
     * sections' visibility in step with user choices.
     */
    @Override
    public void onViewReactionSet(Context context, View root) {
        if (ownedPropertiesAddr1Input != null) {
            List<InputFilter> filters = new ArrayList<>();
            // setFilters replaces the whole filter array, so the existing filters are copied first
            // and AddressInputFilter is appended. Without the copy, filters set on the field
            // beforehand would be lost.
            Collections.addAll(filters, ownedPropertiesAddr1Input.getFilters());
            filters.add(new AddressInputFilter());
            ownedPropertiesAddr1Input.setFilters(filters.toArray(new InputFilter[0]));
        }
        if (ownedPropertiesAddr2Input != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, ownedPropertiesAddr2Input.getFilters());
            filters.add(new AddressInputFilter());
            ownedPropertiesAddr2Input.setFilters(filters.toArray(new InputFilter[0]));
        }
        if (ownedPropertiesAddr3Input != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, ownedPropertiesAddr3Input.getFilters());
            filters.add(new AddressInputFilter());
            ownedPropertiesAddr3Input.setFilters(filters.toArray(new InputFilter[0]));
        }
        if (ownedPropertiesAddr4Input != null) {
            List<InputFilter> filters = new ArrayList<>();
            Collections.addAll(filters, ownedPropertiesAddr4Input.getFilters());
            filters.add(new AddressInputFilter());
            ownedPropertiesAddr4Input.setFilters(filters.toArray(new InputFilter[0]));
        }

        // The asset spinner gets its adapter here, while the income spinner gets a new one on each
        // updateIncomeOption call.
        if(assetSpinner != null) assetSpinner.setAdapter(netAssetAdapter);

        if (residentialGroup != null) {
            residentialGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Matches the rule in updateUIData: only selfown (status1) and mortgage
                    // (status3) show the property address block.
                    if(ownedPropertiesContainer != null) ownedPropertiesContainer.setVisibility(checkedId == R.id.rb_residential_status1
                            || checkedId == R.id.rb_residential_status3 ? View.VISIBLE : View.GONE);
                }
            });
        }

        if (objectiveGroup != null) {
            objectiveGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(objectiveOtherContainer != null) objectiveOtherContainer.setVisibility(checkedId == R.id.rb_target_status4 ? View.VISIBLE : View.GONE);
                }
            });
        }
        if(bankAccGroup != null) {
            bankAccGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The label and the container follow opposite choices. With nothing checked
                    // (checkedId -1) both are hidden.
                    if(bankAccNoLabel != null) bankAccNoLabel.setVisibility(checkedId == R.id.rb_bank_acc_n ? View.VISIBLE : View.GONE);
                    if(bankAccContainer != null) bankAccContainer.setVisibility(checkedId == R.id.rb_bank_acc_y ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so every missing field is passed
     * to reportErrorField. A single toast is shown at the end if any check failed.
     */
    @Override
    public boolean isViewDataValid(Context context) {
        boolean pass = true;

        // Row 0 of each spinner counts as nothing picked, so the first option row can never be a
        // valid answer.
        if (incomeSpinner == null || incomeSpinner.getSelectedItemPosition() == 0) {
            reportErrorField(incomeSpinner);
            pass = false;
        }

        if (assetSpinner == null || assetSpinner.getSelectedItemPosition() == 0) {
            reportErrorField(assetSpinner);
            pass = false;
        }

        // -1 is the id RadioGroup returns when nothing is checked. Choosing Other also requires
        // non-empty free text.
        if (objectiveGroup == null || objectiveGroup.getCheckedRadioButtonId() == -1) {
            reportErrorField(objectiveGroup);
            pass = false;
        } else if (objectiveGroup.getCheckedRadioButtonId() == R.id.rb_target_status4) {
            if (objectiveOtherInput == null || objectiveOtherInput.getText() == null || objectiveOtherInput.getText().length() == 0) {
                reportErrorField(objectiveOtherInput);
                pass = false;
            }
        }

        //check checkbox == themax
        if (experienceCheckboxContainer == null || experienceSpinnerContainer == null) {
            reportErrorField(experienceCheckboxContainer);
            pass = false;
        } else {
            // Both containers must have the same number of children. Every checked box needs an
            // ExperienceItemView at the same index, and if that row is visible it needs a position
            // above 0. For example, with three boxes and three rows, box 1 checked and its spinner
            // at 0 fails. The hidden "Others" row passes.
            final int themax = experienceCheckboxContainer.getChildCount();
            if(themax == experienceSpinnerContainer.getChildCount()) {
                for (int i = 0; i < themax; ++i) {
                    View view = experienceCheckboxContainer.getChildAt(i);
                    if (view instanceof CheckBox && ((CheckBox) view).isChecked()) {
                        View spinnerView = experienceSpinnerContainer.getChildAt(i);
                        if (!(spinnerView instanceof ExperienceItemView) || (spinnerView.getVisibility() == View.VISIBLE && ((ExperienceItemView) spinnerView).getSelectedPosition() <= 0)) {
                            reportErrorField(experienceCheckboxContainer);
                            pass = false;
                            break;
                        }
                    }
                }
            } else {
                reportErrorField(experienceCheckboxContainer);
                pass = false;
            }
        }

        // The other-experience name is required only while both its container and its input are
        // visible, which happens when the "Others" box is checked. Missing widgets also fail.
        if(nameOfOtherExprContainer == null || nameOfOtherExprInput == null
                || ((nameOfOtherExprContainer.getVisibility() == View.VISIBLE && nameOfOtherExprInput.getVisibility() == View.VISIBLE)
                && TextUtils.isEmpty(nameOfOtherExprInput.getText()))) {
            reportErrorField(nameOfOtherExprInput);
            pass = false;
        }
        // At least one visible, checked knowledge box is required. A null or empty container
        // therefore always fails this check.
        boolean checkFlag = false;
        if(knowledgeCheckboxContainer != null) {
            for (int i = 0; i < knowledgeCheckboxContainer.getChildCount(); ++i) {
                View view = knowledgeCheckboxContainer.getChildAt(i);
                if (view instanceof AppCompatCheckBox && knowledgeCheckboxContainer.getChildAt(i).getVisibility() == View.VISIBLE && ((AppCompatCheckBox) view).isChecked()) {
                    checkFlag = true;
                    break;
                }
            }
        }
        if(!checkFlag) {
            reportErrorField(knowledgeCheckboxContainer);
            pass = false;
        }

        // An answer is required only while the question is visible, and a missing group fails.
        // updateUIData hides the question unless a selected account type code contains "A" or "M".
        if (ashareGroup == null || (ashareGroup.getVisibility() == View.VISIBLE
                && (ashareGroup.getCheckedRadioButtonId() != R.id.rb_need_ashare_y && ashareGroup.getCheckedRadioButtonId() != R.id.rb_need_ashare_n))) {
            reportErrorField(ashareGroup);
            pass = false;
        }

        // The bank question must be answered. With yes, the three currency boxes must exist, the
        // payee name must be non-empty and each box must pass its own check. At least one box must
        // be non-empty, so leaving all three currencies blank fails.
        if (bankAccGroup != null && bankAccGroup.getCheckedRadioButtonId() != -1) {
            if (bankAccGroup.getCheckedRadioButtonId() == R.id.rb_bank_acc_y) {
                if (hkdBankAccountBox == null || usdBankAccountBox == null || cnyBankAccountBox == null) {
                    reportErrorField(hkdBankAccountBox);
                    pass = false;
                }

                if (bankAccUsernameInput == null || TextUtils.isEmpty(bankAccUsernameInput.getText())) {
                    reportErrorField(bankAccUsernameInput);
                    pass = false;
                }

                if(!hkdBankAccountBox.isViewDataValid() || !usdBankAccountBox.isViewDataValid() || !cnyBankAccountBox.isViewDataValid()) {
                    reportErrorField(hkdBankAccountBox);
                    pass = false;
                }
                if(hkdBankAccountBox.isEmpty() && usdBankAccountBox.isEmpty() && cnyBankAccountBox.isEmpty()) {
                    reportErrorField(hkdBankAccountBox);
                    pass = false;
                }
            }
        } else {
            reportErrorField(bankAccGroup);
            pass = false;
        }

        if (!pass) {
            Toast.makeText(getContext(), context.getString(R.string.need_write_alert), Toast.LENGTH_LONG).show();
        }
        return pass;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bs_accreg_step3;
    }

    public enum OwnershipOfResidence {
        selfown,
        rent,
        mortgage,
        withfamily,
    }
    public enum Objective {
        Growth,
        Interest,
        Hedge,
        Other
    }

    /**
     * Adapter over netAssetOptions that reads the list live. getItem returns null for an empty
     * list, so retrieveAccRegFormUI can skip a missing option. Every row reports id 0.
     */
    private class NetAssetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return netAssetOptions.size();
        }

        @Override
        public AccRegFormOptionObject getItem(int i) {
            return netAssetOptions.size() == 0 ? null : netAssetOptions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.simple_spinner_item_layout, viewGroup, false);
            }
            // A reused convertView is rewritten with the option text. A root that is not a
            // TextView is returned without text.
            if (convertView instanceof TextView) {
                ((TextView) convertView).setText(getItem(i).getText());
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
            // The drop-down rows use the same layout and text as the closed spinner row.
            return getView(i, convertView, viewGroup);
        }
    }
    /**
     * Adapter over serviceYearOptions, shared by every experience row. Unlike NetAssetAdapter,
     * getItem has no empty-list guard and relies on ArrayList.get for the index.
     */
    private class ServiceYearAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return serviceYearOptions.size();
        }

        @Override
        public AccRegFormOptionObject getItem(int i) {
            return serviceYearOptions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.simple_spinner_item_layout, viewGroup, false);
            }
            if (convertView instanceof TextView) {
                ((TextView) convertView).setText(getItem(i).getText());
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
            return getView(i, convertView, viewGroup);
        }
    }

    /**
     * Title plus year spinner for one experience item. It starts GONE and is shown only while the
     * matching experience checkbox is checked.
     */
    private static class ExperienceItemView extends LinearLayoutCompat {
        private AppCompatSpinner spinner;
        private AppCompatTextView titleText;

        ExperienceItemView(Context context) {
            super(context);

            titleText = new AppCompatTextView(getContext(), null, R.style.bs_small_text);
            spinner = (AppCompatSpinner) LayoutInflater.from(context).inflate(R.layout.bs_spinner_layout, this, false);

            // Vertical orientation stacks the title above the spinner in the order they are added.
            setOrientation(VERTICAL);
            addView(titleText);
            addView(spinner);

            setVisibility(View.GONE);
        }

        void bind(AccRegGeneralItem item) {
            // The title is a string resource formatted with the item text. All characters but the
            // last get one color and the last gets another. For example, a 10-character title
            // colors characters 0 to 8 with the first color and character 9 with the second.
            SpannableStringBuilder ssb = new SpannableStringBuilder(AuxiliaryUtil.getString(R.string.accreg_exp_title, item.getText()));
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#899198")), 0, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ED1C24")), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(ssb);

            // extended1 is read as a row index. An empty or non-digit value selects row 0, which
            // validation treats as no choice.
            if (TextUtils.isEmpty(item.getExtended1()) || !TextUtils.isDigitsOnly(item.getExtended1())) {
                spinner.setSelection(0); //no select
            } else {
                // The shared adapter is notified first, so the spinner sees the current number of
                // service-year rows before the index is applied.
                SpinnerAdapter adapter = spinner.getAdapter();
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                try {
                    // Integer.valueOf throws NumberFormatException for digit strings beyond int
                    // range, such as "99999999999". That case is swallowed and the spinner keeps
                    // its current selection.
                    spinner.setSelection(Integer.valueOf(item.getExtended1()));
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Returns -1 when the spinner has no rows. Callers treat any value of 0 or below as no
         * choice.
         */
        int getSelectedPosition() {
            return spinner.getSelectedItemPosition();
        }

        void setSpinnerAdapter(BaseAdapter adapter) {
            spinner.setAdapter(adapter);
        }

        void setSpinnerItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            spinner.setOnItemSelectedListener(listener);
        }

    }

    /**
     * Reads the tags of the checked experience boxes and picks one of three cases for the
     * knowledge boxes. type2 applies when "CBBC", "Warrants", "Futures" or "Options" is checked
     * (exact case). type3 applies when any other tag than "Shares" (any case) is checked. type1
     * applies when nothing or only "Shares" is checked. For example, {Shares} gives type1,
     * {Shares, Others} gives type3 and {Shares, Futures} gives type2.
     */
    private void updateKnowledgeCheckStates() {
        bsCase rs = bsCase.type1;
        ArrayList<String> arrayList = new ArrayList<>();
        // If either container is null or empty the method returns early, leaving the knowledge
        // boxes as they were.
        if(experienceCheckboxContainer == null || knowledgeCheckboxContainer == null || experienceCheckboxContainer.getChildCount() <= 0 || knowledgeCheckboxContainer.getChildCount() <= 0) return;
        try {
            for (int i = 0; i < experienceCheckboxContainer.getChildCount(); ++i) {
                if (experienceCheckboxContainer.getChildAt(i) instanceof AppCompatCheckBox) {
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) experienceCheckboxContainer.getChildAt(i);
                    if (checkBox.isChecked()) {
                        arrayList.add(checkBox.getTag().toString());
                    }
                }
            }

            if (arrayList.contains("CBBC") || arrayList.contains("Warrants") || arrayList.contains("Futures") || arrayList.contains("Options")) {
                rs = bsCase.type2;
            } else {
                for (String acc : arrayList) {
                    if (!"Shares".equalsIgnoreCase(acc)) {
                        rs = bsCase.type3;
                        break;
                    }
                }
            }

            // type1 locks every knowledge box and leaves only "e" checked. type2 unchecks and
            // locks "e" and frees the rest. type3 frees every box and unchecks "e".
            // setClickable(false) blocks taps but not these setChecked calls, and each change
            // fires the box's listener, which runs autoCheckOptionD.
            switch (rs) {
                case type1:
                    for (int i = 0; i < knowledgeCheckboxContainer.getChildCount(); ++i) {
                        if (knowledgeCheckboxContainer.getChildAt(i) instanceof AppCompatCheckBox) {
                            AppCompatCheckBox checkBox = (AppCompatCheckBox) knowledgeCheckboxContainer.getChildAt(i);
                            checkBox.setClickable(false);
                            if ("e".equalsIgnoreCase(checkBox.getTag().toString())) {
                                checkBox.setChecked(true);
                            } else {
                                checkBox.setChecked(false);
                            }
                        }
                    }
                    break;
                case type2:
                    for (int i = 0; i < knowledgeCheckboxContainer.getChildCount(); ++i) {
                        if (knowledgeCheckboxContainer.getChildAt(i) instanceof AppCompatCheckBox) {
                            AppCompatCheckBox checkBox = (AppCompatCheckBox) knowledgeCheckboxContainer.getChildAt(i);
                            if ("e".equalsIgnoreCase(checkBox.getTag().toString())) {
                                checkBox.setChecked(false);
                                checkBox.setClickable(false);
                            } else {
                                checkBox.setClickable(true);
                            }
                        }
                    }
                    break;
                case type3:
                    for (int i = 0; i < knowledgeCheckboxContainer.getChildCount(); ++i) {
                        if (knowledgeCheckboxContainer.getChildAt(i) instanceof AppCompatCheckBox) {
                            AppCompatCheckBox checkBox = (AppCompatCheckBox) knowledgeCheckboxContainer.getChildAt(i);
                            checkBox.setClickable(true);
                            if ("e".equalsIgnoreCase(checkBox.getTag().toString())) {
                                checkBox.setChecked(false);
                            }
                        }
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The three outcomes chosen in updateKnowledgeCheckStates from the checked experience tags.
     */
    public enum bsCase {
        type1,
        type2,
        type3,
    }

    private void autoCheckOptionD() {
        // checking option a, b or c also checks option d
        if(knowledgeCheckboxContainer == null || knowledgeCheckboxContainer.getChildCount() <= 0) return;
        // Sets needCheck when any checked box is tagged a, b or c, then checks every box tagged
        // "d". It only checks "d" and never unchecks it. Checking "d" fires its listener and
        // reruns this method, which finds "d" already checked, so setChecked changes nothing and
        // the recursion stops there.
        boolean needCheck = false;
        try {
            for (int i = 0; i < knowledgeCheckboxContainer.getChildCount(); ++i) {
                if (knowledgeCheckboxContainer.getChildAt(i) instanceof AppCompatCheckBox) {
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) knowledgeCheckboxContainer.getChildAt(i);
                    if (checkBox.isChecked()) {
                        if ("a".equalsIgnoreCase(checkBox.getTag().toString()) || "b".equalsIgnoreCase(checkBox.getTag().toString()) || "c".equalsIgnoreCase(checkBox.getTag().toString())) {
                            needCheck = true;
                            break;
                        }
                    }
                }
            }
            if(needCheck) {
                for (int i = 0; i < knowledgeCheckboxContainer.getChildCount(); ++i) {
                    if (knowledgeCheckboxContainer.getChildAt(i) instanceof AppCompatCheckBox) {
                        AppCompatCheckBox checkBox = (AppCompatCheckBox) knowledgeCheckboxContainer.getChildAt(i);
                        if ("d".equalsIgnoreCase(checkBox.getTag().toString())) {
                            checkBox.setChecked(true);
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }
}
