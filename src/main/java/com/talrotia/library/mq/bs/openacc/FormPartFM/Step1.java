/*
 * First page of the account-registration form: it builds RegisterFormViews over its layout, makes
 * six link texts react to taps, copies data between those views and an AccRegFormObject, and
 * validates the page. Every method checks formViews for null, so before onViewInit the calls do
 * nothing, return the form unchanged, or fail validation.
 */
package com.talrotia.library.mq.bs.openacc.FormPartFM;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.talrotia.deltaasia.R;
import com.talrotia.library.mq.bs.openacc.Common.SafeLinkMovementMethod;
import com.talrotia.library.mq.bs.openacc.Object.AccRegFormObject;

/**
 * Step 1 of the account registration form
 * 6 textView with links get the link movement method
 */
public class Step1 extends FormPart {
    private RegisterFormViews formViews;

    public Step1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bs_accreg_step1;
    }

    @Override
    public void onViewInit(Context context, View view) {
        formViews = new RegisterFormViews(this);

    }

    @Override
    public void onViewReactionSet(Context context, View view) {
        if (null != this.formViews) {
            // Without a movement method, link spans in a TextView do not react to taps, so each of
            // the six texts gets one.
            this.formViews.getFirstLinkText().setMovementMethod(SafeLinkMovementMethod.getInstance());
            this.formViews.getSecondLinkText().setMovementMethod(SafeLinkMovementMethod.getInstance());
            this.formViews.getThirdLinkText().setMovementMethod(SafeLinkMovementMethod.getInstance());
            this.formViews.getFourthLinkText().setMovementMethod(SafeLinkMovementMethod.getInstance());
            this.formViews.getFifthLinkText().setMovementMethod(SafeLinkMovementMethod.getInstance());
            this.formViews.getSixthLinkText().setMovementMethod(SafeLinkMovementMethod.getInstance());

        }
    }
    @Override
    public AccRegFormObject retrieveAccRegFormUI(AccRegFormObject form) {
        AccRegFormObject formObject = form;
        if (null != formViews) {
            // The returned object may differ from the input; without views the input is returned
            // unchanged.
            formObject = formViews.retrieveFormData(form);
        }

        return formObject;
    }
    @Override
    public void updateUIData(AccRegFormObject form) {
        if (null != formViews) {
            formViews.updateFormData(form);
        }
    }
    @Override
    public boolean isViewDataValid(Context context) {
        boolean hasPass = false;
        if (null != formViews) {
            FormValidator formValidator = new FormValidator(formViews);
            formValidator.validate();
            // hasPass mirrors the validator's isPassed result; with no views it stays false.
            if (!formValidator.isPassed()) {
                hasPass = false;
            } else {
                hasPass = true;
            }
        }
        if (!hasPass) {
            if (null != formViews) {
                // On failure the failing field is passed to reportErrorField, and the step's alert
                // toast is shown even when formViews is null.
                reportErrorField(formViews.getErrorField());
            }
            Toast.makeText(getContext(), context.getString(R.string.accreg_step1_alert), Toast.LENGTH_LONG).show();
        }
        return hasPass;
    }}
