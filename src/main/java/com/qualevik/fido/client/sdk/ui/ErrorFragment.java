package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The page shown when a capture page could not be set up: the error message from the arguments
 * ("extra.error.message").
 */
public class ErrorFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		TextView message = new TextView(inflater.getContext());
		message.setGravity(Gravity.CENTER);
		Bundle arguments = getArguments();
		if (arguments != null)
		{
			message.setText(arguments.getString("extra.error.message"));
		}
		return message;
	}
}
