/*
 * Shows a searchable, sortable list of marginable stocks for one market, chosen by the "type"
 * argument, with each row's margin and deposit ratios merged with live or polled quote fields.
 * structList turns the market's marginable map into codes and PorDataStruct rows, and applyCodes
 * pushes a code list to the adapter and starts a quote request for the visible rows. Quote results
 * come back through quoteCallback, or through the streaming base class, into setReturnData, which
 * fills each row before handleUI redraws the list. A background thread started in onResume filters
 * codes by the search text and hands the result to _refreshUI with message 100020. Header clicks
 * sort on a separate thread and cache one sorted list per sort field.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.chart.QuoteDataFiller;
import app.talrotia.model.BidAskData;
import app.talrotia.model.PercentQuote;
import app.talrotia.model.TurnoverStats;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.url.QuoteRequestCodes;
import app.talrotia.url.RequestApi;
import app.marginable.MarginableStock;
import app.quote.search.SearchLauncher;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.watchlist2.UsMarginableAdapter;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.MyListViewItemNoMove;
import com.talrotia.library.components.NumericKeypadPopup;
import com.talrotia.library.components.TitleArrowTextView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.SortHeaderFragment;
import com.talrotia.library.mq.basefragments.StreamingListFragment;
import com.talrotia.library.mq.bs.codelist.BSStockListUtil;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;
import com.talrotia.mq.setting.SettingHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class MarginableListFragment extends SortHeaderFragment {
   /**
    * Market selector read from the "type" argument in onCreate; 0, 1 and 2 pair with the HK, SH
    * and SZ helpers, and 3 pairs with the US helpers in every branch below.
    */
   private int    marketType;
   /**
    * Market code passed to QuoteUtils.getAllRefreshTime when the delayed-quote time line is built
    * in handleTime.
    */
   private String marketCode   = "";
   private View rootView;

   private TransTextView timeText;
   private ViewGroup     timeLayout;
   private EditText        searchEdit;
   private TransTextView clearView;
   /**
    * Requested orientation captured in initViews; it picks the keypad width, the number of adapter
    * columns and which rotate icon is shown.
    */
   private int    orientation;

   private NumericKeypadPopup suggestPopup;

   /**
    * Full list of codes built by populateFromMap, in the order the last sort left it; filtering
    * and sorting both read from it, and onTitleSortClick replaces it with a cached sorted list.
    */
   private List       marginCodes;
   /**
    * Maps each sort field name to its sorted copy of marginCodes, so a field is sorted only once
    * and later clicks reuse or reverse that list.
    */
   private Map sortCache = new HashMap();

   /**
    * Capacity-one hand-off from the search watcher to the filter thread; the watcher clears it
    * before each add, so only the newest text waits to be taken.
    */
   private final BlockingQueue sortQueue      = new ArrayBlockingQueue(1);
   /**
    * Set in onPause to end the filter loop; cleared again in onResume before a new thread starts.
    */
   private       boolean       paused         = false;
   /**
    * filterText is the text last taken from the queue and lastFilterText is the one before it; the
    * filter thread compares them to skip repeats.
    */
   private       String        filterText     = "";
   private       String        lastFilterText = "";
   private       Thread        filterThread;

   /**
    * Builds the fragment with its market type in the arguments bundle, where onCreate reads it
    * back under the same "type" key.
    */
   public static final MarginableListFragment newInstance(int type) {
      MarginableListFragment fragment = new MarginableListFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("type", type);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public void sendRequest(boolean sendDataOnly) {
      // With no codes there is nothing to request: loading and any pull-to-refresh are ended,
      // isNeedRefresh is set so the next quote batch is delivered, and any rows still subscribed
      // are dropped.
      if (codes.size() == 0) {
         setLoadingVisibility(false);
         if (isRefreshing) {
            compeleteRefresh();
         }
         isNeedRefresh = true;
         if (visibleCodes.size() > 0) {
            removeCurQuoteRequestTcp(visibleCodes);
            visibleCodes.clear();
            previousCodes.clear();
         }
         return;
      }
      // Without streaming every call re-applies the codes, which starts a fresh polled request.
      if (!isStreaming) {
         applyCodes(codes);
         return;
      }
      // When streaming, a call with sendDataOnly true does nothing, since the existing
      // subscription keeps data flowing; otherwise the US branch also subscribes to trade status
      // before re-applying codes.
      if (!sendDataOnly) {
         if (marketType == 3) {
            QuoteRequestCodes.requestUSTradeStatus();
         }
         applyCodes(codes);
      }
   }

   /**
    * Stores the codes as the current list, posts the adapter update to mHandler, keeps as
    * visibleCodes the subset QuoteUtils.getTempListWithCache returns for the list view, then
    * starts a quote request thread.
    */
   private void applyCodes(List codes) {
      this.codes = codes;
      mHandler.post(new Runnable() {
         public void run() {
            updateAdapterCodes(codes);
         }
      });
      List realCodes = QuoteUtils.getTempListWithCache(listView, codes);
      visibleCodes.clear();
      visibleCodes.addAll(realCodes);
      (new StreamingListFragment.QuoteRequestThread()).start();
   }

   @Override
   public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
      rootView = layoutInflater.inflate(LayoutIds.com_talrotia_marginable_layout, null);
      this.initViews();
      return this.createView(rootView);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Cleared before the thread is created, so the new loop runs even when an earlier onPause
      // set the flag.
      paused = false;
      filterThread = new Thread() {
         public void run() {
            while (!paused) {
               try {
                  lastFilterText = filterText;
                  // take() blocks until the search watcher offers text; the loop re-checks paused
                  // only after each take, so onPause interrupts the thread to end the wait.
                  filterText = (String) sortQueue.take();
                  // Skips text that matches the previous take; since both start empty, an initial
                  // empty string is ignored.
                  if (lastFilterText.equals(filterText)) {
                     continue;
                  }
                  // Matches by substring after removing the "US." prefix, against the upper-cased
                  // filter: with filter "aa", "US.AAPL" is tested as "AAPL" and kept. An empty
                  // filter matches every code, so clearing the text restores the full list.
                  List filterCodes = new ArrayList();
                  for (String code : (List<String>) marginCodes) {
                     if (code.replace("US.", "").contains(filterText.toUpperCase())) {
                        filterCodes.add(code);
                     }
                  }
                  // The filtered list goes to the UI thread as message 100020, where _refreshUI
                  // shows it and applies it as the current codes.
                  mHandler.sendMessage(mHandler.obtainMessage(100020, filterCodes));
               } catch (InterruptedException e) {
                  // An interrupt from onPause lands here and ends the loop even though paused is
                  // not re-checked.
                  e.printStackTrace();
                  break;
               }
            }
         }
      };
      filterThread.start();
   }

   @Override
   public void onPause() {
      super.onPause();
      // Only the flag and an interrupt stop the filter thread; the loop needs the interrupt
      // because take() may be waiting.
      paused = true;
      if (filterThread != null) {
         filterThread.interrupt();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle bundle = getArguments();
      if (bundle != null) {
         marketType = bundle.getInt("type");
         // Each branch sets streaming rights from the market's quote-type setting through
         // initRight and picks the market code for time text; a type outside 0 to 3 leaves both
         // unset.
         if (marketType == 0) {
            initRight(ConfigurationUtils.isHkQuoteTypeSs());
            marketCode = "HK";
         } else if (marketType == 1) {
            initRight(ConfigurationUtils.isShQuoteTypeSs());
            marketCode = "SH";
         } else if (marketType == 2) {
            initRight(ConfigurationUtils.isSzQuoteTypeSs());
            marketCode = "SZ";
         } else if (marketType == 3) {
            initRight(ConfigurationUtils.isUSQuoteTypeSs());
            marketCode = "HK";
         }
         // The manual refresh control is shown only when quotes are polled, using isStreaming as
         // it stands after initRight.
         setRefreshVisibility((!isStreaming));
      }
   }

   private void initViews() {
      // Portrait is the default when the fragment has no activity yet.
      orientation = Configuration.ORIENTATION_PORTRAIT;
      if (getActivity() != null) {
         orientation = getActivity().getRequestedOrientation();
      }
      ImageView search_bar_search_icon = (ImageView) rootView.findViewById(ViewIds.search_bar_search_icon);
      searchEdit = (EditText) rootView.findViewById(ViewIds.search_bar_edit_text);
      clearView = (TransTextView) rootView.findViewById(ViewIds.search_bar_clear);
      ImageView search_bar_voice = (ImageView) rootView.findViewById(ViewIds.search_bar_voice);
      search_bar_voice.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            startVoiceRecognition();
         }
      });
      final ImageView refresh = (ImageView) rootView.findViewById(ViewIds.refresh);
      refresh.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            performRequest(false);
         }
      });
      LibUiUtils.reSizeView(refresh, AuxiliaryUtil.titleIconSize, 0);
      // Right padding for the refresh icon: twice a margin of 3 scaled by the app's resize factor
      // and the screen density.
      final int margin = (int) (AuxiliaryUtil.getResize() * 3f * AuxiliaryUtil.getDensity());
      refresh.setPadding(0, 0, margin * 2, 0);
      LibUiUtils.reSizeView(search_bar_search_icon, ViewGroup.LayoutParams.WRAP_CONTENT, 24);
      LibUiUtils.reSizeView(searchEdit, ViewGroup.LayoutParams.WRAP_CONTENT, 30);
      LibUiUtils.reSizeView(search_bar_voice, 25, 20);
      LibUiUtils.setTextSize(searchEdit, 16.0f);
      // Markets other than 3 use the numeric keypad popup instead of the system keyboard, so the
      // soft input is kept hidden.
      if (marketType != 3) {
         // disable soft keyboard
         LibUiUtils.hideSoftInput(searchEdit);
      }

      searchEdit.addTextChangedListener(searchWatcher);
      searchEdit.setCursorVisible(false);
      // A tap shows the cursor; outside market 3 it also creates the keypad popup once and shows
      // it at the bottom of the root view, a quarter of the display width wide when not in
      // portrait and a third in portrait.
      searchEdit.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            searchEdit.setCursorVisible(true);
            if (marketType != 3) {
               if (suggestPopup == null) {
                  suggestPopup = new NumericKeypadPopup(searchEdit, LibUiUtils.displayWidth / (orientation != Configuration.ORIENTATION_PORTRAIT ? 4 : 3), getActivity());
               }
               if (!suggestPopup.isShowing()) {
                  suggestPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
               }
            }
         }
      });
      search_bar_search_icon.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            searchEdit.performClick();
         }
      });
      // Clearing also re-applies the full marginCodes right away rather than waiting for the
      // filter thread, which skips the empty text if its previous take was empty.
      clearView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            searchEdit.setText("");
            applyCodes(marginCodes);
         }
      });
      int i = 0;
      // Only the first three headers sort; their field names are the strings sortByField compares
      // against sortField.
      defaultSortFields = new String[]{"getCode", "getMargin_ratio", "getDeposit_ratio"};
      fieldIds = new int[]{ViewIds.header1, ViewIds.header2, ViewIds.header3};
      int[] headerIds = new int[]{ViewIds.header1, ViewIds.header2, ViewIds.header3, ViewIds.header4, ViewIds.header5, ViewIds.header6, ViewIds.header7, ViewIds.header8, ViewIds.header9, ViewIds.header10, ViewIds.header11, ViewIds.header12, ViewIds.header13, ViewIds.header14, ViewIds.header15, ViewIds.header16, ViewIds.header17};
      String[] fields;
      // Column titles per market: 16 for market 0, 9 for market 3 and 14 for the rest, with index
      // 0 matching header1.
      if (marketType == 0) {
         fields = new String[]{AuxiliaryUtil.getString(StringIds.com_talrotia_list_codename),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_list_margin_ratio),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_list_deposit_ratio),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_list_nominal),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_list_changePer),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_list_change),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_fid_volume),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_fid_turnover),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_list_blk_buy),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_list_blk_sell),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_vwap),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_fid_peratio),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_list_fluc),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_fid_mkt_cap_short),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_fid_volume_ratio_short),
                 AuxiliaryUtil.getString(StringIds.com_talrotia_fid_order)};
      } else {
         if (marketType == 3) {
            fields = new String[]{AuxiliaryUtil.getString(StringIds.com_talrotia_list_codename),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_margin_ratio),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_deposit_ratio),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_nominal),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_changePer),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_change),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_volume),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_peratio),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_mkt_cap_short)};
         } else {
            fields = new String[]{AuxiliaryUtil.getString(StringIds.com_talrotia_list_codename),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_margin_ratio),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_deposit_ratio),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_nominal),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_changePer),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_list_change),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_volume),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_turnover),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_vwap),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_peratio),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_mkt_cap_short),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_tnvr),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_volume_ratio_short),
                    AuxiliaryUtil.getString(StringIds.com_talrotia_fid_order)};
         }
      }
      // Starts at 1, so header1 keeps its text from the layout; headers 2 up to the field count
      // get titles.
      for (i = 1; i < fields.length; i++) {
         TitleArrowTextView headerView = (TitleArrowTextView) rootView.findViewById(headerIds[i]);
         headerView.setText(fields[i]);
      }
      // Hides every header left over up to header17; for market 3 that is header10 through
      // header17.
      for (; i < 17; i++) {
         rootView.findViewById(headerIds[i]).setVisibility(View.GONE);
      }
      ImageView v_icon = (ImageView) rootView.findViewById(ViewIds.vertical_icon);
      ImageView h_icon = (ImageView) rootView.findViewById(ViewIds.horizontal_icon);
      LibUiUtils.reSizeView(v_icon, 20, 30);
      LibUiUtils.reSizeView(h_icon, 0, 45);

      this.initPullToRefresh(rootView);
      listView = (MyListViewItemNoMove) rootView.findViewById(ViewIds.list);
      codeAdapter = new UsMarginableAdapter(marketType, resultMap);
      listView.setAdapter((UsMarginableAdapter) codeAdapter);
      // Connects the swipe-to-refresh control to the list only when initPullToRefresh made it
      // pullable.
      if (swipe.getPullable()) {
         setSwipeToListView(swipe);
      }
      listView.setOnScrollListener(this);
      View view = rootView.findViewById(ViewIds.header);
      findTitleAndSetClick(view, "");
      LibUiUtils.reSizeView(view, 0, 30);
      // Portrait rows show 2 columns and a rotate icon that asks the parent tab fragment for the
      // landscape screen; landscape rows show 5 columns, a refresh icon when polling, and an icon
      // that closes the activity to go back.
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
         LibUiUtils.reSizeView(view.findViewById(ViewIds.placeholder), 20, 0);
         ((UsMarginableAdapter) codeAdapter).setPaddingRight(20);
         refresh.setVisibility(View.GONE);
         v_icon.setVisibility(View.VISIBLE);
         v_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               LibUiUtils.switchToLandscape = true;
               if (getParentFragment() instanceof MarginableTabFragment) {
                  ((MarginableTabFragment) getParentFragment()).startLandAct();
               }
            }
         });
      } else {
         refresh.setVisibility((!isStreaming ? View.VISIBLE : View.GONE));
         h_icon.setVisibility(View.VISIBLE);
         h_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               getActivity().finish();
               LibUiUtils.backFromLandscape = true;
               LibUiUtils.isLandscape = false;
            }
         });
      }
      ((UsMarginableAdapter) codeAdapter).setScCount(orientation == Configuration.ORIENTATION_PORTRAIT ? 2 : 5);
      ((UsMarginableAdapter) codeAdapter).setHeader(view);
      timeLayout = (ViewGroup) rootView.findViewById(ViewIds.time_ll);
      timeText = (TransTextView) timeLayout.findViewById(ViewIds.time);
   }

   /**
    * Matches the input used by initViews: market 3 hides the system soft keyboard, other markets
    * dismiss the keypad popup if it is showing.
    */
   private void dismissKeyboard() {
      if (marketType == 3) {
         InputMethodManager inputMethodManager = (InputMethodManager) LibUiUtils.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
         if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
         }
      } else {
         if (suggestPopup != null && suggestPopup.isShowing()) {
            suggestPopup.dismiss();
         }
      }
   }

   /**
    * Rebuilds marginCodes and resultMap from keys shaped "PREFIX:number". "SH-A:600000" becomes
    * "SH.600000" and "US:X" becomes "US.X"; "HKG" keeps only what StringUtil.parseToInt returns,
    * with no prefix. Keys without exactly one colon or with another prefix produce an empty code
    * and are skipped.
    */
   private void populateFromMap(LinkedHashMap marginMap) {
      marginCodes = new ArrayList();
      // resultMap is cleared first, so rows from a previous load do not survive with stale ratios.
      this.resultMap.clear();
      Iterator it = marginMap.entrySet().iterator();
      while (it.hasNext()) {
         Map.Entry pair = (Map.Entry) it.next();
         String rawCode = (String) pair.getKey();
         MarginableStock marginable = (MarginableStock) pair.getValue();
         String[] split = rawCode.split(":");
         String code = "";
         if (split.length == 2) {
            switch (split[0]) {
               case "HKG":
                  code = code + StringUtil.parseToInt(split[1]);
                  break;
               case "SH-A":
                  code = "SH" + "." + split[1];
                  break;
               case "SZ-A":
                  code = "SZ" + "." + split[1];
                  break;
               case "US":
                  code = "US" + "." + split[1];
                  break;
            }
         }
         if (!TextUtils.isEmpty(code)) {
            //code format: SH.xxxxxx
            code = code.replaceAll(" ", ".");
            marginCodes.add(code);
            // Each row starts with only its code and the two ratios; quote fields are filled in
            // later by setReturnData.
            PorDataStruct porDataStruct = new PorDataStruct(code);
            porDataStruct.setMargin_ratio(marginable.getMargin_ratio());
            porDataStruct.setDeposit_ratio(marginable.getDeposit_ratio());
            resultMap.put(code, porDataStruct);
         }
      }
   }

   private final TextWatcher searchWatcher = new TextWatcher() {
      // Every change of text replaces whatever the filter thread has not yet taken, so fast typing
      // filters only the latest text.
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         sortQueue.clear();
         sortQueue.add(s.toString());
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // The clear control is visible only while the search field holds text.
      public void afterTextChanged(Editable s) {
         if ("".equals(searchEdit.getText().toString())) {
            clearView.setVisibility(View.GONE);
         } else {
            clearView.setVisibility(View.VISIBLE);
         }
      }
   };

   /**
    * Runs the sort off the UI thread with loading shown; the request made at the end redraws the
    * rows in the new order.
    */
   @Override
   protected synchronized void onTitleSortClick() {
      setLoadingVisibility(true);
      new Thread(new Runnable() {
         @Override
         public void run() {
            List sortCodes = (List) sortCache.get(sortField);
            // First click on a field sorts a copy of marginCodes and caches it. A later click,
            // when the cached list is the one already in use, reverses it in place, which flips
            // the order. After switching to another field and back, the cached list is reused in
            // whatever order it last had.
            if (sortCodes == null) {
               sortCodes = new ArrayList(marginCodes);
               sortByField(sortCodes);
               sortCache.put(sortField, sortCodes);
            } else {
               if (marginCodes == sortCodes) {
                  Collections.reverse(sortCodes);
               }
            }
            marginCodes = sortCodes;
            // A shorter codes list means a search filter is active, so the filtered codes are kept
            // but put in the new order: with sorted [A, B, C, D] and filtered [D, B], codes
            // becomes [B, D].
            if (codes.size() < marginCodes.size()) {
               List tmp = new ArrayList(codes);
               List filtered = new ArrayList();
               for (String code : (List<String>) marginCodes) {
                  if (tmp.contains(code)) {
                     filtered.add(code);
                  }
               }
               codes = filtered;
            } else {
               // Without a filter, codes and marginCodes become the same list object.
               codes = marginCodes;
            }
            performRequest(false);
         }
      }).start();
   }

   private synchronized void sortByField(List codes) {
      System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
      // Codes compare as plain strings, reversed when sortOrder is "D". Ratio fields drop "%" and
      // compare as doubles with larger values first, so "60%" sorts before "45%"; sortOrder is not
      // read on that path.
      Collections.sort(codes, new Comparator<String>() {
         public int compare(String code1, String code2) {
            PorDataStruct item1 = (PorDataStruct) resultMap.get(code1);
            PorDataStruct item2 = (PorDataStruct) resultMap.get(code2);
            String ratio1 = null;
            String ratio2 = null;
            if ("getCode".equals(sortField)) {
               int comp = code1.compareTo(code2);
               return "D".equals(sortOrder) ? -comp : comp;
            } else if ("getMargin_ratio".equals(sortField)) {
               ratio1 = item1 != null ? item1.getMargin_ratio() : null;
               ratio2 = item2 != null ? item2.getMargin_ratio() : null;
            } else if ("getDeposit_ratio".equals(sortField)) {
               ratio1 = item1 != null ? item1.getDeposit_ratio() : null;
               ratio2 = item2 != null ? item2.getDeposit_ratio() : null;
            }
            if (ratio1 != null) {
               ratio1 = ratio1.replace("%", "");
            }
            if (ratio2 != null) {
               ratio2 = ratio2.replace("%", "");
            }
            double value1 = StringUtil.parseDouble(ratio1);
            double value2 = StringUtil.parseDouble(ratio2);
            // Equal values return 0, so Collections.sort, which is stable, keeps their current
            // relative order.
            if (value1 == value2) {
               return 0;
            }
            return value1 < value2 ? 1 : -1;
         }
      });
   }

   /**
    * Adds the market-specific quote fields after QuoteDataFiller has run: market 0 has its own
    * market cap, bid/ask and order-ratio keys, the other markets read turnover stats and an AH
    * order ratio, and the keys after the branch are shared.
    */
   private void fillQuoteFields(PorDataStruct curPorData, Map<String, Object> fieldValues) {
      if (marketType == 0) {
         if (fieldValues.containsKey("18")) {
            // A key present with a null value clears the display text to empty rather than leaving
            // the old value.
            curPorData.setMktCap(fieldValues.get("18") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Double) fieldValues.get("18"), 2));
         }
         if (fieldValues.containsKey("400")) {
            PercentQuote percentQuote = (PercentQuote) fieldValues.get("400");
            if (percentQuote != null) {
               curPorData.setBid(StringUtil.formatNumberToStringWithSuffix(percentQuote.getBid(), 2));
               curPorData.setAsk(StringUtil.formatNumberToStringWithSuffix(percentQuote.getAsk(), 2));
            }
         }
         if (fieldValues.containsKey("OrderRatio")) {
            if (fieldValues.get("OrderRatio") != null) {
               curPorData.setSpcl_order(StringUtil.formatRoundNumber(fieldValues.get("OrderRatio"), 2, true));
            }
         }
      } else {
         if (fieldValues.containsKey("324S1")) {
            TurnoverStats map = (TurnoverStats) fieldValues.get("324S1");
            if (map != null) {
               // The rate is multiplied by 100 before rounding to 2 places and "%" is appended.
               curPorData.setTurnover_rate(StringUtil.formatRoundNumber(map.getTurnOverRate() * 100, 2) + "%");
            }
         }
         if (fieldValues.containsKey("OrderRatioAH")) {
            if (fieldValues.get("OrderRatioAH") != null) {
               BidAskData bidAskData = (BidAskData) fieldValues.get("OrderRatioAH");
               curPorData.setSpcl_order(StringUtil.formatRoundNumber(bidAskData.getOrderRatio(), 2, true));
            }
         }
      }
      if (fieldValues.containsKey("36")) {
         curPorData.setChgPercent(StringUtil.formatChgPer(fieldValues.get("36"), 2, true, false));
      }
      if (fieldValues.containsKey("Fluctuation")) {
         curPorData.setFluc(fieldValues.get("Fluctuation") == null ? "" : StringUtil.formatRoundNumber(fieldValues.get("Fluctuation"), 2));
      }
      if (fieldValues.containsKey("59")) {
         curPorData.setVolume_ratio(fieldValues.get("59") == null ? "" : StringUtil.formatRoundNumber(fieldValues.get("59"), 2));
      }

      if (fieldValues.containsKey("284")) {
         // Rounded to 3 places where the other numeric fields here use 2.
         curPorData.setVwap(fieldValues.get("284") != null ? StringUtil.formatRoundNumber(fieldValues.get("284"), 3) : "");
      }
   }

   /**
    * Shows a toast when no activity can handle speech recognition. Otherwise it picks the language
    * from SettingHelper.voiceInputLan, where 0, 1 and 2 set zh_HK, zh_CN and en_US and any other
    * value sets none, and launches through the parent fragment with request code 1234 so the
    * parent gets the result.
    */
   private void startVoiceRecognition() {
      PackageManager pm = LibUiUtils.currentActivity.getPackageManager();
      List activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
      if (activities.size() != 0) {
         SearchLauncher.searchEnabled = true;
         Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
         intent.putExtra("android.speech.extra.PROMPT", StringIds.com_talrotia_recognition_lanage);

         switch (SettingHelper.voiceInputLan) {
            case 0:
               intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_HK");
               break;
            case 1:
               intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh_CN");
               break;
            case 2:
               intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
               break;
         }

         // Without a parent fragment nothing is launched, although searchEnabled has already been
         // set.
         if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, 1234);
         }
      } else {
         TalrotiaCustomToast customToast = new TalrotiaCustomToast(LibUiUtils.currentActivity);
         customToast.setText(LibUiUtils.getString(StringIds.com_talrotia_recognition_cannotUse)).setDuration(Toast.LENGTH_LONG).show();
      }

   }


   /**
    * Appending goes through searchWatcher like typing does, so appended text is filtered too;
    * before onCreateView there is no field and the text is dropped.
    */
   public void appendText(String str) {
      if (searchEdit != null) {
         searchEdit.append(str);
      }
   }

   /**
    * Back is used up to close the keypad popup when it is open; only otherwise does the base class
    * handle it.
    */
   @Override
   public boolean onBackPressed() {
      if (suggestPopup != null && suggestPopup.isShowing()) {
         suggestPopup.dismiss();
         return true;
      }
      return super.onBackPressed();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      if (suggestPopup != null && suggestPopup.isShowing()) {
         suggestPopup.dismiss();
      }
   }

   @Override
   public void onScrollStateChanged(AbsListView absListView, int scrollState) {
      super.onScrollStateChanged(absListView, scrollState);
      // Only a drag started by touch closes the keyboard or keypad and tells the adapter's
      // observer that the list moved.
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
         dismissKeyboard();
         if (codeAdapter != null) {
            ((UsMarginableAdapter) codeAdapter).getObserver().notifyOnScrollChanged();
         }
      }
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Leaving the tab closes the keyboard or keypad so it does not stay over another page.
      if (!isVisibleToUser) {
         dismissKeyboard();
      }
   }

   @Override
   public void sendCurQuoteRequestTcp(List<String> qcode) {
      if (marketType == 0) {
         if (isStreaming) {
            QuoteRequestCodes.requestMarginableHK(qcode);
         } else {
            RequestApi.requestMarginable(quoteCallback, qcode);
         }
      } else if (marketType == 1 || marketType == 2) {
         if (isStreaming) {
            QuoteRequestCodes.requestMarginableAshare(qcode);
         } else {
            RequestApi.requestMarginable(quoteCallback, qcode);
         }
      } else if (marketType == 3) {
         if (isStreaming) {
            QuoteRequestCodes.requestMarginableUS(qcode);
         } else {
            RequestApi.requestMarginableUS(quoteCallback, qcode);
            UsQuoteHelper.sendTradeStatus(mHandler);
         }
      }
   }

   /**
    * Receives polled results: an error is treated as an empty result, times update the
    * delayed-quote line, and quote batches are folded into a map before being delivered.
    */
   RefreshContentLibFragment.DataCallback quoteCallback     = new RefreshContentLibFragment.DataCallback() {
      public void errorResponse() {
         handleCallback(new HashMap<>());
      }

      public void handleTime(String[] time) {
         // Market 3 shows its time through the trade-status message in _refreshUI instead.
         if (marketType != 3) {
            timeLayout.setVisibility(View.VISIBLE);
            String record = LibUiUtils.getString(StringIds.com_talrotia_tip_dl15);
            timeText.setText(record + QuoteUtils.getAllRefreshTime(time, marketCode));
         }
      }

      // Each QuoteStruct is merged into a shared map by handleQuoteStruct; the map goes to
      // handleCallback on the handler only while isNeedRefresh is set, and the flag is cleared
      // first so a batch is delivered once per flag set. An empty queue does nothing.
      public void handleQuoteData(QuoteQueue quoteQueue) {
         QuoteStruct qs;
         if (quoteQueue.size() > 0) {
            final HashMap tmpMap = new HashMap();
            Iterator iterator = quoteQueue.getQueue().iterator();
            while (iterator.hasNext()) {
               qs = (QuoteStruct) iterator.next();
               handleQuoteStruct(qs, tmpMap);
            }
            if (isNeedRefresh) {
               isNeedRefresh = false;
               mHandler.post(new Runnable() {
                  public void run() {
                     handleCallback(tmpMap);
                  }
               });
            }
         }
      }
   };

   @Override
   public void setReturnData(String code, PorDataStruct curPorData, Map<String, Object> fieldValues) {
      if (marketType == 3) {
         if (fieldValues.containsKey("223")) {
            curPorData.setEvent(LibUiUtils.getStringFromMap(fieldValues, "223"));
         }
         if (fieldValues.containsKey("286")) {
            curPorData.setSuspend(LibUiUtils.getStringFromMap(fieldValues, "286"));
         }
         if (fieldValues.containsKey("451")) {
            String exchange = LibUiUtils.getStringFromMap(fieldValues, "451");
            String mSing = QuoteUtils.getStringFromMap(fieldValues, "NASDAQ".equals(exchange) ? "470" : "471");
            curPorData.setFin_status(mSing);
         }
         if (fieldValues.containsKey("4")) {
            curPorData.setName(LibUiUtils.processCodeName(null, null, (Object) fieldValues.get("4")));
         }

         if (fieldValues.containsKey("9")) {
            curPorData.setMthHigh(QuoteUtils.formatUsPrice(fieldValues.get("9")));
         }
         if (fieldValues.containsKey("10")) {
            curPorData.setMthLow(QuoteUtils.formatUsPrice(fieldValues.get("10")));
         }
         if (fieldValues.containsKey("11")) {
            curPorData.setWkHigh52(QuoteUtils.formatUsPrice(fieldValues.get("11")));
         }

         if (fieldValues.containsKey("12")) {
            curPorData.setWkLow52(QuoteUtils.formatUsPrice(fieldValues.get("12")));
         }
         if (fieldValues.containsKey("49")) {
            curPorData.setPrvClose(QuoteUtils.formatUsPrice(fieldValues.get("49")));
         }
         if (fieldValues.containsKey("34")) {
            curPorData.setNominal(QuoteUtils.formatUsPrice(fieldValues.get("34")));
         }

         if (fieldValues.containsKey("40")) {
            curPorData.setChg(StringUtil.formateChg(fieldValues.get("40"), 3, true));
         }
         if (fieldValues.containsKey("36")) {
            curPorData.setChgPercent(StringUtil.formatChgPer(fieldValues.get("36"), 2, true, false));
         }
         if (fieldValues.containsKey("41")) {
            curPorData.setHigh(QuoteUtils.formatUsPrice(fieldValues.get("41")));
         }
         if (fieldValues.containsKey("42")) {
            curPorData.setLow(QuoteUtils.formatUsPrice(fieldValues.get("42")));
         }
         if (fieldValues.containsKey("18")) {
            curPorData.setMktCap(fieldValues.get("18") == null ? "" : StringUtil.formatNumberToStringWithSuffix((Double) fieldValues.get("18"), 2));
         }
         if (fieldValues.containsKey("43")) {
            curPorData.setPeRatio(fieldValues.get("43") != null ? StringUtil.formatNumberToStringWithSuffix((Double) fieldValues.get("43"), 2) : "");
         }
         if (fieldValues.containsKey("38")) {
            // Volume is cast to Long, unlike the Double casts used for the other numeric keys.
            curPorData.setVolume(StringUtil.formatToKBMVolume((Long) fieldValues.get("38"), 2));
         }
      } else {
         if (marketType == 0) {
            QuoteDataFiller.setReturnCodeDataForHK(code, curPorData, fieldValues);
         } else {
            QuoteDataFiller.setReturnCodeData(code, curPorData, fieldValues);
         }
         fillQuoteFields(curPorData, fieldValues);
      }
   }

   @Override
   public void handleUI(HashMap<String, Object> data) {
      ((UsMarginableAdapter) codeAdapter).notifyDataSetChanged();
   }

   @Override
   public void _refreshUI(Message msg) {
      // The base class handles the message first; only the two codes below are handled here.
      super._refreshUI(msg);
      switch (msg.what) {
         //usTradeStatus
         case 11113: {
            timeLayout.setVisibility(View.VISIBLE);
            String timeStr = UsQuoteHelper.getUsStatus(UsQuoteHelper.tradeStatus);
            // Streaming shows just the trade status; polling adds a real-time or delayed prefix,
            // chosen by the US quote-type setting, and the last update time.
            if (isStreaming) {
               timeText.setText(timeStr);
            } else {
               timeText.setText(LibUiUtils.getString(ConfigurationUtils.isUSQuoteTypeRT() ? StringIds.com_talrotia_tip_last_update : StringIds.com_talrotia_tip_dl15)
                       + timeStr + " " + UsQuoteHelper.lastUpdateTime);
            }
            break;
         }
         case 100020:
            List usCodes = (List) msg.obj;
            ((UsMarginableAdapter) codeAdapter).setList(usCodes);
            // The list scrolls back to the top only when the filter left at least one code;
            // applyCodes then requests quotes for the new rows.
            if (usCodes != null && usCodes.size() > 0) {
               listView.setSelection(0);
            }
            applyCodes(usCodes);
            break;
      }
   }

   @Override
   public void removeCurQuoteRequestTcp(List<String> qcode) {
      if (isStreaming) {
         if (marketType == 0) {
            QuoteRequestCodes.removeMarginableHK(qcode);
         } else if (marketType == 1 || marketType == 2) {
            QuoteRequestCodes.removeMarginableAshare(qcode);
         } else if (marketType == 3) {
            QuoteRequestCodes.removeMarginableUS(qcode);
         }
      }
   }

   @Override
   public void removeRequest() {
      if (isStreaming) {
         if (marketType == 3) {
            QuoteRequestCodes.removeUSTradeStatus();
         }
         removeCurQuoteRequestTcp(previousCodes);
         previousCodes.clear();
      }
   }

   @Override
   public void structList() {
      if (marketType == 0) {
         populateFromMap(BSStockListUtil.getMarginableStockMap_hk());
      } else if (marketType == 1) {
         populateFromMap(BSStockListUtil.getMarginableStockMap_sh());
      } else if (marketType == 2) {
         populateFromMap(BSStockListUtil.getMarginableStockMap_sz());
      } else if (marketType == 3) {
         populateFromMap(BSStockListUtil.getMarginableStockMap_us());
      }
      // codes and marginCodes start as one shared list until a sort or filter replaces one of
      // them.
      codes = marginCodes;
   }
}
