/*
 * A refreshable page with no content. Its request and UI-refresh hooks both do nothing, so it can
 * fill a pager slot without loading data.
 */
package app.trade.ui;

import android.os.Bundle;
import android.os.Message;

import com.talrotia.library.mq.basefragments.RefreshContentFragment;

/**
 * An empty placeholder page.
 */
public class PlaceholderFragment extends RefreshContentFragment {

    public PlaceholderFragment() {
    }

    /**
     * Returns a new instance with an empty argument bundle.
     */
    public static PlaceholderFragment newInstance() {
        // An empty bundle still gives the fragment a non-null set of arguments.
        Bundle args = new Bundle();
        PlaceholderFragment fragment = new PlaceholderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void sendRequest(boolean fromUser) {

    }

    @Override
    public void _refreshUI(Message msg) {

    }
}
