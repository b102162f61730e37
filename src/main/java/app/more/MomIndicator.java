package app.more;

import android.os.Bundle;

import com.talrotia.delta_asia.DeltaAsiaWebViewFragment;
import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.util.AePushUtil;

import app.talrotia.request.LibraryFacade;

/**
 * The second-level pages of the More menu, the account page and the Trade tab that show one of the
 * broker's web pages: the page id picks the address. A page whose address the app does not hold
 * opens empty.
 */
public class MomIndicator extends DeltaAsiaWebViewFragment {

    public static MomIndicator newInstance(int pageId) {
        String url = "";
        switch (pageId) {
            case 1000://reset or forgot password
                url = DeltaAsiaWebViewUrl.Content.FORGET_PASSWORD.getUrl();
                break;
            case 10125://cash in and out, as page 1006
                url = LibraryFacade.isLoginOn() ? DeltaAsiaWebViewUrl.Content.FUND_IN_OUT_OVERVIEW.getUrl() : "";
                break;
            case 10066://ways to deposit
            case 21002://deposit by eDDA
                url = DeltaAsiaWebViewUrl.Content.FUND_IN_EDDA.getUrl();
                break;
            case 5001://a push's web site
                url = AePushUtil.getAePushRedirectUrl();
                break;
        }
        Bundle args = new Bundle();
        args.putString("url", url);
        MomIndicator fragment = new MomIndicator();
        fragment.setArguments(args);
        return fragment;
    }
}
