/*
 * Shows one child fragment under a title bar with back, refresh, search and notification icons.
 * onCreateView inflates the layout and calls initViews, which finds the icons, sizes them and
 * wires their clicks. With the default fragmentType 10026, initViews creates a MoreItemFragment
 * child, hides refresh and switches the child into the content container. UI refreshes, onResume
 * and code results from onActivityResult are passed on to the child or to onChange.
 */
package app.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.talrotia.storage.QuoteItem;
import app.futures.watchlist.FutureWatchListFragment;
import app.more.MoreItemFragment;
import app.news.ui.RelatedNewsFragment;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;

import java.util.List;

public class TitleFragment extends BaseFragment {
    ImageView backView;
    /**
     * The default 10026 makes initViews create MoreItemFragment and hide refresh. The value 2
     * makes the refresh click treat the child as a RelatedNewsFragment.
     */
    int fragmentType = 10026;

    private void initViews() {

        // Views are found in the inflated view, so initViews must run after onCreateView assigns
        // it.
        backView = (ImageView) view.findViewById(ViewIds.back);
        refresh = (ImageView) view.findViewById(ViewIds.refresh);
        search = (ImageView) view.findViewById(ViewIds.search);
        LibUiUtils.reSizeView(search, 24, 24);
        LibUiUtils.reSizeView(view.findViewById(ViewIds.icon), 15, 15);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupBar(true);
            }
        });
        notification = (ImageView) view.findViewById(ViewIds.notification);
        if (null != notification)
            setNotificationClick(notification);
        LibUiUtils.reSizeView(backView, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, AuxiliaryUtil.titleIconSize);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the child is a FutureWatchListFragment, back calls its BackToFuture instead
                // of finishing the activity.
                if (childFM != null && childFM instanceof FutureWatchListFragment){
                    ((FutureWatchListFragment) childFM).BackToFuture();
                }else {
                    getActivity().finish();
                }
            }
        });
        // Inside MainActivity the back icon is hidden.
        if(getActivity() instanceof MainActivity){
            backView.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With type 2, the refresh click sets firstLoad on the child before asking it to
                // reload with performRequest(false).
                if (fragmentType==2)
                    ((RelatedNewsFragment) childFM).firstLoad=true;
                childFM.performRequest(false);

            }
        });
        if (fragmentType==10026) {
            refresh.setVisibility(View.GONE);
            childFM= MoreItemFragment.newInstance(fragmentType);
        }
        // The child is switched into the container only when one was created.
        if (childFM != null) {
            LibUiUtils.switchFragment(this, ViewIds.common_main, childFM);
        }

    }

    @Override
    public void _refreshUI(Message tempMessage) {
        // Relies on childFM having been set in initViews.
        childFM._refreshUI(tempMessage);
    }

    @Override
    public void _refresh(List<QuoteItem> items) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent or a missing or empty "code" extra skips onChange.
        String code = data != null ? data.getStringExtra("code") : "";
        if (!StringUtil.isEmpty(code))
            onChange(code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the view is returned for the framework to
        // place.
        view = inflater.inflate(LayoutIds.com_talrotia_me_main, null, false);
        initViews();
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The child's onResume is called directly each time this fragment resumes.
        if (childFM != null)
            childFM.onResume();
    }
}
