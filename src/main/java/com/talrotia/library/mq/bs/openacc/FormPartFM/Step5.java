/*
 * Runs the terms page of the registration form, whose only input is an accept radio button that
 * must be checked for the page to pass, and whose state moves to and from the form object as
 * isAcceptTandC.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talrotia.deltaasia.R;
import com.talrotia.library.mq.bs.openacc.Common.ClickableMovementMethod;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;

public class Step5 extends FormPart {
    private RadioButton acceptButton;

    public Step5(Context c, AttributeSet a) {
        super(c, a);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bs_accreg_step5;
    }

    @Override
    public boolean isViewDataValid(Context c) {
        // A missing button counts as not accepted, so the field is reported and the fill-in toast
        // is shown.
        if( acceptButton != null && acceptButton.isChecked() ) {
            return true;
        } else {
            reportErrorField(acceptButton);
            Toast.makeText(c, c.getString(R.string.need_write_alert), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    // View initialize
    @Override
    public void onViewInit(Context c, View step) {
        acceptButton = step.findViewById(R.id.rb_accreg_accept);
        TextView remarkText = step.findViewById(R.id.accreg_agreement);
        remarkText.setMovementMethod(ClickableMovementMethod.getInstance());
    }

    @Override
    public void onViewReactionSet(Context c, View step) {
    }

    @Override
    public AccRegFormObject retrieveAccRegFormUI(AccRegFormObject regForm) {
        // Stores "1" when accepted and "" otherwise. updateUIData treats only "1" as accepted, so
        // the value round-trips.
        regForm.setIsAcceptTandC(acceptButton != null && acceptButton.isChecked() ? "1" : "");
        return regForm;
    }

    @Override
    public void updateUIData(AccRegFormObject regForm) {
        if( acceptButton != null ) {
            acceptButton.setChecked("1".equals(regForm.getIsAcceptTandC()));
        }
    }
}
