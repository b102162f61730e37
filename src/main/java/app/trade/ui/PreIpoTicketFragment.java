package app.trade.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrotia.library.components.TransTextView;

import app.resources3.ViewIds;

/**
 * Page of a pre-IPO (grey market) stock: the HK order ticket on the pre-IPO code. Opened to trade
 * (ticketShown true) it shows the order rows; opened as the stock's page it shows only the price
 * part. pageType is kept for the ticket as PlaceOrderHkFragment.pageType.
 */
public class PreIpoTicketFragment extends PlaceOrderHkFragment {

    private static final String KEY_TICKET_SHOWN = "PRE_IPO_TICKET_SHOWN";
    private static final String KEY_PAGE_TYPE = "PRE_IPO_PAGE_TYPE";

    public PreIpoTicketFragment() {
    }

    /**
     * args carries the stock code and, for a modify, the order fields, as for the HK ticket.
     */
    public static PreIpoTicketFragment newInstance(boolean ticketShown, int pageType, Bundle args) {
        Bundle bundle = args != null ? new Bundle(args) : new Bundle();
        bundle.putBoolean(KEY_TICKET_SHOWN, ticketShown);
        bundle.putInt(KEY_PAGE_TYPE, pageType);
        PreIpoTicketFragment fragment = new PreIpoTicketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt(KEY_PAGE_TYPE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && !args.getBoolean(KEY_TICKET_SHOWN, true)) {
            view.findViewById(ViewIds.trade_order_ticket_view).setVisibility(View.GONE);
        }
        return view;
    }

    static TransTextView getNominalText(PreIpoTicketFragment fragment) {
        return fragment.nominalText;
    }

    static int getStockCodeNumOf(PreIpoTicketFragment fragment) {
        return TradeUtil.parseToInt(fragment.stockCodeEdit.getText().toString(), 0);
    }
}
