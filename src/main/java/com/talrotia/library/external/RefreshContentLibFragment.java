/*
 * Abstract base for content fragments that receive quote data through mHandler. A REFRESH_DATA
 * message with a non-empty QuoteItem list reaches _refresh only when hadInitializeLayout is true;
 * otherwise LibUiUtils.isRefreshing is cleared and the message is dropped. Every other what code
 * goes to the abstract _refreshUI, under the same layout check. hadInitializeLayout starts false
 * and this class never sets it, so subclasses have to set it. setRefreshVisibility posts to the
 * handler to show or hide the refresh icon of the selected BaseLibFragment.
 */
package com.talrotia.library.external;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.storage.struct.QuoteQueue;

import java.util.List;

import app.talrotia.storage.QuoteItem;

@Keep
public abstract class RefreshContentLibFragment extends Fragment {
    protected static final int UIREADY = 10086;
    public static final int REFRESH_DATA = 756934658;
    private boolean interceptRefreshing() {
        return !hadInitializeLayout;
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    try {
                        // The message is dropped when the layout is not ready or the list is
                        // empty, and isRefreshing is reset in both cases. A null or non-list obj
                        // throws here; the exception is printed and isRefreshing is left
                        // unchanged.
                        if (interceptRefreshing() || ((List<QuoteItem>) msg.obj).size() <= 0) {
                            LibUiUtils.isRefreshing = false;
                            return;
                        }
                        _refresh((List<QuoteItem>) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Non-data messages are also dropped before the layout is ready, but
                    // isRefreshing is not touched.
                    if (interceptRefreshing())
                        return;
                    _refreshUI(msg);
            }
        }
    };
    public RefreshContentLibFragment child;

    protected void removeRequestsAndTimer() {

    }

    public void startWait(final String[] items, final boolean isSubAll) {

    }

    public void setRefreshVisibility(final boolean isShow) {
        // Posting runs the view change on the handler's thread, so callers on other threads can
        // use it. The selected fragment is looked up when the runnable runs, not when it is
        // posted.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                BaseLibFragment selectedFragment = LibUiUtils.getBaseSelectedFragment();
                if (selectedFragment != null) {
                    ImageView refresh = selectedFragment.refresh;
                    if (refresh != null)
                        refresh.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public void setLoadingVisibility(final boolean isShow) {

    }

    public boolean refreshChildAndScrollTop() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setRefreshSelectedFragment() {

    }

    @Keep
    public abstract void sendRequest(boolean isSendWS);

    public void performRequest(boolean isSendWS) {
    }

    public void dispatchRequest(boolean isServer) {

    }

    public void prepareForReWait108() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void structList() {
    }

    public void _refresh(List<QuoteItem> quoteItemList) {

    }

    @Keep
    public abstract void _refreshUI(Message msg);

    /**
     * Controls both handler paths; until it is true, every incoming message is ignored.
     */
    public boolean hadInitializeLayout = false;
    public boolean iSOnPause = false;

    protected boolean hasWait = false;

    public static interface DataCallback {
        void handleTime(String[] times);

        void handleQuoteData(QuoteQueue quoteQueue);

        void errorResponse();
    }
}
