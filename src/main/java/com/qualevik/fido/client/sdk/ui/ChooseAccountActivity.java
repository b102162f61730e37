/*
 * Shows a list of accounts passed in as JSON under EXTRA_USER_ACCOUNT_INFOS. Tapping an account
 * returns it as JSON under EXTRA_CHOSEN_USER_ACCOUNT with RESULT_OK. The cancel button also
 * finishes with RESULT_OK, but with no extra, so callers tell a cancel apart by the missing extra.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

public class ChooseAccountActivity extends BaseUIActivity
{
	public static final String EXTRA_USER_ACCOUNT_INFOS = "userAccountInfos";
	public static final String EXTRA_CHOSEN_USER_ACCOUNT = "chosenUserAccount";

	private Gson gson = new Gson();
	private AccountInfo[] accounts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_account);

		// With outside touches and back both disabled, the activity can close only by picking an
		// account, pressing cancel, or receiving the base class's cancel event. That last route
		// finishes without setResult, so the caller gets RESULT_CANCELED.
		setFinishOnTouchOutside(false);
		
		Bundle extras = getIntent().getExtras();
		String accountInfosStr = extras.getString(EXTRA_USER_ACCOUNT_INFOS);
		accounts = gson.fromJson(accountInfosStr, AccountInfo[].class);

		ListView userAccounts = (ListView)findViewById(R.id.list_view_user_accounts);
		userAccounts.setAdapter(new AccountInfoAdapter(this, accounts));

		userAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent resultIntent = new Intent();
				// The list position indexes the accounts array directly, because the adapter was
				// built from that same array.
				resultIntent.putExtra(EXTRA_CHOSEN_USER_ACCOUNT, gson.toJson(accounts[position]));

				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});

		Button cancel = (Button)findViewById(R.id.choose_user_account_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finishWithEmptyResult();
			}
		});
	}


	private void finishWithEmptyResult()
	{
		Intent resultIntent = new Intent();
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	
	/**
	 * super is not called, so the back button does nothing.
	 */
	@Override
	public void onBackPressed()
	{
	}
}
