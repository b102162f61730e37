package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * A piece of SDK UI that runs as an activity started for a result from the app's activity; the
 * app passes the results back through processActivityResult.
 */
public abstract class AbstractFidoSdkUI
{
	private final Activity activity;
	private final int requestCode;

	public AbstractFidoSdkUI(Activity activity, int requestCode)
	{
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public int getRequestCode()
	{
		return requestCode;
	}

	/**
	 * True while there is an activity to start the UI from.
	 */
	public boolean isInitialised()
	{
		return activity != null && !activity.isFinishing();
	}

	public abstract void processActivityResult(int requestCode, int resultCode, Intent data);
}
