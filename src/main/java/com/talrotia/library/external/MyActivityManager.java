/*
 * Keeps a process-wide set of Activity instances through a lazily created singleton. Callers
 * register with pushActivity and unregister with popActivity. exit finishes every registered
 * activity and empties the set. clearBackgroundActivity finishes those whose class differs from
 * the given activity's class but leaves them in the set.
 */
package com.talrotia.library.external;

import android.app.Activity;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MyActivityManager {
	private static MyActivityManager instance;
	/**
	 * A HashSet, so an activity pushed more than once is held only once.
	 */
	private Set activities;
	private MyActivityManager(){
		activities = new HashSet();
	}
	@Keep
	public static MyActivityManager getInstance(){
		if(instance == null){
			instance = new MyActivityManager();
		}
		return instance;
	}

	/**************
	 * 关闭与指定界面不同类的所有界面
	 */
	@Keep
	public void clearBackgroundActivity(Activity aty){
		for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
			Activity activity=(Activity)iterator.next();
			if(activity!=null&&aty!=null){
				try{
					 // Exact class comparison, so a subclass of aty's class counts as different
					 // and is finished.
					 if(!activity.getClass().equals(aty.getClass())){
						 activity.finish();
					 }
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
	@Keep
	public void exit() {
		for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
			Activity activity=(Activity)iterator.next();
			try{
				activity.finish();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		activities.clear();
	}
	@Keep
	public void popActivity(Activity activity) {
		if(activities.contains(activity)){
			activities.remove(activity);
		}
	}
	@Keep
	public void pushActivity(Activity activity) {
		activities.add(activity);
	}
}
