/*
 * Base class for top-level fragments that hold child content fragments and header image views. Its
 * handler routes each Message by its what code: positive codes go to _refreshUI, and zero or
 * negative codes pass msg.obj, cast to a QuoteItem list, to _refresh. Subclasses implement both
 * methods. When the fragment is shown it registers itself with LibUiUtils as the selected base
 * fragment, and every change in hidden state is passed on to indexbar and childFM as a
 * user-visible hint.
 */
package com.talrotia.library.external;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.talrotia.library.android.util.LibUiUtils;

import java.util.List;

import app.talrotia.storage.QuoteItem;

/**
 * Base Fragment
 *
 */
public abstract class BaseLibFragment extends Fragment {
    @Keep
    public RefreshContentLibFragment childFM;
    @Keep
    public RefreshContentLibFragment indexbar;
    @Keep
    public ImageView search;
    @Keep
    public ImageView refresh;
    @Keep
    public ImageView user_login;
    @Keep
    public ImageView notification;
    public View rootView;
    public FrameLayout container;

    /**
     * A message whose what is zero or less must carry a List<QuoteItem> in obj, because the cast
     * in the else branch is unchecked.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                _refreshUI(msg);
            } else {
                _refresh((List<QuoteItem>) msg.obj);
            }
        }
    };

    public void setChildIndex(int index) {
        this.currentChildIndex = index;
    }

    @Keep
    protected void addAd(View target) {
    }

    @Keep
    public void changeMenu(int index) {
        // Order matters: the old index is saved before setChildIndex overwrites it, so
        // lastChildIndex holds the value from before this call.
        lastChildIndex = currentChildIndex;
        setChildIndex(index);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible updates the selection; hiding leaves the earlier registration in
        // place.
        if (!hidden)
            LibUiUtils.setBaseSelectedFragment(this);
        if (indexbar != null) {
            indexbar.setUserVisibleHint(!hidden);
        }
        if (childFM != null) {
            childFM.setUserVisibleHint(!hidden);
        }
    }

    @Keep
    public boolean onBackPressed() {
        return false;
    }

    @Keep
    public void dismissAllLoading() {

    }

    @Keep
    public void refresh() {

    }

    @Keep
    public void showPopupBar(boolean isShow) {

    }


    /**
     * Stays -1 until changeMenu runs for the first time.
     */
    @Keep
    public int lastChildIndex = -1;
    @Keep
    public int currentChildIndex = 0;
    private String title = null;

    @Keep
    public void refreshBaseAndScrollTop() {
    }

    public void setBtnEnabled(boolean enabled) {

    }

    public void refreshBmpDataForCurPage() {

    }

    @Keep
    public abstract void _refresh(List<QuoteItem> quoteItemList);
    @Keep
    public abstract void _refreshUI(Message msg);


}
