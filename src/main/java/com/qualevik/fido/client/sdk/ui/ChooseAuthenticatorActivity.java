package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.registry.AuthenticatorRegistry;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

/**
 * Lets the user pick one of the authenticator sets a request allows. The sets come in as AAIDs;
 * the chosen set goes back as the "chosenAuthenticatorSet" string array, or no extra on cancel.
 */
public class ChooseAuthenticatorActivity extends BaseUIActivity
{
	public static final String EXTRA_AUTHENTICATOR_SETS = "authenticatorSets";
	public static final String EXTRA_CHOSEN_AUTHENTICATOR_SET = "chosenAuthenticatorSet";

	private final Gson gson = new Gson();
	private String[][] aaidSets;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_authenticator);
		setFinishOnTouchOutside(false);

		aaidSets = gson.fromJson(getIntent().getStringExtra(EXTRA_AUTHENTICATOR_SETS), String[][].class);

		String[] titles = new String[aaidSets.length];
		for (int i = 0; i < aaidSets.length; i++)
		{
			StringBuilder title = new StringBuilder();
			for (String aaid : aaidSets[i])
			{
				Authenticator authenticator = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);
				if (title.length() > 0)
				{
					title.append(" + ");
				}
				title.append(authenticator != null && authenticator.getTitle() != null ? authenticator.getTitle() : aaid);
			}
			titles[i] = title.toString();
		}

		ListView list = (ListView) findViewById(R.id.list_view_authenticators);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent result = new Intent();
				result.putExtra(EXTRA_CHOSEN_AUTHENTICATOR_SET, aaidSets[position]);
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});

		Button cancel = (Button) findViewById(R.id.choose_authenticator_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				setResult(Activity.RESULT_OK, new Intent());
				finish();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
	}
}
