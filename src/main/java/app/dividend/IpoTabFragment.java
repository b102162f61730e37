/*
 * Hosts the IPO pages as tabs in a ViewPager with a tab strip. onCreateView inflates the layout
 * and calls initViews, which creates the page adapter over subFragments and then calls
 * initSubMenu. initSubMenu rebuilds the page list, sets the adapter and picks the starting tab.
 * childFM tracks the currently selected page and receives the visibility hint passed to this
 * fragment. changeSubMenu moves both selectedIndex and the strip to another page.
 */
package app.dividend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.talrotia.request.LibraryFacade;
import app.resources3.ArrayIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.delta_asia.DeltaAsiaWebViewFragment;
import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.adapter.MyFragmentPageAdapter;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TabPagerStrip;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.basefragments.TabbedFragment;

public class IpoTabFragment extends TabbedFragment{
    public int selectedIndex = 0;
    /**
     * The starting tab is kept in a field, not in the arguments Bundle, which is left empty.
     */
    public static IpoTabFragment newInstance(int selectedIndex) {
        Bundle args = new Bundle();
        IpoTabFragment fragment = new IpoTabFragment();
        fragment.setArguments(args);
        fragment.selectedIndex = selectedIndex;
        return fragment;
    }

    @Override
    public void setCurrentMainFragment() {
    }

    @Override
    public void changeSubMenu(int index) {
        // Indices at or past the page count are ignored, leaving the current tab as it is.
        if(index>=subFragments.size()) return;
        selectedIndex = index;
        childFM = (RefreshContentFragment) subFragments.get(selectedIndex);
        tabStrip.setCurrentItem(selectedIndex);
    }

    @Override
    protected void initScoll(int subIndex) {
        // After the clear in initSubMenu, page order here fixes the tab indices: 0 prelisting, 1
        // news, 2 and 3 web pages, 4 the listed page; titles are matched to pages by position.
        titles = LibUiUtils.resources.getStringArray(ArrayIds.com_talrotia_calendar_eIPO_array);
        
        
        subFragments.add(new PrelistingIpoFragment());
        subFragments.add(new IpoNewsFragment());
        // Without a login, both web pages are created with an empty URL.
        subFragments.add(LibraryFacade.isLoginOn() ? DeltaAsiaWebViewFragment.newInstance(DeltaAsiaWebViewUrl.Content.EIPO_OVERVIEW.getUrl()) : DeltaAsiaWebViewFragment.newInstance(""));
        subFragments.add(LibraryFacade.isLoginOn() ? DeltaAsiaWebViewFragment.newInstance(DeltaAsiaWebViewUrl.Content.EIPO_SUBRECORD.getUrl()) : DeltaAsiaWebViewFragment.newInstance(""));
        
        if(ConfigurationUtils.isHkQuoteTypeSs()){
            subFragments.add(new IpoListedFragment());
        }else{
            subFragments.add(new ListedIpoFragment());
        }
        
    }
    @Override
    protected void initSubMenu(int subIndex) {
        // Clearing first keeps repeated calls from adding a second set of pages.
        subFragments.clear();
        initScoll(subIndex);
        viewPager.setAdapter(pageAdapter );
        
        // A pending tab index is used once and then reset to -1; it decides both selectedIndex
        // and the page shown.
        if(LibUiUtils.pendingTabIndex!=-1){
            subIndex = selectedIndex = LibUiUtils.pendingTabIndex;
            LibUiUtils.pendingTabIndex =-1;
        }
        // Example: with pendingTabIndex 3, page 3 becomes childFM and the strip shows it, whatever
        // subIndex was passed in.
        childFM = (RefreshContentFragment) subFragments.get(subIndex);
        tabStrip.setTitles(viewPager,titles,tabFlags);
        tabStrip.setCurrentItem(subIndex);
    }

    protected void initViews(){
        tabStrip = (TabPagerStrip) view.findViewById(ViewIds.id_tab);
        viewPager = (ViewPager) view.findViewById(ViewIds.viewpage);
        // The adapter holds the subFragments list before it is filled; initSubMenu fills it before
        // setAdapter is called.
        pageAdapter = new MyFragmentPageAdapter(this, getChildFragmentManager(), subFragments);
        viewPager.addOnPageChangeListener(pageChangeListener);
        initSubMenu(selectedIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LayoutIds.com_talrotia_tab_viewpager_layout, null);
        initViews();
        return view;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	 if(childFM!=null){
         	childFM.setUserVisibleHint(isVisibleToUser);
         }
    }

}
