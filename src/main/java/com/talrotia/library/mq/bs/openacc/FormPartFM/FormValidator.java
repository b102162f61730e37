package com.talrotia.library.mq.bs.openacc.FormPartFM;

/**
 * Checks the account-type step: at least one account type is ticked, and each ticked type that
 * needs a further choice (stock options: settlement account; forex and bullion: currency) has
 * one. The first field in error is handed back to the views for reporting.
 */
class FormValidator {
    private final RegisterFormViews views;
    private boolean passed = false;

    FormValidator(RegisterFormViews views) {
        this.views = views;
    }

    void validate() {
        views.setErrorField(null);
        boolean anyType = RegisterFormViews.isChecked(views.cashBox) || RegisterFormViews.isChecked(views.marginBox)
                || RegisterFormViews.isChecked(views.futureBox) || RegisterFormViews.isChecked(views.optionBox)
                || RegisterFormViews.isChecked(views.forexBox) || RegisterFormViews.isChecked(views.bullionBox);
        if (!anyType) {
            views.setErrorField(views.cashBox);
        } else if (RegisterFormViews.isChecked(views.optionBox)
                && !RegisterFormViews.isChecked(views.optionCashSettle) && !RegisterFormViews.isChecked(views.optionMarginSettle)) {
            views.setErrorField(views.optionBox);
        } else if (RegisterFormViews.isChecked(views.forexBox)
                && !RegisterFormViews.isChecked(views.forexHkd) && !RegisterFormViews.isChecked(views.forexUsd)) {
            views.setErrorField(views.forexBox);
        } else if (RegisterFormViews.isChecked(views.bullionBox)
                && !RegisterFormViews.isChecked(views.bullionHkd) && !RegisterFormViews.isChecked(views.bullionUsd)) {
            views.setErrorField(views.bullionBox);
        }
        passed = views.getErrorField() == null && anyType;
    }

    boolean isPassed() {
        return passed;
    }
}
