/*
 * Keeps registered ScrollListener instances at one shared horizontal offset. syncScroll stores the
 * offset and passes it to every listener except the sender. notifyOnScrollChanged passes the
 * stored offset to all listeners. The master is only stored and returned here.
 */
package com.talrotia.library.components;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScrollSyncManager {
	List listeners;
	private ScrollListener master;
	private int scrollX;

	public ScrollSyncManager(){
		listeners = new ArrayList<ScrollListener>();
	}

	/**
	 * A listener already in the list is not added twice, so it is notified once.
	 */
	void addListener(ScrollListener listener) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	ScrollListener getMaster() {
		return master;
	}
	
	void syncScroll(ScrollListener sender, int scrollX) {
		this.scrollX = scrollX;
		Iterator<ScrollListener> iterator = listeners.iterator();
		ScrollListener listener;
		while (iterator.hasNext()) {
			listener = iterator.next();
			if(sender != listener){
				listener.onScrollChangedOther(scrollX);
			}
		}
	}

	void setMaster(ScrollListener master) {
		this.master = master;
	}

	public int getScrollX() {
		return scrollX;
	}

	public void notifyOnScrollChanged(){
		Iterator<ScrollListener> iterator = listeners.iterator();
		ScrollListener iscroller;
		while (iterator.hasNext()) {
			iscroller = iterator.next();
			iscroller.onScrollChangedOther(scrollX);
		}
	}
	
	interface ScrollListener {
		
		public void onScrollChangedOther(int scrollX);
	}
	
}
