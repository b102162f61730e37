/*
 * Loads notification messages into a pinned-header list and opens other screens when an item is
 * tapped. sendRequest passes responseCallback to RequestApi. The callback handles a response only
 * when its requestCode matches requestId, parses it on a new thread with NewsResponseParser into
 * headers and per-header lists, then posts to the UI handler to install the data, hide the loading
 * indicator and refresh the list. Taps are routed by the message's type id.
 */
package notification;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.pinnedheader.PinnedHeaderListView;
import com.talrotia.library.external.MyActivityManager;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.notification.NotificationUtils;

import app.dividend.IpoTabFragment;
import app.dividend.OptionFormatter;
import app.talrotia.url.RequestApi;
import app.news.NewsResponseParser;
import app.news.model.NewsMessage;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import news.KeyedListener;

public class NotificationNewsFragment extends RefreshContentFragment {
    private View view;
    private PinnedHeaderListView listView;
    private NotificationNewsAdapter newsAdapter;
    /**
     * Starts at -1, the same value given to the KeyedListener constructor; responses are handled
     * only while requestCode equals this field.
     */
    private int requestId = -1;
    /**
     * Set from the "type" argument that newInstance writes.
     */
    private int type;

    KeyedListener responseCallback = new KeyedListener(-1) {

        @Override
        public void onResponse(Object requestId) {
            // The Object overload casts the payload to String and delegates, so any payload other
            // than a String throws ClassCastException.
            this.onResponse((String) requestId);
        }

        public void onResponse(final String content) {
        if (NotificationNewsFragment.this.requestId == requestCode) {
            // Parsing runs off the main thread into a fresh map and header list for each response,
            // so the adapter's current data is not touched until the posted runnable.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    final HashMap<String, List<NewsMessage>> map = new HashMap<String, List<NewsMessage>>();
                    final ArrayList<String> headers = new ArrayList<String>();
                    NewsResponseParser.formatNotification(content, headers, map);
                    // The adapter's data is swapped inside the UI post, together with the
                    // change notification.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            newsAdapter.setData(headers, map);
                            setLoadingVisibility(false);
                            // Setting the adapter again and then notifying it rebuilds the list,
                            // including its section headers, from the new data.
                            listView.setAdapter(newsAdapter);
                            newsAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }.start();
        }
        }
    };

    private void initViews() {
        if (this.view == null)
            return;
        // An empty adapter is attached at once so the list already has one before the first
        // response arrives.
        listView = (PinnedHeaderListView) view.findViewById(ViewIds.notification_news);
        newsAdapter = new NotificationNewsAdapter();
        listView.setAdapter(newsAdapter);

        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, int id,
                    long l) {
                //首頁指數：001
                //IPO:002
                NewsMessage msg = (NewsMessage)newsAdapter.getItem(position,id);
                // The listener's first two int arguments are passed to getItem as the section
                // index and the position within that section. Unknown type ids do nothing.
                if(msg != null){
                    String type = msg.getTypeId();
                    // For "205", a single-entry list holding headline, date, ref id and language
                    // is passed to the news content screen, opened at index 0.
                    if(type.equals("205")){
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("headline", msg.getMsg());
                        item.put("newsdate", msg.getDate());
                        item.put("refid", msg.getRefid());
                        item.put("language", msg.getLang());
                        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
                        list.add(item);
                        AppUtil.startNewsContentAct(6, list, 0,false);
                    }else if(type.equals("001")){
                        //首頁指數
						AppUtil.pendingTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_market_hk_index);
						// For "001", the pending title is set to the market index string before
						// common activity 6 is started.
						AppUtil.startCommonAct(6);
                    }else if(type.equals("002")){
                        //IPO
                        MyActivityManager.getInstance().clearBackgroundActivity(LibUiUtils.rootActivity);
                        LibUiUtils.getMenuChangedCallback().operateMorePop("dismiss");

                        LibUiUtils.getMenuChangedCallback().changeMainMenu(5);
                        OptionFormatter format = OptionFormatter.instance;
                        if (format != null) {
                            IpoTabFragment fragment = format.ipoTabFragment;
                            if (fragment != null) {
                                fragment.changeSubMenu(0);
                            }
                            ViewPager viewPager = OptionFormatter.instance.viewPager;
                            if (viewPager != null) {
                                viewPager.setCurrentItem(0);
                            }
                        }
                    }else if(type.equals("106")){
						// For "106", the pending tab index is set to 2 before common activity 100
						// is started.
						LibUiUtils.pendingTabIndex = 2;
						AppUtil.startCommonAct(100);
                    }
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section,
                    long id) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, type keeps its default of 0.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        view = inflater.inflate(LayoutIds.com_talrotia_notification_news, null);
        initViews();
        // The inflated view is wrapped by the inherited createView rather than returned directly.
        return createView(view);

    }
    @Override
    public void sendRequest(boolean sendAllRequest) {
        // sendAllRequest is ignored; each call requests news for the current product id through
        // the same callback.
        RequestApi.requestNotificationNews(NotificationUtils.getProductID(), responseCallback);
    }



    @Override
    public void _refreshUI(Message msg) {
    }

    /**
     * Keeps type in the fragment arguments so onCreateView can read it, including after the
     * framework recreates the fragment.
     */
    public static NotificationNewsFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        NotificationNewsFragment fragment = new NotificationNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
