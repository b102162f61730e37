package app.dividend;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.basefragments.BaseFragment;

import app.resources3.LayoutIds;
import app.talrotia.request.LibraryFacade;
import app.resources3.ViewIds;
import app.talrotia.storage.QuoteItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of main tab 5 (IPO). Its pager holds the IPO tab fragment as its first page; the static
 * instance lets a push, the More menu and MainActivity's pending jumps reach the pager and the IPO
 * sub-menus. A sub-menu asked for through LibUiUtils.pendingSubMenuIndex before the tab opened is
 * taken here, once, as the IPO tab fragment's first selection, and so is a page asked for through
 * LibraryFacade's jump position (the Trade tab's eIPO and eIPO history). The tab shows the IPO
 * banner ad.
 */
public class OptionFormatter extends BaseFragment {
    /** The newest host; each onCreateView overwrites it. */
    public static OptionFormatter instance;
    public IpoTabFragment ipoTabFragment;
    public ViewPager viewPager;
    private List<Fragment> pages = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        view = inflater.inflate(LayoutIds.com_talrotia_ipo_merge_layout, null);
        ImageView menuIcon = (ImageView) view.findViewById(ViewIds.menu_icon);
        if (menuIcon != null) {
            setMenuClick(menuIcon);
        }
        ImageView notificationView = (ImageView) view.findViewById(ViewIds.notification);
        if (notificationView != null) {
            setNotificationClick(notificationView);
        }
        viewPager = (ViewPager) view.findViewById(ViewIds.viewpage);
        pages = new ArrayList<Fragment>();
        int subIndex = 0;
        if (LibUiUtils.pendingSubMenuIndex != -1) {
            subIndex = LibUiUtils.pendingSubMenuIndex;
            LibUiUtils.pendingSubMenuIndex = -1;
        }
        if (LibraryFacade.getmJumpPosition() != -1) {
            subIndex = LibraryFacade.getmJumpPosition();
            LibraryFacade.setmJumpPosition(-1);
        }
        ipoTabFragment = IpoTabFragment.newInstance(subIndex);
        pages.add(ipoTabFragment);
        viewPager.setAdapter(new MyFragmentPageAdapter(this, getChildFragmentManager(), pages));
        viewPager.setCurrentItem(0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LibUiUtils.getMenuChangedCallback().updateAD(DeltaAsiaWebViewUrl.Advertisement.IPO.getUrl());
    }

    @Override
    public void _refresh(List<QuoteItem> quoteItemList) {
        if (ipoTabFragment != null) {
            ipoTabFragment._refresh(quoteItemList);
        }
    }

    @Override
    public void _refreshUI(Message msg) {
        if (ipoTabFragment != null) {
            ipoTabFragment._refreshUI(msg);
        }
    }

    @Override
    public void refreshBaseAndScrollTop() {
        if (ipoTabFragment != null) {
            ipoTabFragment.refreshBaseAndScrollTop();
        }
    }
}
