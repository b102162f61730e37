/*
 * On each bank spinner selection, shows the owner's other-bank name layout when the selected bank
 * code is "other" in any letter case, and hides it otherwise.
 */
package com.talrotia.library.mq.bs.openacc.OpenedAccount.View;

import android.view.View;
import android.widget.AdapterView;

class OtherBankSelectListener implements AdapterView.OnItemSelectedListener {
    final PersonalBankAccountInfoBox owner;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The null check covers a layout that has no other-bank name view.
        if(owner.otherBankNameLayout != null)
            owner.otherBankNameLayout.setVisibility((owner.isOtherBankOptionPicked() ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    OtherBankSelectListener(PersonalBankAccountInfoBox box) {
        owner = box;
    }
}
