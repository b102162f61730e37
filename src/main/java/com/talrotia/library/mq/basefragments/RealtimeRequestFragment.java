/*
 * Base fragment that turns the update-mode setting into a request pattern and funnels incoming
 * quote data to subclass handlers. `startMyTimer` either sends one request or runs a daemon timer
 * that posts message 201, which `_refreshUI` turns into `sendRequest`. Incoming batches go through
 * `_refresh` to `DataStructRefreshTask` on a single-thread pool. There each item is handed to
 * `handleQuoteStruct` or `handleSortStruct`. If any handler set `isNeedRefresh`, the result is
 * posted back through `handleCallback` to `handleUI`. `checkCodes` gives subclasses the added and
 * removed codes for incremental subscription.
 */
package com.talrotia.library.mq.basefragments;

import android.os.Message;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.talrotia.storage.QuoteItem;
import app.quote.process.BatchQuoteProcessor;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.PullToRefreshLayout;
import com.talrotia.library.external.RefreshContentLibFragment;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.storage.struct.QuoteQueue;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.quote.model.QuoteMessage;

public abstract class RealtimeRequestFragment extends RefreshContentFragment{
    protected boolean isStreaming = false;
	/**
	 * "2" marks streaming mode and "1" the polled or manual modes; it is set by `startMyTimer` and
	 * read by subclasses when they build requests.
	 */
	public String commandType = "2";
	/**
	 * Cleared at the start of each batch and set by the handlers; it decides whether the batch
	 * ends with a UI update.
	 */
	protected boolean isNeedRefresh = false; 
    public TimerTask mTask;
    public Timer mTimer;

    public abstract void handleQuoteStruct(QuoteStruct quoteStruct, HashMap<String, Object> resultMap);
	protected RefreshContentLibFragment.DataCallback normalCallBack = new RefreshContentLibFragment.DataCallback() {
        public void handleQuoteData(QuoteQueue quoteQueue) {

		    if (quoteQueue.size() > 0) {
			    final HashMap<String, Object> resultMap = new HashMap<String, Object>();
				for (QuoteStruct quoteStruct : quoteQueue.getQueue()) {
                    handleQuoteStruct(quoteStruct,resultMap);
                }
			 	// A UI update is posted only when the handlers put something into the shared map.
			 	if(resultMap.size()>0){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
					    handleUI(resultMap);
					}
				});
			 	}
			}
		}

		@Override
		public void handleTime(String[] param) {

		}

		@Override
		public void errorResponse() {

		}
	};
    public abstract void handleUI(HashMap<String, Object> resultMap);
	
    public void handleSortStruct(QuoteMessage message, HashMap<String, Object> result){}
	public void _refresh(List<QuoteItem> dataStructs) {
		super._refresh(dataStructs);
		// The task runs on a single-thread pool, so batches are handled one at a time in the order
		// they arrive.
		DataStructRefreshTask task = new DataStructRefreshTask();
		task.setDataStructList(dataStructs);
        LibUiUtils.singleThreadPool.execute(task);
	}

    public void dispatchRequest(boolean isRefresh){
        hasSend = true;
        startMyTimer(isRefresh);
        
    }
    public void sendRequest(boolean isRefresh){}
    public boolean isAllStreaming(){
        return false;
    }
    
	class DataStructRefreshTask implements Runnable {

		private List dataStructs;

		@Override
		@SuppressWarnings("unchecked")
		public void run() {
			LibUiUtils.loadingFlag = true;
			// Reset before the loop so that only this batch's handlers can request a UI update.
			isNeedRefresh = false;
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (QuoteItem data : (List<QuoteItem>) dataStructs) {

				if(data instanceof QuoteQueue){
					QuoteQueue quoteQueue = (QuoteQueue) data;

					int size = quoteQueue.size();
					if (size > 0) {
						for (QuoteStruct quoteStruct : quoteQueue.getQueue()) {
                            handleQuoteStruct(quoteStruct,map);
						}
					}
				}else if(data instanceof QuoteMessage){
					QuoteMessage m = (QuoteMessage) data;
                    handleSortStruct(m,map);
				}

			}
			if(isNeedRefresh){
                final HashMap<String, Object> dataMap = new HashMap<String,Object>(map);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The inner post is queued behind messages already waiting, so
						// `loadingFlag` is cleared and the screen redrawn only after
						// `handleCallback` has run.
						handleCallback(dataMap);
			        	mHandler.post(new Runnable(){

                            @Override
                            public void run() {
                                LibUiUtils.loadingFlag = false;
                                BatchQuoteProcessor.refreshScreen();
                            }
			        	    
			        	});
					}
				});
			}else{
			    // With nothing to show, the flag is cleared and the screen is redrawn straight
			    // from the worker thread.
			    LibUiUtils.loadingFlag = false;
                BatchQuoteProcessor.refreshScreen();
			}
		}

		public void setDataStructList(List<QuoteItem> notifyList) {
            // Copying the list lets the caller change its own list while the task is still queued.
            this.dataStructs = new ArrayList(notifyList);
		}

	}
    protected void handleCallback(HashMap<String, Object> resultMap) {
        setLoadingVisibility(false);
        // Ends a pull-to-refresh started in `initPullToRefresh` before the new data is drawn.
        if (isRefreshing) {
            compeleteRefresh();
        }
        handleUI(resultMap);
    }
    @Override
    public void removeRequestsAndTimer() {
        // Polling stops first so no timer tick can send a request after the requests have been
        // removed.
        cancleMyTimer();
        removeRequest();
        super.removeRequestsAndTimer();
    }
    public void removeRequest() {}
    private void cancelTimers() {
        if (this.mTask != null) {
            mTask.cancel();
            this.mTask = null;
        }
        if (this.mTimer != null) {
            mTimer.cancel();
            this.mTimer = null;
        }
    }
    public void initTimer(){
        // Any earlier timer is cancelled first, so at most one polling timer exists. A new
        // `TimerTask` is made each time because a task cannot be scheduled twice. The timer runs
        // on a daemon thread.
        cancelTimers();
        mTimer = new Timer(true);
        mTask = new TimerTask(){

            @Override
            public void run() {
                mHandler.sendEmptyMessage(201);
            }
            
        };
    }
    protected void initRight(boolean boo) {
        isStreaming = boo;
    }
    
    public void initPullToRefresh(View view) {
        swipe = (PullToRefreshLayout) view.findViewById(ViewIds.refresh_layout);
        if (swipe == null) {
            return;
        }
       
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When everything streams, a pull just shows the spinner for 1000 ms and sends no
                // request.
                if (isAllStreaming()&&SettingLibHelper.updateType==SettingLibHelper.SS) {
                    mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    RealtimeRequestFragment.this.swipe.refreshFinish(0);
                                }
                            }, 1000L);
                } else {
                    isRefreshing = true;
                    performRequest(SettingLibHelper.updateType==SettingLibHelper.SS);
                   
                }
            }
        });
    }
    @Override
    public void _refreshUI(Message msg) {
        switch (msg.what) {
        case 201:
            // A polling tick sends a request only when `isStruct108` is set.
            if (isStruct108){
                sendRequest(false);
            }
            break;
        }
    }
    /**
     * Only polling modes 2 and 3 start a timer, but it is cancelled whatever the mode is now, since
     * the mode may have changed since it started.
     */
    public void cancleMyTimer(){
        cancelTimers();
    }
    public void startMyTimer(boolean boo) {
        if (SettingLibHelper.updateType == SettingLibHelper.SS ) {
            // Streaming
            commandType = "2";
            sendRequest(boo);
        } else {
            if (SettingLibHelper.updateType == SettingLibHelper.THREE_SEC) {
                // Poll every 3s
                commandType = "1";
                initTimer();
                // Zero delay sends the first poll at once, then every 3000 ms; the next branch
                // does the same every 5000 ms.
                mTimer.scheduleAtFixedRate(mTask, 0, 3000);
            }else if(SettingLibHelper.updateType == SettingLibHelper.FIVE_SEC){
                commandType = "1";
                initTimer();
                mTimer.scheduleAtFixedRate(mTask, 0, 5000);
            } else {
                // Any other mode sends a single request with no timer.
                commandType = "1";
                sendRequest(boo);
            }
        }
    }
    
    /**
     * Returns two lists: index 0 holds codes only in `newCodes` (to subscribe) and index 1 holds
     * codes only in `oldCodes` (to unsubscribe). For example, new [A, B, C] and old [B, D] give
     * [[A, C], [D]]. Both inputs are copied before the loops run.
     */
    public List<String>[] checkCodes(List<String> newCodes,List<String> oldCodes){
        List<String> newCodeClone = new ArrayList<String>();
        List<String> oldCodeClone = new ArrayList<String>();
        newCodeClone.addAll(newCodes);
        oldCodeClone.addAll(oldCodes);
        
        List<String> addCodes = new ArrayList<String>();
        List<String> removeCodes = new ArrayList<String>();
        List<String>[] returnCodes = new ArrayList[2];
        for(String newCode : newCodeClone){
            if(!oldCodeClone.contains(newCode)){
                addCodes.add(newCode);
            }
        }
        for(String oldCode : oldCodeClone){
            if(!newCodeClone.contains(oldCode)){
                removeCodes.add(oldCode);
            }
        }
        returnCodes[0] = new ArrayList<String>(addCodes);
        returnCodes[1] = new ArrayList<String>(removeCodes);
        
        return returnCodes;
    }
    
}
