/*
 * Drives an editable, drag-sortable list of stock codes in one of three modes chosen by the static
 * mode field. Mode 1 shows saved code history, mode 2 the watch list, and mode 3 one portfolio
 * group; market picks the HK, US or split SH/SZ lists. setupList fills the code lists, and
 * WatchlistDragAdapter renders them, inserting section header rows when listMode is 2. Edits
 * change the lists and the WatchlistManager at once, but reorderings are only written in onPause
 * when the adapter reports isChanged. Portfolio adds and deletes change local state before the
 * server call, then roll back from snapshots if the callback reports -1.
 */
package app.watchlist;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import app.pricealert.AlertEditListener;
import app.pricealert.AlertManager;
import app.pricealert.PriceEditPopup;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.stock2.StockCodeCache;
import app.talrotia.storage.PorDataStruct;
import app.talrotia.storage.QuoteItem;
import app.talrotia.url.RequestApi;

import com.talrotia.library.android.interfaces.PortfolioCallback;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.component.TalrotiaCustomToast;
import com.talrotia.library.components.DragListView;
import com.talrotia.library.components.PortfolioKeypadDialog;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.components.dragsortlistview.DragListAdapter;
import com.talrotia.library.components.dragsortlistview.DragSortController;
import com.talrotia.library.components.dragsortlistview.DragSortListView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WatchlistEditFragment extends RefreshContentFragment {

    /**
     * Static and read throughout, so it must be set before onCreateView runs initViews. Values 0
     * to 5 get the HK label in toasts, 6 gets the A-share label and higher values get the US
     * label.
     */
    public static int portfolioGroup;
    /**
     * Compared against 0 for HK lists and 3 for US lists; any other value takes the A-share
     * branches.
     */
    public static int market;
    /**
     * 1 makes the list read-only history (no drag, no bottom bar), 2 a reorderable watch list, 3 a
     * portfolio group backed by server calls.
     */
    public static int mode;
    private LayoutInflater inflater;
    /**
     * Flat list of codes used when listMode is 1; in mode 3 it also mirrors the portfolio group
     * order sent on save.
     */
    private ArrayList codes = new ArrayList();
    /**
     * Filled together with szCodes only in the sectioned layout (listMode 2), where pastList and
     * fillData keep them in step with the adapter rows.
     */
    private ArrayList shCodes = new ArrayList();
    private ArrayList szCodes = new ArrayList();
    private WatchlistDragAdapter adapter;
    private DragListView dragListView;
    private View rootView;
    private LinearLayout bottomLayout;
    private TransTextView addStockText;
    private PortfolioKeypadDialog editDialog;
    private String currentCode;
    /**
     * Starts empty and grows only from the dialog's add and update callbacks; savePortfolioCodes
     * persists the entries still present in codes.
     */
    private List portfolioCodes = new ArrayList();
    /**
     * Snapshot of codes taken before an optimistic portfolio add or delete so failedSave or a -1
     * callback can restore it.
     */
    private ArrayList savedCodes = new ArrayList();
    /**
     * Set true in onCreateView and false in onDestroyView.
     */
    public boolean visible = false;
    /**
     * 1 renders codes as one flat list; 2 renders shCodes and szCodes under headers. Only mode 1
     * with an A-share market selects 2.
     */
    private int listMode = 1;
    /**
     * Sentinel strings stored in the adapter data as header rows; getItemViewType finds them by
     * position, and bindHeader by equality.
     */
    private final String shPrefix = "SH.";
    private final String szPrefix = "SZ.";

    /**
     * Fetches one code's name, using the US request when market is 3, and stores it in resultMap
     * before refreshing the adapter.
     */
    private void loadStockName(final String code) {
        Response.Listener<List<String>> listListener = new Response.Listener<List<String>>() {
            @Override
            public void onResponse(List<String> response) {
                // An empty response leaves any existing name untouched.
                if (response.size() > 0) {
                    // US responses go through retrieveName first, which may leave nothing; the
                    // size check on the next line guards the get(0) below.
                    List<String> ret = market == 3 ? RequestCommand.retrieveName(response) : response;
                    if (ret.size() == 0) return;
                    // Only the first returned entry is read; it must split on a pipe into exactly
                    // two parts, code then name, e.g. "X|Y" gives key X and name Y, and any other
                    // shape is ignored.
                    String[] datas = ret.get(0).split("\\|");
                    // The entry is keyed by the code in the response rather than the requested
                    // one, creating it when absent.
                    if (datas.length == 2) {
                        PorDataStruct cur = (PorDataStruct) resultMap.get(datas[0]);
                        if (cur == null) {
                            cur = new PorDataStruct(datas[0]);
                            resultMap.put(datas[0], cur);
                        }
                        cur.setName(datas[1]);
                        adapter.update();
                    }
                }
            }
        };
        if (market == 3) {
            RequestApi.requestUSStockName(listListener, code);
        } else {
            RequestApi.requestStockName(listListener, code);
        }
    }

    /**
     * Makes sure every code has a resultMap entry, and issues one name request per code whose
     * stored name is empty, so codes already named cost no request.
     */
    private void loadNames(ArrayList codeList) {
        for (Object code : codeList) {
            String codeStr = (String) code;
            PorDataStruct cur = (PorDataStruct) resultMap.get(codeStr);
            if (cur == null) {
                cur = new PorDataStruct(codeStr);
                resultMap.put(codeStr, cur);
            }
            if (TextUtils.isEmpty(cur.getName())) {
                loadStockName(codeStr);
            }
        }
    }

    /**
     * Binds a fresh adapter and drag controller to the list, then loads the codes for the current
     * mode and market. Must run after initViews has found dragListView, bottomLayout and
     * addStockText.
     */
    private void setupList() {
        // History mode disables dragging both on the view and inside the adapter.
        dragListView.setDragEnabled(mode != 1);
        adapter = new WatchlistDragAdapter(mode == 1);
        dragListView.setDropListener(adapter);
        dragListView.setAdapter(adapter);
        // The same controller acts as float-view manager and touch listener so drag handle touches
        // start drags whose floating row it can clamp.
        DragFloatController controller = new DragFloatController(dragListView, adapter);
        dragListView.setFloatViewManager(controller);
        dragListView.setOnTouchListener(controller);
        // Only codes is cleared here; the SH/SZ lists are appended to directly.
        codes.clear();
        // Portfolio codes arrive asynchronously; the list stays empty until the sync callback
        // reports 0.
        if (mode == 3) {
            WatchlistManager.getSyncPorfolio(portfolioGroup, new PortfolioCallback() {
                @Override
                public void showMessage(int message) {
                    // Only message 0 fills the list; any other value leaves it empty.
                    if (message == 0) {
                        codes.addAll(WatchlistManager.getPorCodes(portfolioGroup));
                        loadNames(codes);
                        listMode = 1;
                        adapter.update();
                    }
                }
            });
        } else {
            // History mode hides the add bar. A-share history is split into SH and SZ sections
            // (listMode 2); HK and US history stay flat.
            if (mode == 1) {
                bottomLayout.setVisibility(View.GONE);
                if (market == 0) {
                    listMode = 1;
                    codes.addAll(WatchlistManager.getHKCodeHistory());
                } else if (market == 3) {
                    listMode = 1;
                    codes.addAll(WatchlistManager.getUSCodeHistory());
                } else {
                    listMode = 2;
                    shCodes.addAll(WatchlistManager.getSHCodeHistory());
                    szCodes.addAll(WatchlistManager.getSZCodeHistory());
                }
            } else if (mode == 2) {
                if (market == 0) {
                    listMode = 1;
                    codes.addAll(WatchlistManager.getHKWatchListCode());
                } else if (market == 3) {
                    listMode = 1;
                    codes.addAll(WatchlistManager.getUSWatchListCode());
                } else {
                    listMode = 1;
                    codes.addAll(WatchlistManager.getAWatchListCode());
                }
            }
            // Names are requested for whichever lists the chosen listMode will display.
            if (listMode == 1) {
                loadNames(codes);
            } else {
                loadNames(shCodes);
                loadNames(szCodes);
            }
            // In the synchronous path the adapter is refreshed right away; update also marks
            // isChanged.
            adapter.update();
        }
    }

    /**
     * Persists the tracked portfolio codes under the preference key "newPortfolioCode", keeping
     * only codes still present in codes. Does nothing when the tracked list is empty.
     */
    private void savePortfolioCodes() {
        if (portfolioCodes != null && portfolioCodes.size() > 0) {
            // Duplicates come from repeated add or update callbacks for the same code.
            portfolioCodes = QuoteUtils.removeDuplicate(portfolioCodes);
            List codeArray = new ArrayList();
            for (Object code : portfolioCodes) {
                if (codes.contains(code))
                    codeArray.add((String) code);
            }
            // Written with apply, so the preference write finishes in the background.
            LibUiUtils.getPref().edit().putString("newPortfolioCode", StringUtil.convertToString(codeArray)).apply();
        }
    }

    /**
     * Pushes the on-screen order of codes to the portfolio group, updating the manager's map and
     * code list first and the server afterwards; previousCodes is a copy because the manager's
     * list is cleared below.
     */
    private void savePortfolioOrder() {
        /*
            order numbers are stored in reverse list order
         */
        final List previousCodes = new ArrayList(WatchlistManager.getPorCodes(portfolioGroup));
        PorDataStruct tempData;
        // With three codes, position 0 gets order "2", position 1 gets "1" and position 2 gets
        // "0". Codes with no map entry are skipped.
        int codeSize = codes.size();
        for (int c = 0; c < codeSize; c++) {
            tempData = (PorDataStruct) WatchlistManager.getPorMap(portfolioGroup).get(codes.get(c));
            if (tempData != null) {
                tempData.setCorderNO(codeSize - 1 - c + "");
            }
        }
        // The manager's list is replaced in place so holders of that list see the new order.
        WatchlistManager.getPorCodes(portfolioGroup).clear();
        WatchlistManager.getPorCodes(portfolioGroup).addAll(codes);
        WatchlistManager.updatePorfolioOrder(portfolioGroup, codes, new PortfolioCallback() {
            @Override
            public void showMessage(int message) {
                // On -1 the snapshot is put back into codes and the manager's list, each entry is
                // renumbered from its index (0, 1, 2 ...), and the adapter is redrawn.
                if (message == -1) {
                    codes.clear();
                    codes.addAll(previousCodes);
                    for (int c = 0; c < codes.size(); c++) {
                        PorDataStruct tempData = (PorDataStruct) WatchlistManager.getPorMap(portfolioGroup).get(codes.get(c));
                        if (tempData != null) {
                            tempData.setCorderNO(c + "");
                        }
                    }
                    WatchlistManager.getPorCodes(portfolioGroup).clear();
                    WatchlistManager.getPorCodes(portfolioGroup).addAll(previousCodes);
                    adapter.update();
                }
            }
        });
    }

    /**
     * Writes the whole codes list as the watch list for the current market; both branches make the
     * same call.
     */
    private void saveWatchList() {
        if (market == 0) {
            WatchlistManager.editWatchList(codes, market);
        } else {
            WatchlistManager.editWatchList(codes, market);
        }
    }

    /**
     * Finds the views, builds the keypad dialog and its listeners for the current mode, then calls
     * setupList. Headers and listeners depend on mode and market, so both must be set first.
     */
    private void initViews() {
        View dragHeader, tvHeader1, tvHeader2, tvHeader3, tvHeader4, tvHeader5;
        dragHeader = rootView.findViewById(ViewIds.draglist_header);
        tvHeader1 = (TransTextView) rootView.findViewById(ViewIds.header_all_stock);
        tvHeader2 = (TransTextView) rootView.findViewById(ViewIds.header_alert);
        tvHeader3 = (TransTextView) rootView.findViewById(ViewIds.header_pin_top);
        tvHeader4 = (TransTextView) rootView.findViewById(ViewIds.header_avg_price);
        tvHeader5 = (TransTextView) rootView.findViewById(ViewIds.header_drag);

        // History mode has no drag column header.
        if (mode == 1) {
            dragHeader.setVisibility(View.GONE);
        }

        bottomLayout = (LinearLayout) rootView.findViewById(ViewIds.bottom_ll);
        ImageView addIcon = (ImageView) rootView.findViewById(ViewIds.add_icon);
        addStockText = (TransTextView) rootView.findViewById(ViewIds.add_stock);

        dragListView = (DragListView) rootView.findViewById(ViewIds.draglist);

        // Sizes are passed through LibUiUtils.reSizeView, which applies its own scaling.
        LibUiUtils.reSizeView(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, 40);
        LibUiUtils.reSizeView(addIcon, 15, 15);
        // The dialog is told whether it edits a portfolio and whether the market is US. Closing it
        // unlocks the list, and in portfolio mode records the entered stock's name.
        editDialog = new PortfolioKeypadDialog(this, mode == 3, market == 3, new PortfolioKeypadDialog.CloseListener() {
            @Override
            public void close() {
                ShowEditMode();
                if (mode == 3) {
                    // A US code closed without a name triggers a fetch; otherwise a name typed or
                    // found in the dialog is stored directly in resultMap.
                    if (market == 3 && TextUtils.isEmpty(editDialog.stockName)) {
                        loadStockName(editDialog.stockCode);
                    } else if (!TextUtils.isEmpty(editDialog.stockName)) {
                        PorDataStruct cur = (PorDataStruct) resultMap.get(editDialog.stockCode);
                        if (cur == null) {
                            cur = new PorDataStruct(editDialog.stockCode);
                            resultMap.put(editDialog.stockCode, cur);
                        }
                        cur.setName(editDialog.stockName);
                        adapter.update();
                    }
                }
            }
        });
        // Tapping the bottom bar opens the dialog for a new code: the list is locked so drags
        // don't run under the dialog, and the code field is editable.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editDialog.isShowing()) {
                    dragListView.setLock(true);
                    editDialog.setEnableEditText(editDialog.codeEdit, true);
                    editDialog.show(getView());
                }
            }
        });
        tvHeader1.setVisibility(View.VISIBLE);
        if (mode == 3) {
            // Price alerts are not offered for US portfolios, so that header is hidden while
            // keeping its space.
            tvHeader2.setVisibility(market == 3 ? View.INVISIBLE : View.VISIBLE);
            tvHeader3.setVisibility(View.VISIBLE);
            tvHeader4.setVisibility(View.VISIBLE);
            tvHeader5.setVisibility(View.VISIBLE);
            // Tapping a row opens the dialog on the existing holding with the code field
            // read-only; rows with no portfolio data do nothing.
            dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String code = (String) adapter.getItem(position);
                    PorDataStruct data = (PorDataStruct) WatchlistManager.getPorMap(portfolioGroup).get(code);
                    PorDataStruct name = (PorDataStruct) resultMap.get(code);
                    if (data != null) {
                        dragListView.setLock(true);
                        // Name and holding fields are filled only when resultMap has an entry for
                        // the code.
                        editDialog.setEnableEditText(editDialog.codeEdit, false);
                        editDialog.setPorSelected(portfolioGroup, false);
                        if (name != null) {
                            editDialog.setCodeName(data.getCode(), name.getName());
                            editDialog.setNameOrError(false, name.getName());
                        }
                        editDialog.codeEdit.setText(QuoteUtils.formatCodeByRealCode(data.getCode()));
                        editDialog.setPorfolioData(data.getShrHld(), data.getPriceAvg(), data.getHandingfee(), data.getDate());
                        if (!editDialog.isShowing()) {
                            editDialog.show(getView());
                        }
                    }
                }
            });
            editDialog.setPorSelected(portfolioGroup, false);
            // Portfolio save callbacks: the pre hooks update the list before the server reply, the
            // others report success, and failedSave restores the snapshot.
            editDialog.setOnAddListener(null, new WatchlistManager.PortfolioSaveListener() {
                @Override
                public void preAddPortfolio(final String code, final int porfolioGroup) {
                    // Posted through mHandler so the list change and redraw run on that handler's
                    // thread, not the caller's.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Snapshot first so failedSave can undo the addition.
                            savedCodes.clear();
                            savedCodes.addAll(codes);
                            WatchlistManager.addToList(codes, code);
                            adapter.update();
                        }
                    });
                }

                @Override
                public void addPortfolio(String code, int porfolioGroup) {
                    // Label chosen by group, e.g. group 3 uses the HK label with 3, group 6 the
                    // A-share label, group 8 the US label with 8 - 6 = 2.
                    String addString = porfolioGroup < 6 ?
                            LibUiUtils.getString(StringIds.com_talrotia_suc2, LibUiUtils.getString(StringIds.com_talrotia_por_hk, porfolioGroup)) :
                            porfolioGroup == 6 ? LibUiUtils.getString(StringIds.com_talrotia_suc2, LibUiUtils.getString(StringIds.com_talrotia_ashare_portfolio)) :
                                    LibUiUtils.getString(StringIds.com_talrotia_suc2, LibUiUtils.getString(StringIds.com_talrotia_por_us, porfolioGroup - 6));
                    new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(addString).setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
                    // Tracked code is persisted right away via savePortfolioCodes, which drops it
                    // again if it is not in codes.
                    portfolioCodes.add(code);
                    savePortfolioCodes();
                }

                @Override
                public void preUpdatePortfolio(final String code, final int porfolioGroup) {
                    // An update leaves codes unchanged and only redraws the rows.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.update();
                        }
                    });
                }

                @Override
                public void updatePortfolio(String code, int porfolioGroup) {
                    String addString = porfolioGroup < 6 ?
                            LibUiUtils.getString(StringIds.com_talrotia_suc2, LibUiUtils.getString(StringIds.com_talrotia_por_hk, porfolioGroup)) :
                            porfolioGroup == 6 ? LibUiUtils.getString(StringIds.com_talrotia_suc2, LibUiUtils.getString(StringIds.com_talrotia_ashare_portfolio)) :
                                    LibUiUtils.getString(StringIds.com_talrotia_suc2, LibUiUtils.getString(StringIds.com_talrotia_por_us, porfolioGroup - 6));
                    new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(addString).setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
                    portfolioCodes.add(code);
                    savePortfolioCodes();
                }

                // Restores codes from the snapshot taken in preAddPortfolio; the manager's data is
                // not touched here.
                @Override
                public void failedSave(String code) {
                    new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(LibUiUtils.getString(StringIds.com_talrotia_save_failed)).setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_error_sign)).setTint(Color.WHITE).show();
                    codes.clear();
                    codes.addAll(savedCodes);
                    adapter.update();
                }
            });
        } else {
            if (mode == 1) {
                tvHeader2.setVisibility(View.INVISIBLE);
                tvHeader3.setVisibility(View.INVISIBLE);
                tvHeader4.setVisibility(View.INVISIBLE);
                tvHeader5.setVisibility(View.INVISIBLE);
            } else {
                tvHeader2.setVisibility(View.INVISIBLE);
                tvHeader3.setVisibility(View.VISIBLE);
                tvHeader4.setVisibility(View.INVISIBLE);
                tvHeader5.setVisibility(View.VISIBLE);
            }
            // Watch list and history modes use the plain add callback: validate, append, persist
            // and show a toast.
            editDialog.setOnAddListener(new PortfolioKeypadDialog.WatchListListener() {
                @Override
                public void add2WatchList() {
                    // Validation runs in two steps: the dialog's own format check, then
                    // WatchlistManager.checkCode; a null result from both means valid, and the
                    // first error string is shown in the dialog.
                    String error = editDialog.checkValidCode(mode);
                    if (null == error) {
                        error = WatchlistManager.checkCode(editDialog.stockCode, editDialog.codeType);
                    }

                    // Clearing the field and the name line readies the dialog for the next code.
                    if (error == null) {
                        editDialog.codeEdit.setText("");
                        String type = "";
                        editDialog.setNameOrError(false, "");
                        // All three branches append the same way; codeType only picks the toast
                        // label: 0 HK, 3 US, otherwise A-share.
                        if (editDialog.codeType == 0) {
                            WatchlistManager.addToList(codes, editDialog.stockCode);
                            type = LibUiUtils.getString(StringIds.com_talrotia_hk_watchlist);
                        } else if (editDialog.codeType == 3) {
                            WatchlistManager.addToList(codes, editDialog.stockCode);
                            type = LibUiUtils.getString(StringIds.com_talrotia_us_watchlist);
                        } else {
                            WatchlistManager.addToList(codes, editDialog.stockCode);
                            type = LibUiUtils.getString(StringIds.com_talrotia_menu_watchlist_a);
                        }
                        // Persisted through the manager immediately, unlike reorders, which wait
                        // for onPause.
                        WatchlistManager.addWatchList(editDialog.stockCode);
                        new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(LibUiUtils.getString(StringIds.com_talrotia_suc2, type)).setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_success_sign)).setTint(Color.WHITE).show();
                        loadStockName(editDialog.stockCode);
                        adapter.update();
                    } else {
                        editDialog.setNameOrError(true, error);
                    }
                }
            }, null);
        }
        // Order matters: ShowEditMode and setupList need editDialog and dragListView from above.
        editDialog.setCodeEdit(true, dragListView, mode);
        ShowEditMode();
        setupList();
        // When the list unlocks itself, the dialog is dismissed the same way as on close.
        dragListView.setUnlockListener(new DragListView.UnlockListener() {
            @Override
            public void unlock() {
                ShowEditMode();
            }
        });
    }

    /**
     * Dismisses the keypad dialog if open and unlocks the list. Called on dialog close, list
     * unlock, back press and view destruction.
     */
    public void ShowEditMode() {
        if (editDialog.isShowing())
            editDialog.dismiss();
        dragListView.setLock(false);
    }

    /**
     * Adapter over the inherited mData list, which holds either a flat list of codes or SH/SZ
     * sections each led by a prefix sentinel. It also handles drops, deletes and pin-to-top.
     */
    private class WatchlistDragAdapter extends DragListAdapter implements DragSortListView.DropListener {
        private final int headerType = 0;
        private final int itemType = 1;
        /**
         * Row index of each section header, or -1 while that section has never been filled; only
         * fillData sets them.
         */
        private int shHeaderPos = -1;
        private int szHeaderPos = -1;

        WatchlistDragAdapter(boolean disable) {
            super();
            this.disabledrag = disable;
        }

        /**
         * Rebuilds mData with headers, e.g. SH [a,b] and SZ [c] give ["SH.",a,b,"SZ.",c] with
         * shHeaderPos 0 and szHeaderPos 3. An empty or null section adds no header.
         */
        private void fillData(List shCode, List szCode) {
            mData.clear();
            if (shCode != null && shCode.size() > 0) {
                shHeaderPos = 0;
                mData.add(shPrefix);
                mData.addAll(shCode);
            }
            if (szCode != null && szCode.size() > 0) {
                // Taken before adding the header so it equals the header's index.
                szHeaderPos = mData.size();
                mData.add(szPrefix);
                mData.addAll(szCode);
            }
            notifyDataSetChanged();
        }

        /**
         * Fills one code row and attaches its click handlers; which icons show depends on mode and
         * market.
         */
        private void bindItem(int position, ItemHolder holder, String code) {
            PorDataStruct data = (PorDataStruct) resultMap.get(code);
            // US codes are shown through StockCodeCache.getUSIBCode, others through
            // formatCodeByRealCode; rows show an empty name until loadStockName fills resultMap.
            holder.tv.setText(market == 3 ? StockCodeCache.getUSIBCode(code) : QuoteUtils.formatCodeByRealCode(code));
            if (data != null) {
                holder.nameText.setText(data.getName());
            } else {
                holder.nameText.setText("");
            }
            // Only the row at deletePos shows the delete button while isHidden is set; all others
            // show the check icon.
            if (position == deletePos && isHidden) {
                holder.check_del.setVisibility(View.INVISIBLE);
                holder.del.setVisibility(View.VISIBLE);
            } else {
                holder.check_del.setVisibility(View.VISIBLE);
                holder.del.setVisibility(View.INVISIBLE);
            }
            // Listeners are rebuilt on every bind so a recycled view carries its current position.
            holder.check_del.setOnClickListener(new onClickListener(holder, position));
            holder.del.setOnClickListener(new onClickListener(holder, position));
            holder.codeNameLayout.setVisibility(View.VISIBLE);
            // History rows show only code, name and delete controls.
            if (mode == 1) {
                holder.alertIcon.setVisibility(View.INVISIBLE);
                holder.pinTopIcon.setVisibility(View.INVISIBLE);
                holder.portfolioLayout.setVisibility(View.INVISIBLE);
                holder.drag.setVisibility(View.INVISIBLE);
            } else {
                holder.drag.setVisibility(View.VISIBLE);
                if (mode == 3) {
                    // In portfolio mode, holdings appear only when the share count is non-empty;
                    // the average price is formatted with formatRoundNumber and 3.
                    holder.alertIcon.setVisibility(market == 3 ? View.INVISIBLE : View.VISIBLE);
                    // Any exception from lookup or formatting is logged so the row still binds.
                    try {
                        PorDataStruct singleData = (PorDataStruct) WatchlistManager.getPorMap(portfolioGroup).get(code);
                        if (singleData != null && !TextUtils.isEmpty(singleData.getShrHld())) {
                            holder.avgPrice.setText(StringUtil.formatRoundNumber(singleData.getPriceAvg(), 3));
                            holder.shares.setText(singleData.getShrHld());
                            holder.portfolioLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.portfolioLayout.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.alertIcon.setVisibility(View.INVISIBLE);
                    holder.portfolioLayout.setVisibility(View.INVISIBLE);
                }
                // Opens a price alert popup for the code; the listener methods are empty, so the
                // popup's results are not fed back here.
                holder.alertIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PriceEditPopup popup = new PriceEditPopup(new AlertEditListener() {
                            @Override
                            public void delPasAtPosition(int i) {

                            }

                            @Override
                            public void editSuccess() {

                            }

                            @Override
                            public void setData(Map<String, Object> map, List<String> list) {

                            }

                            @Override
                            public void showLoading(boolean b) {

                            }
                        });
                        // When getCurMonitorCount returns -1, the popup goes to
                        // AlertManager.getAlerteForQuotePage rather than being shown directly at
                        // the icon.
                        if (AlertManager.getCurMonitorCount() == -1) {
                            AlertManager.getAlerteForQuotePage(popup, rootView, code);
                        } else {
                            popup.show(view, 0, code);
                        }
                    }
                });
                // Moves the code to the top of its own list, or of its section in listMode 2, then
                // rebuilds the rows.
                holder.pinTopIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listMode == 1) {
                            codes.remove(code);
                            codes.add(0, code);
                            setList(codes);
                        } else {
                            if (shCodes.contains(code)) {
                                shCodes.remove(code);
                                shCodes.add(0, code);
                            } else if (szCodes.contains(code)) {
                                szCodes.remove(code);
                                szCodes.add(0, code);
                            }
                            fillData(shCodes, szCodes);
                        }
                        // Marks the order dirty so onPause saves it in modes 2 and 3.
                        isChanged = true;
                    }
                });
            }
        }

        /**
         * Header text is the section name plus, outside history mode, a count against 20, e.g. 5
         * SH codes give "(5/20)".
         */
        private void bindHeader(TitleHolder holder, String text) {
            if (shPrefix.equals(text)) {
                String name = LibUiUtils.getString(StringIds.com_talrotia_sh);
                if (mode != 1) {
                    name += "(" + shCodes.size() + "/20)";
                }
                holder.titleText.setText(name);
            } else if (szPrefix.equals(text)) {
                String name = LibUiUtils.getString(StringIds.com_talrotia_sz);
                if (mode != 1) {
                    name += "(" + szCodes.size() + "/20)";
                }
                holder.titleText.setText(name);
            }
        }

        /**
         * Reorders rows without letting a row cross the SZ header, then rebuilds the code lists
         * from the new row order.
         */
        @Override
        public void drop(int from, int to) {
            //prevent move to header
            if (from < szHeaderPos && to >= szHeaderPos) {
                // With SH header 0, SH rows 1 and 2, SZ header 3 and SZ rows 4 and 5, dragging row
                // 1 to 5 becomes exChange(1, 2), the last SH slot.
                exChange(from, szHeaderPos - 1);
            } else if (from > szHeaderPos && to <= szHeaderPos) {
                // Dragging row 5 to 1 in that layout becomes exChange(5, 4), the first SZ slot.
                exChange(from, szHeaderPos + 1);
            } else if (shHeaderPos == -1 && szHeaderPos == -1) {
                exChange(from, to);
            } else {
                // When there is a header, row 0 is always one, so targets are clamped to 1 or
                // more.
                if (to <= 0) {
                    to = 1;
                }
                exChange(from, to);
            }
            // The code lists must be re-read from mData, or later saves would use the old order.
            pastList();
            notifyDataSetChanged();
        }

        /**
         * Header rows are found by their stored index only; in a flat list both indexes are -1, so
         * every row is an item.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == shHeaderPos || position == szHeaderPos)
                return headerType;
            else
                return itemType;
        }

        /**
         * Inflates or recycles one of two layouts by row type and binds it through its holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int curType = getItemViewType(position);
            ItemHolder itemHolder = null;
            TitleHolder titleHolder = null;
            if (convertView == null) {
                if (curType == headerType) {
                    convertView = inflater.inflate(LayoutIds.com_talrotia_drag_listtitle, parent, false);
                    // Header rows are 30 and item rows 50 units tall, scaled by scaleFactor and
                    // getResize.
                    convertView.getLayoutParams().height = (int) (30 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
                    titleHolder = new TitleHolder();
                    titleHolder.titleText = (TransTextView) convertView.findViewById(ViewIds.draglist_title);
                    convertView.setTag(titleHolder);
                } else if (curType == itemType) {
                    convertView = inflater.inflate(LayoutIds.com_talrotia_watchlist_drag_listitem, parent, false);
                    convertView.getLayoutParams().height = (int) (50 * LibUiUtils.scaleFactor * LibUiUtils.getResize());
                    itemHolder = new ItemHolder();
                    itemHolder.check_del = (ImageView) convertView.findViewById(ViewIds.check_del);
                    itemHolder.codeNameLayout = (LinearLayout) convertView.findViewById(ViewIds.codename_ll);
                    itemHolder.portfolioLayout = (LinearLayout) convertView.findViewById(ViewIds.porfolio_ll);
                    itemHolder.nameText = (TextView) convertView.findViewById(ViewIds.drag_list_item_text);
                    itemHolder.tv = (TransTextView) convertView.findViewById(ViewIds.drag_list_item_text1);
                    itemHolder.avgPrice = (TransTextView) convertView.findViewById(ViewIds.avg);
                    itemHolder.shares = (TransTextView) convertView.findViewById(ViewIds.shares);
                    itemHolder.drag = (ImageView) convertView.findViewById(ViewIds.drag_handle);
                    if (market != 3) {
                        // Non-US names auto-shrink from 16 down to 1 dip in 1 dip steps to fit the
                        // row.
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.nameText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(itemHolder.nameText, 1, 16, 1, TypedValue.COMPLEX_UNIT_DIP);
                    }
                    itemHolder.del = (TransTextView) convertView.findViewById(ViewIds.click_remove);
                    itemHolder.pinTopIcon = (ImageView) convertView.findViewById(ViewIds.pin_top);
                    itemHolder.alertIcon = (ImageView) convertView.findViewById(ViewIds.alert);
                    LibUiUtils.reSizeView(itemHolder.check_del, 0, 20);
                    LibUiUtils.reSizeView(itemHolder.drag, 0, 20);
                    LibUiUtils.reSizeView(itemHolder.alertIcon, 0, 20);
                    LibUiUtils.reSizeView(itemHolder.pinTopIcon, 0, 20);
                    // Only portfolio rows keep the layout's own background.
                    if (mode != 3) {
                        convertView.setBackgroundColor(LibUiUtils.getColor(ColorIds.com_talrotia_transparent));
                    }
                    convertView.setTag(itemHolder);
                }
            } else {
                if (curType == headerType)
                    titleHolder = (TitleHolder) convertView.getTag();
                else if (curType == itemType)
                    itemHolder = (ItemHolder) convertView.getTag();
            }
            // Every mData entry is a String, either a code or a section sentinel.
            String data = (String) mData.get(position);
            if (curType == headerType)
                bindHeader(titleHolder, data);
            else if (curType == itemType)
                bindItem(position, itemHolder, data);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Rebuilds codes, shCodes and szCodes from mData, skipping header rows; with both headers
         * the SH header must be at 0. E.g. ["SH.",a,b,"SZ.",c] gives SH [a,b] and SZ [c].
         */
        void pastList() {
            codes.clear();
            shCodes.clear();
            szCodes.clear();
            String code;
            for (int i = 0; i < mData.size(); i++) {
                code = (String) mData.get(i);
                // With both headers, rows after 0 and before the SZ header are SH, rows after it
                // are SZ.
                if (shHeaderPos != -1 && szHeaderPos != -1) {
                    if (i > 0 && i < szHeaderPos)
                        shCodes.add(code);
                    else if (i > szHeaderPos)
                        szCodes.add(code);
                } else if (shHeaderPos == -1 && szHeaderPos != -1) {
                    // With a single header, it sits at index 0 and every later row belongs to its
                    // section.
                    if (i > 0)
                        szCodes.add(code);
                } else if (shHeaderPos != -1 && szHeaderPos == -1) {
                    if (i > 0)
                        shCodes.add(code);
                } else {
                    codes.add(code);
                }
            }
        }

        /**
         * Deletes the row at which. Portfolio mode removes it right away and restores it if the
         * server reports -1; other modes persist the change through WatchlistManager at once.
         */
        @Override
        public void remove(final int which) {
            // -1 means no row selected, and is ignored.
            if (which == -1) return;
            currentCode = (String) mData.get(which);
            // A deleted code is also dropped from the tracked portfolio codes and the preference
            // is rewritten.
            if (portfolioCodes.contains(currentCode)) {
                portfolioCodes.remove(currentCode);
                savePortfolioCodes();
            }
            // isHidden is cleared here because this branch returns before the common reset at the
            // end.
            if (mode == 3) {
                isHidden = false;
                if (currentCode == null)
                    return;
                // Snapshot, then remove from codes and from the manager's map and list, so the row
                // disappears before the reply.
                savedCodes.clear();
                savedCodes.addAll(codes);
                codes.remove(currentCode);
                // The removed entry is held so the failure callback can put it back.
                final Object tempData = WatchlistManager.getPorMap(portfolioGroup).get(currentCode);
                WatchlistManager.getPorMap(portfolioGroup).remove(currentCode);
                WatchlistManager.getPorCodes(portfolioGroup).remove(currentCode);
                adapter.update();
                WatchlistManager.delPorfolio(portfolioGroup, currentCode, new PortfolioCallback() {
                    @Override
                    public void showMessage(int message) {
                        if (message == -1) {
                            new TalrotiaCustomToast(LibUiUtils.currentActivity).setText(LibUiUtils.getString(StringIds.com_talrotia_save_failed)).setDrawable(LibUiUtils.getDrawable(DrawableIds.com_talrotia_error_sign)).setTint(Color.WHITE).show();
                            codes.clear();
                            codes.addAll(savedCodes);
                            WatchlistManager.getPorMap(portfolioGroup).put(currentCode, tempData);
                            // The code is reinserted at the adapter row index it was deleted from.
                            WatchlistManager.getPorCodes(portfolioGroup).add(which, currentCode);
                            adapter.update();
                        }
                    }
                });
                return;
            } else {
                // Flat lists delete the history entry by code in history mode, or rewrite the
                // whole watch list otherwise.
                if (listMode == 1) {
                    codes.remove(currentCode);
                    if (mode == 1) {
                        WatchlistManager.delRecentSearchByCode(currentCode, market);
                    } else {
                        WatchlistManager.editWatchList(codes, market);
                    }
                } else if (szHeaderPos != -1 && which > szHeaderPos) {
                    szCodes.remove(currentCode);
                    if (mode == 1) {
                        WatchlistManager.delRecentSearchByCode(currentCode, 2);
                    } else {
                        WatchlistManager.editWatchList(szCodes, 2);
                    }
                } else {
                    shCodes.remove(currentCode);
                    if (mode == 1) {
                        WatchlistManager.delRecentSearchByCode(currentCode, 1);
                    } else {
                        WatchlistManager.editWatchList(shCodes, 1);
                    }
                }
                adapter.update();
            }
            // Clears the delete selection so no row keeps showing the delete button.
            deletePos = -1;
            isHidden = false;
        }

        /**
         * Pushes the current lists into the adapter for the active listMode.
         */
        public void update() {
            // Set on every call, including the first load, so onPause saves in modes 2 and 3
            // whenever the adapter was refreshed.
            isChanged = true;
            if (listMode == 1) {
                setList(codes);
                // The add bar shows the count against 50, e.g. "(12/50)".
                addStockText.setText(LibUiUtils.getString(StringIds.com_talrotia_new_code) + "(" + codes.size() + "/50)");
            } else if (listMode == 2) {
                fillData(shCodes, szCodes);
            }
        }

        class TitleHolder {
            TransTextView titleText;
        }

        /**
         * Adds the name, holding and icon views to the base holder's delete and drag views.
         */
        class ItemHolder extends DragListAdapter.Holder {
            TextView nameText;
            TransTextView avgPrice, shares;
            LinearLayout portfolioLayout, codeNameLayout;
            ImageView pinTopIcon, alertIcon;
        }
    }

    /**
     * Drag controller that starts drags from the drag handle view and stops the floating row from
     * rising above the top header.
     */
    private class DragFloatController extends DragSortController {
        private WatchlistDragAdapter adapter;
        DragSortListView listView;

        DragFloatController(DragSortListView dslv, WatchlistDragAdapter adapter) {
            // The two zeros are passed as given to DragSortController's constructor.
            super(dslv, ViewIds.drag_handle, 0, 0);
            this.adapter = adapter;
            listView = dslv;
        }

        // keeps the floating row below the first section header
        @Override
        public void onDragFloatView(View floatView, Point position, Point touch) {
            // Applies only when a header exists and the list is scrolled to the top; e.g. header
            // bottom 90 and divider 2 give a limit of 92, so a float at y 40 moves to 92.
            if ((adapter.shHeaderPos != -1 || adapter.szHeaderPos != -1) && listView.getFirstVisiblePosition() == 0) {
                View view = listView.getChildAt(0);
                int limitY = view.getBottom() + listView.getDividerHeight();
                if (position.y < limitY) {
                    position.y = limitY;
                }
            }
        }
    }

    @Override
    public void _refreshUI(Message msg) {

    }

    @Override
    public void sendRequest(boolean isShowLoading) {
    }

    /**
     * Nothing is fetched here; it only finishes any pending retry indicator.
     */
    @Override
    public void performRequest(boolean param) {
        if (LibUiUtils.getmRetry() != null) LibUiUtils.getmRetry().retryFinish();
    }

    @Override
    public void _refresh(List<QuoteItem> quoteItems) {

    }

    /**
     * Back closes an open dialog and is consumed; otherwise it returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (editDialog != null && editDialog.isShowing()) {
            ShowEditMode();
            return true;
        }
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter's getView, which inflates rows with it.
        this.inflater = inflater;
        // Inflated without a parent; createView receives the result.
        rootView = inflater.inflate(LayoutIds.com_talrotia_watchlist_edit, null, false);
        initViews();
        visible = true;
        return createView(rootView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ShowEditMode();
        visible = false;
    }

    /**
     * Saves order changes on leaving: portfolio order in mode 3, watch list in mode 2. History
     * mode saves nothing here, because its deletes are already written in remove.
     */
    @Override
    public void onPause() {
        super.onPause();
        // adapter is created in setupList, called from onCreateView, so it exists by the time
        // onPause runs.
        if (adapter.isChanged) {
            if (mode == 3)
                savePortfolioOrder();
            else if (mode == 2)
                saveWatchList();
        }
        // Leaving restores resize-on-keyboard behaviour with the keyboard hidden.
        if (AuxiliaryUtil.getCurActivity() != null && AuxiliaryUtil.getCurActivity().getWindow() != null) {
            AuxiliaryUtil.getCurActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * While shown, the window keeps its size when the soft keyboard opens, so the keypad dialog
     * does not shift the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AuxiliaryUtil.getCurActivity() != null && AuxiliaryUtil.getCurActivity().getWindow() != null) {
            AuxiliaryUtil.getCurActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }
}
