package com.qualevik.fido.client.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualevik.fido.client.sdk.model.AccountInfo;

/**
 * Lists accounts by user name.
 */
public class AccountInfoAdapter extends ArrayAdapter<AccountInfo>
{
	public AccountInfoAdapter(Context context, AccountInfo[] accounts)
	{
		super(context, android.R.layout.simple_list_item_1, accounts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getUserName());
		return view;
	}
}
