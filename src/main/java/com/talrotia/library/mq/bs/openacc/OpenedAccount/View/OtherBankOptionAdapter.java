/*
 * Supplies the other-bank spinner with the owner's otherBankOptions list, reading it again on
 * every call; box.super() builds the inner OptionAdapter against that box.
 */
package com.talrotia.library.mq.bs.openacc.OpenedAccount.View;

import com.talrotia.library.mq.bs.openacc.Object.AccRegFormOptionObject;

import java.util.List;

class OtherBankOptionAdapter extends PersonalBankAccountInfoBox.OptionAdapter {
    final PersonalBankAccountInfoBox owner;

    @Override
    List<AccRegFormOptionObject> getOptions() {
        return owner.otherBankOptions;
    }

    OtherBankOptionAdapter(PersonalBankAccountInfoBox box) {
        box.super();
        owner = box;
    }

}
