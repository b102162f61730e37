/*
 * Base for SDK activities that close themselves when EVENT_CANCEL_SDK_UI is posted through the
 * shared EventHandler. The receiver is registered in onCreate and unregistered in onDestroy, so
 * destroyed activities stop receiving events.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.qualevik.sdk.authenticator.util.EventHandler;
import com.qualevik.sdk.authenticator.util.EventReceiver;

public abstract class BaseUIActivity extends AppCompatActivity
{
	public static final String EVENT_CANCEL_SDK_UI = "CancelSdkUi";

	private final EventReceiver cancelReceiver = new EventReceiver() {
		@Override
		public void onEventReceived(String name, Bundle bundle)
		{
			// Events with any other name are ignored.
			if(name.equals(EVENT_CANCEL_SDK_UI))
			{
				finish();
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Register to receive cancel UI events
		EventHandler.getInstance(this).register(cancelReceiver);
	}

	@Override
	protected void onDestroy()
	{
		EventHandler.getInstance(this).unregister(cancelReceiver);
		super.onDestroy();
	}
}
