package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talrotia.deltaasia.R;
import com.talrotia.library.mq.bs.openacc.Object.AccRegAccountType;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;

import java.util.ArrayList;

/**
 * The views of the account-type step (step 1): a check box per account type (cash, margin,
 * futures, stock options, forex, bullion), the choice within a type (the settlement account of
 * stock options, the currency of forex and bullion), and the trade message of each type, whose
 * links open the related documents. It moves the choice to and from the form's account type list,
 * where "1" marks a selected type.
 */
class RegisterFormViews {
    static final String SELECTED = "1";
    static final String NOT_SELECTED = "0";

    final CompoundButton cashBox, marginBox, futureBox, optionBox, forexBox, bullionBox;
    final CompoundButton optionCashSettle, optionMarginSettle;
    final CompoundButton forexHkd, forexUsd, bullionHkd, bullionUsd;
    private final View optionChoice, forexChoice, bullionChoice;
    private final TextView cashText, marginText, futureText, optionText, forexText, bullionText;
    private View errorField;

    RegisterFormViews(View step) {
        cashBox = step.findViewById(R.id.cb_accreg_accountype_A);
        marginBox = step.findViewById(R.id.cb_accreg_accountype_M);
        futureBox = step.findViewById(R.id.cb_accreg_accountype_T);
        optionBox = step.findViewById(R.id.cb_accreg_accountype_K);
        forexBox = step.findViewById(R.id.cb_accreg_accountype_6x);
        bullionBox = step.findViewById(R.id.cb_accreg_accountype_8x);
        optionCashSettle = step.findViewById(R.id.rb_accreg_accountype_AK);
        optionMarginSettle = step.findViewById(R.id.rb_accreg_accountype_MK);
        forexHkd = step.findViewById(R.id.rb_accreg_accountype_61);
        forexUsd = step.findViewById(R.id.rb_accreg_accountype_62);
        bullionHkd = step.findViewById(R.id.rb_accreg_accountype_81);
        bullionUsd = step.findViewById(R.id.rb_accreg_accountype_82);
        optionChoice = step.findViewById(R.id.accountype_K_with);
        forexChoice = step.findViewById(R.id.accountype_6x);
        bullionChoice = step.findViewById(R.id.accountype_8x);
        cashText = step.findViewById(R.id.accountype_A_with);
        marginText = step.findViewById(R.id.accountype_M_with);
        futureText = step.findViewById(R.id.accountype_T_with);
        optionText = step.findViewById(R.id.accountype_K_with_word);
        forexText = step.findViewById(R.id.accountype_6x_with_word);
        bullionText = step.findViewById(R.id.accountype_8x_with_word);

        // The choice within a type is shown only while the type is ticked.
        bindChoice(optionBox, optionChoice);
        bindChoice(forexBox, forexChoice);
        bindChoice(bullionBox, bullionChoice);
    }

    private static void bindChoice(CompoundButton box, final View choice) {
        if (box == null || choice == null) return;
        choice.setVisibility(box.isChecked() ? View.VISIBLE : View.GONE);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                choice.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    TextView getFirstLinkText() {
        return cashText;
    }

    TextView getSecondLinkText() {
        return marginText;
    }

    TextView getThirdLinkText() {
        return futureText;
    }

    TextView getFourthLinkText() {
        return optionText;
    }

    TextView getFifthLinkText() {
        return forexText;
    }

    TextView getSixthLinkText() {
        return bullionText;
    }

    View getErrorField() {
        return errorField;
    }

    void setErrorField(View errorField) {
        this.errorField = errorField;
    }

    static boolean isChecked(CompoundButton button) {
        return button != null && button.isChecked();
    }

    AccRegFormObject retrieveFormData(AccRegFormObject formObject) {
        ArrayList<AccRegAccountType> types = formObject.getAccRegAccountTypes();
        if (types == null) {
            types = new ArrayList<>();
            formObject.setAccRegAccountTypes(types);
        }
        select(types, "A", isChecked(cashBox));
        select(types, "M", isChecked(marginBox));
        select(types, "T", isChecked(futureBox));
        select(types, "AK", isChecked(optionBox) && isChecked(optionCashSettle));
        select(types, "MK", isChecked(optionBox) && isChecked(optionMarginSettle));
        select(types, "61", isChecked(forexBox) && isChecked(forexHkd));
        select(types, "62", isChecked(forexBox) && isChecked(forexUsd));
        select(types, "81", isChecked(bullionBox) && isChecked(bullionHkd));
        select(types, "82", isChecked(bullionBox) && isChecked(bullionUsd));
        if (isChecked(optionBox)) {
            formObject.setStockOptionSettleAcc(isChecked(optionCashSettle) ? "A" : isChecked(optionMarginSettle) ? "M" : null);
        } else {
            formObject.setStockOptionSettleAcc(null);
        }
        return formObject;
    }

    /**
     * Marks the type with this code, adding it to the list when the server's list lacks it; an
     * assigned account number on an existing entry is kept.
     */
    private static void select(ArrayList<AccRegAccountType> types, String code, boolean selected) {
        for (AccRegAccountType type : types) {
            if (code.equals(type.getCode())) {
                type.setSelected(selected ? SELECTED : NOT_SELECTED);
                return;
            }
        }
        if (selected) {
            AccRegAccountType type = new AccRegAccountType();
            type.setCode(code);
            type.setSelected(SELECTED);
            types.add(type);
        }
    }

    void updateFormData(AccRegFormObject formObject) {
        ArrayList<AccRegAccountType> types = formObject.getAccRegAccountTypes();
        setChecked(cashBox, isSelected(types, "A"));
        setChecked(marginBox, isSelected(types, "M"));
        setChecked(futureBox, isSelected(types, "T"));
        setChecked(optionBox, isSelected(types, "AK") || isSelected(types, "MK"));
        setChecked(optionCashSettle, isSelected(types, "AK"));
        setChecked(optionMarginSettle, isSelected(types, "MK"));
        setChecked(forexBox, isSelected(types, "61") || isSelected(types, "62"));
        setChecked(forexHkd, isSelected(types, "61"));
        setChecked(forexUsd, isSelected(types, "62"));
        setChecked(bullionBox, isSelected(types, "81") || isSelected(types, "82"));
        setChecked(bullionHkd, isSelected(types, "81"));
        setChecked(bullionUsd, isSelected(types, "82"));
    }

    private static boolean isSelected(ArrayList<AccRegAccountType> types, String code) {
        if (types == null) return false;
        for (AccRegAccountType type : types) {
            if (code.equals(type.getCode())) {
                return SELECTED.equals(type.getSelected());
            }
        }
        return false;
    }

    private static void setChecked(CompoundButton button, boolean checked) {
        if (button != null) button.setChecked(checked);
    }
}
