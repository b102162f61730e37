/*
 * Supplies the bank spinner with the owner's bankOptions list, reading it again on every call;
 * box.super() is needed because OptionAdapter is an inner class of the box.
 */
package com.talrotia.library.mq.bs.openacc.OpenedAccount.View;

import com.talrotia.library.mq.bs.openacc.Object.AccRegFormOptionObject;

import java.util.List;

class BankOptionAdapter extends PersonalBankAccountInfoBox.OptionAdapter {
    final PersonalBankAccountInfoBox owner;

    @Override
    List<AccRegFormOptionObject> getOptions() {
        return owner.bankOptions;
    }

    BankOptionAdapter(PersonalBankAccountInfoBox box) {
        box.super();
        owner = box;
    }

}
