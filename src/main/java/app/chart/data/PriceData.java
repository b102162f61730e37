/*
 * Holds a price series as parallel lists indexed by bar position, with a map from TI parameters to
 * their computed outputs. addOrUpdate and remove edit the lists by index under the object lock.
 * The getters hand out the live lists rather than copies, and clone gives the copy its own lists
 * and map.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import chartmodel.PriceBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <code>PriceData</code>: price data held as parallel lists of time, open, high, low,
 * close and volume, together with the computed TI data per parameter.
 */
public class PriceData implements Cloneable {
	/* Data Members */
	List timeList; // times of the sets
	List openList; // opening quotes of the sets
	List highList; // high quotes of the sets
	List lowList; // low quotes of the sets
	List closeList; // closing quotes of the sets
	/**
	 * Holds Long volumes, as getVolumeList shows.
	 */
	List volumeList;
	String maxTime; // latest time

	long startTime;
	long endTime;
	public Double latestValue = null;

	/**
	 * Keyed by TiParameter; each value is the array an indicator returned.
	 */
	HashMap tiDataMap = new HashMap(3);
	
	public PriceBar dataSet = new PriceBar();

	/**
	 * A null list gives an empty copy; elements are shared, not copied.
	 */
	private List copyList(List list) {
		List copy = new ArrayList();
		if( list != null )
			copy.addAll(list);
	
		return copy;
	}
	
	private List copyListItems(List list) {
		List copy = new ArrayList();
		if( list != null )
			copy.addAll(list);
	
		return copy;
	}
	
	private List copyListValues(List list) {
		List copy = new ArrayList();
		if( list != null )
			copy.addAll(list);

		return copy;
	}
	
	/**
	 * Only the time and close lists are touched by this overload.
	 */
	public synchronized void addOrUpdate(int index, String time, double price) {
		// Index must be between 0 and size. When it equals size, the short-circuit skips get and
		// the value is appended. For size 3 and index 1 with a matching time, the close value is
		// replaced; with a different time, the new bar is inserted at 1, shifting the later bars.
		if(timeList.size()!=index && ((String)timeList.get(index)).equals(time)){
			closeList.set(index, price);
		} else {
			timeList.add(index, time);
			closeList.add(index, price);
		}
	}
	/**
	 * Updates or inserts all six lists together, so they stay parallel as long as they had equal
	 * lengths before.
	 */
	public synchronized void addOrUpdate(int index, String time, double open, double high, double low, double close, long volume) {
		if(timeList.size()!=index && ((String)timeList.get(index)).equals(time)){
			openList.set(index, open);
			highList.set(index, high);
			lowList.set(index, low);
			closeList.set(index, close);
			volumeList.set(index, volume);
		} else {
			timeList.add(index, time);
			openList.add(index, open);
			highList.add(index, high);
			lowList.add(index, low);
			closeList.add(index, close);
			volumeList.add(index, volume);
		}
	}
	public List<Double> getCloseList() {
		return closeList;
	}
	
	public List<Double> getHighList() {
		return highList;
	}
	
	public List<Double> getLowList() {
		return lowList;
	}
	
	public String getMaxTime() {
		return maxTime;
	}
	
	public List<Double> getOpenList() {
		return openList;
	}
	
	/**
	 * Returns null when no entry exists for the parameter; lookup depends on TiParameter equality.
	 */
	public List<Double>[] getTiData(TiParameter parameter) {
		return (List[])tiDataMap.get(parameter);
	}
	
	public HashMap<TiParameter, List<Double>[]> getTiDataMap(){
		return tiDataMap;
	}
	
	public List<String> getTimeList() {
		return timeList;
	}
	
	public List<Long> getVolumeList(){
		return volumeList;
	}
	
	/**
	 * An index outside timeList does nothing. Any exception, such as a negative index, is
	 * swallowed, and lists already shortened stay shortened.
	 */
	public synchronized void remove(int index) {
        try {
            if(timeList != null && timeList.size()>index){
                timeList.remove(index);
                removeAt(openList, index);
                removeAt(highList, index);
                removeAt(lowList, index);
                removeAt(closeList, index);
                removeAt(volumeList, index);
            }
        } catch (Exception e) {
            return;
        }
    }
	
	/**
	 * Skips lists that are null or too short, so shorter lists do not throw.
	 */
	private void removeAt(List list, int index) {
		if (list != null && list.size() > index)
			list.remove(index);
	}
	
	public List<Double>[] removeTiData(TiParameter parameter){
		return (List[])tiDataMap.remove(parameter);
	}
	
	public void setCloseList(List<Double> myClose) {
		closeList = myClose;
	}
	
	public void setHighList(List<Double> myHigh) {
		highList = myHigh;
	}
	
	public void setLowList(List<Double> myLow) {
		lowList = myLow;
	}
	
	public void setOpenList(List<Double> myOpen) {
		openList = myOpen;
	}
	
	public void setTimeList(List<String> myTime) {
		timeList = myTime;
	}
	
	public void setVolumeList(List<Long> myVolume) {
		volumeList = myVolume;
	}

	/**
	 * A null timeList counts as empty.
	 */
	public synchronized int size() {
		if (timeList == null)
			return 0;
		return timeList.size();
	}
	
	@Override
	public PriceData clone() throws CloneNotSupportedException {
		// super.clone copies field references, so latestValue and dataSet stay shared with the
		// original.
		PriceData clone = (PriceData) super.clone();
		clone.setTimeList(copyListValues(clone.getTimeList()));
		clone.setOpenList(copyList(clone.getOpenList()));
		clone.setHighList(copyList(clone.getHighList()));
		clone.setLowList(copyList(clone.getLowList()));
		clone.setCloseList(copyList(clone.getCloseList()));
		clone.setVolumeList(copyListItems(clone.getVolumeList()));
		// give the clone its own map instead of sharing (and clearing) this one
		clone.tiDataMap = (HashMap) tiDataMap.clone();
		return clone;
	}
}
