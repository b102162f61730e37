package app.trade.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.bs.more.Menu;
import com.talrotia.library.mq.bs.more.PageJumpHandler;

/**
 * Trade menu page: lists the trade pages (account summary, portfolio, place order, order book,
 * cash and stock transfers, commission, account) and opens the one tapped.
 */
public class TradeMenuFragment extends RefreshContentFragment {

    public TradeMenuFragment() {
    }

    public static TradeMenuFragment newInstance() {
        TradeMenuFragment fragment = new TradeMenuFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                Menu.TradePage.getStringArray(inflater.getContext())));
        listView.setOnItemClickListener((parent, view, position, id) -> onPageClicked(position));
        return listView;
    }

    private static void onPageClicked(int position) {
        Menu.TradePage page = Menu.TradePage.fromPosition(position);
        if (page != null) {
            PageJumpHandler.jumpToTradePage(page);
        }
    }

    @Override
    public void sendRequest(boolean fromUser) {
    }

    @Override
    public void _refreshUI(Message msg) {
    }
}
