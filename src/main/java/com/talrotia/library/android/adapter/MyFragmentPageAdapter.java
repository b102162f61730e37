/*
 * Feeds a ViewPager from a list of fragments. Adds from instantiateItem and removes from
 * destroyItem go into one shared FragmentTransaction, which finishUpdate commits and executes at
 * the end of each pager update. setPrimaryItem hides the menu and visible hint of the previous
 * page, and shows them for the new page only while the parent fragment is itself user-visible.
 * getItemPosition always returns POSITION_NONE, so each notifyDataSetChanged makes the pager
 * destroy and re-create every page.
 */
package com.talrotia.library.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.LibUiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom implementation class, PagerAdapter viewpagerAdapter
 */
public class MyFragmentPageAdapter extends PagerAdapter {

	/**
	 * Holds the list passed to the constructor, not a copy, so instantiateItem's writes change the
	 * caller's list.
	 */
	private List fragments = new ArrayList();
	private final FragmentManager fragmentManager;
	/**
	 * Opened by the first add or remove in an update and set back to null after a successful
	 * commit.
	 */
	private FragmentTransaction currentTransaction = null;
	private Fragment currentPrimaryItem = null;
	private Fragment parentFragment;
	
	@Keep
	public MyFragmentPageAdapter(Fragment parentFragment,FragmentManager fm, List<? extends Fragment> fragments) {
		this.fragmentManager = fm;
		this.fragments = fragments;
		this.parentFragment = parentFragment;
	}
	
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
	  	if (currentTransaction == null) {  
	        currentTransaction = fragmentManager.beginTransaction();  
	    }  
	    currentTransaction.remove((Fragment) object);  
    }

	@Override
	public void finishUpdate(ViewGroup container) {
		// If there is a modification, then commit the modification
		if (currentTransaction != null) {

			// A detached parent fragment is tied back to LibUiUtils.currentActivity before the
			// commit.
			Activity activity = parentFragment.getActivity();
			if (activity == null) {
				LibUiUtils.reassociatedWithActivity(parentFragment,LibUiUtils.currentActivity);
			}

			try {
				// Allows commits after state has been saved. The field is cleared before executing
				// pending transactions so that later calls open a new transaction. On an exception
				// the stack trace is printed and the main menu is switched to key 3.
				currentTransaction.commitAllowingStateLoss();
				currentTransaction = null;
				fragmentManager.executePendingTransactions();
			} catch (Exception e) {
				e.printStackTrace();
				ModuleManager.changeMainMenu(3);
			}
		}
	}

	@Override  
	public int getCount() {
	    return fragments.size();
	}

	@Override  
	public boolean isViewFromObject(View view, Object object) {
		// Matches a page view to its fragment by identity with the fragment's root view.
		return ((Fragment) object).getView() == view;
	}
	public Fragment getItem(int position) {  
	    return  (Fragment) fragments.get(position);  
	}  
	
	@Override  
    public Object instantiateItem(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
	    Fragment fragment = getItem(position);  
	    
	    while(fragments.size() <= position){
	    	fragments.add(null);
	    }
	    
       // New pages start hidden; setPrimaryItem later marks the current one visible.
       fragment.setMenuVisibility(false);
	   fragment.setUserVisibleHint(false);
	   
	   fragments.set(position, fragment);
       // The fragment is added into the pager's own container by its view id.
       currentTransaction.add(container.getId(), fragment);
       return fragment;  
    }

	@Override  
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {  
        Fragment fragment = (Fragment) object;
    
        // Acts only when the primary page actually changes, so repeated calls for the same page do
        // nothing.
        if (fragment != currentPrimaryItem) {
           if (currentPrimaryItem != null) {
               currentPrimaryItem.setMenuVisibility(false);
               currentPrimaryItem.setUserVisibleHint(false);
           }
           
           if(fragment != null && parentFragment != null && parentFragment.getUserVisibleHint()) { 
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true); 
            }
   
           currentPrimaryItem = fragment;
           
        }
    }  
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
		
	}
}
