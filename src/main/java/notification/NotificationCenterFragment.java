/*
 * Hosts the notification screen. It inflates the main layout, adds an ad unless ads are hidden,
 * wires the title back button and places a NotificationNewsFragment into the content container.
 * Quote refreshes are forwarded to that child, and a system back press returns to the last main
 * menu.
 */
package notification;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.BaseFragment;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;

import java.util.List;

import app.talrotia.storage.QuoteItem;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class NotificationCenterFragment extends BaseFragment{
	private ImageView backButton;
	public RefreshContentFragment contentFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is stored in the inherited field before initViews runs, because initViews
		// returns early when that field is null.
		this.view = inflater.inflate(LayoutIds.com_talrotia_notification_center_main, null,false);
		if (!LibUiUtils.hideAd) {
			super.addAd(view);
		}
		initViews();
		return view;
	}
	
	@Override
	public boolean onBackPressed() {
		// Returning true consumes the back press after switching to ModuleManager.lastMenuId.
		ModuleManager.changeMainMenu(ModuleManager.lastMenuId);
		return true;
	}
	@Override
	public void _refreshUI(Message msg) {
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void changeMenu(int position) {
		super.changeMenu(position);
	}
	private void initViews() {
		if (this.view == null)
			return ;
		backButton = view.findViewById(ViewIds.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.setGAevent("Back", "Back_button");
				// The on-screen back button finishes the whole hosting activity, unlike the system
				// back press, which only changes the menu.
				getActivity().finish();
			}
		});
		LibUiUtils.reSizeView(backButton, AuxiliaryUtil.titleIconSize,AuxiliaryUtil.titleIconSize);
		contentFragment = new NotificationNewsFragment();
		LibUiUtils.switchFragment(this, ViewIds.content, (NotificationNewsFragment)contentFragment);
	}
	
	@Override
	public void _refresh(List<QuoteItem> quotes) {
		// contentFragment is only set in initViews, so any refresh that arrives before the view is
		// created is dropped.
		if(contentFragment!=null){
			contentFragment._refresh(quotes);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtil.setGAscreen("Notification Centre");
	}
}
