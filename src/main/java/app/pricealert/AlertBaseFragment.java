/*
 * Shared base for the alert list fragments. sendRequest asks AlertManager for alerts of
 * requestType, and listener receives the result: it stores the returned code list in codes, passes
 * the result map to the subclass's setData and marks dataLoaded. Each _refresh snapshots the
 * incoming quote items into a NameUpdateTask on the single-thread pool. That task fills
 * AlertManager.nameCache for those codes and then posts setNameMap through mHandler.
 */
package app.pricealert;

import android.os.Message;
import android.text.TextUtils;

import app.talrotia.storage.QuoteItem;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AlertBaseFragment extends RefreshContentFragment {

	/**
	 * Starts empty and is replaced by AlertManager's map in initTypeNames; subclasses hand it to
	 * their adapters.
	 */
	HashMap typeNames = new HashMap();
	/**
	 * Null until initTimeFormats runs; set to hour:minute and month-day patterns.
	 */
	SimpleDateFormat monthDayFormat, hourMinuteFormat;
	/**
	 * Passed to AlertManager.getAlertes in sendRequest; both subclasses set it to 1 before any
	 * request.
	 */
	public int requestType;
	/**
	 * Set to true by listener.setData and never reset here.
	 */
	protected boolean dataLoaded = false;

	@Override
	public void _refresh(List<QuoteItem> items) {
		// The items are copied before the pool runs the task, so the background loop works on its
		// own list and not the caller's.
		NameUpdateTask task = new NameUpdateTask();
		task.copyItems(items);
		LibUiUtils.singleThreadPool.execute(task);
	}

	@Override
	public void _refreshUI(Message msg) {
	}

	protected void initTypeNames() {
		typeNames = AlertManager.getTypeNames();
	}

	protected void initTimeFormats() {
		hourMinuteFormat = StringUtil.getSimpleDateFormat("HH:mm");
		monthDayFormat = StringUtil.getSimpleDateFormat("MM-dd");
	}

	// Picks up stock names pushed for the listed codes and refreshes the name map on the UI thread
	class NameUpdateTask implements Runnable {

		private List items;

		private void copyItems(List sortFields) {
			items = new ArrayList(sortFields);
		}

		@Override
		public void run() {
			// Every element is cast to QuoteItem, but only non-empty QuoteQueue instances are
			// examined further.
			for (Object item : items) {
				QuoteItem itemQuote = (QuoteItem) item;
					if (itemQuote instanceof QuoteQueue) {
						QuoteQueue queue = (QuoteQueue) itemQuote;
						if (queue.size() > 0) {
							for (QuoteStruct struct : queue.getQueue()) {
									String code = struct.getCode();
									Map<String, Object> valueMap = struct.getFieldValueMap();
									// Only codes present in codes, taken from the latest
									// getAlertes response, update the cache.
									if (!TextUtils.isEmpty(code) && codes.contains(code)) {
                                        // Any one of the keys "2", "3" or "4" triggers an update.
                                        // All three values go to processCodeName, and a missing
                                        // key comes through as null from get.
                                        if (valueMap.containsKey("2")
											|| valueMap.containsKey("3")
											|| valueMap.containsKey("4")) {
                                            nameChanged = true;
											AlertManager.nameCache.put(
                                                    code,
													LibUiUtils.processCodeName(
                                                            valueMap.get("2"),
                                                            valueMap.get("3"),
                                                            valueMap.get("4")));
                                        }
                                    }
						}
					}
				}
			}
			// One post per run, however many codes changed; the flag is cleared right after
			// posting so the next run starts fresh.
			if (nameChanged) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The shared cache itself is passed, so adapters keep reading the map that
						// later tasks fill.
						setNameMap(AlertManager.nameCache);
					}
				});
				nameChanged = false;
			}
		}
	}

	/**
	 * result may be null; subclasses read its "data" entry as a list of AlertItem.
	 */
	protected abstract void setData(Map<String, Object> result);

	protected abstract void setNameMap(Map<String, String> nameMap);
	
	@Override
	public void sendRequest(boolean refresh) {
		// The response arrives asynchronously through listener below.
		AlertManager.getAlertes(requestType, listener);
	}

	/**
	 * Only setData does work for this plain fetch; the other callbacks are no-ops.
	 */
	AlertEditListener listener = new AlertEditListener() {

		@Override
		public void showLoading(boolean show) {
			
		}

		@Override
		public void setData(Map<String, Object> result, List<String> c) {
			// codes is stored before the UI update so the next NameUpdateTask filters against this
			// result's codes.
			codes = c;
			AlertBaseFragment.this.setData(result);
			dataLoaded = true;
		}

		@Override
		public void editSuccess() {
			
		}

		@Override
		public void delPasAtPosition(int position) {
			
		}
	};
	/**
	 * Shared between NameUpdateTask runs; it is set inside the loop and cleared after the post.
	 */
	boolean nameChanged = false;

}
