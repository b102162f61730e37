package app.quote.search;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talrotia.android.iq.trade.account.GlobalExchangeOption;
import com.talrotia.library.android.search.SearchActivity;
import com.talrotia.mq.setting.SettingHelper;

public abstract class SearchLauncher {

    public static boolean searchEnabled = false;

    public static class SearchIntentBuilder{
        private Intent intent;
        private int[] activityAnim;
        public SearchIntentBuilder(Activity activity){
            intent = new Intent(activity, SearchActivity.class);
            activityAnim = SettingHelper.getActivityAnim(activity);
        }

        public void build(Fragment fragment) {
            fragment.startActivityForResult(intent, 123);
            fragment.getActivity().overridePendingTransition(activityAnim[0], activityAnim[1]);
        }

        public SearchIntentBuilder isBroker(boolean bool) {
            intent.putExtra("isBroker", bool);
            return this;
        }

        public SearchIntentBuilder isDualQuote(boolean bool) {
            intent.putExtra("isDualQuote", bool);
            return this;
        }

        public SearchIntentBuilder isFromQuoteOrRefresh(boolean bool) {
            intent.putExtra("isFromQuoteOrRefresh", bool);
            return this;
        }

        public SearchIntentBuilder isOnlyHCode(boolean bool) {
            intent.putExtra("isOnlyH", bool);
            return this;
        }

        public SearchIntentBuilder isTrade(boolean bool) {
            intent.putExtra("isTrade", bool);
            return this;
        }

        public SearchIntentBuilder isWarrantCBBC(boolean bool) {
            intent.putExtra("isWarrantCBBC", bool);
            return this;
        }

        public SearchIntentBuilder setGlobalExchange(GlobalExchangeOption globalExchangeOption) {
            intent.putExtra("globalExchangeCode", globalExchangeOption.code);
            return this;
        }

        public SearchIntentBuilder setTitleText(String text) {
            intent.putExtra("titleText",text);
            return this;
        }

        public SearchIntentBuilder setType(int requestCode) {
            intent.putExtra("searchType", requestCode);
            return this;
        }
    }
}
