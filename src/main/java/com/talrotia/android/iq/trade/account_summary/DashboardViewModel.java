/*
 * A lifecycle ViewModel with only a constructor, which creates a list, a map, a MutableLiveData
 * and three StockEntry objects using STOCK_CODE in NORMAL entry mode.
 */
package com.talrotia.android.iq.trade.account_summary;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardViewModel extends ViewModel {

    public DashboardViewModel() {
        super();
        new ArrayList<>();
        new HashMap<>();
        new MutableLiveData<>();
        new StockEntry(StockFieldKey.STOCK_CODE, EntryMode.NORMAL);
        new StockEntry(StockFieldKey.STOCK_CODE, EntryMode.NORMAL);
        new StockEntry(StockFieldKey.STOCK_CODE, EntryMode.NORMAL);
    }

}
