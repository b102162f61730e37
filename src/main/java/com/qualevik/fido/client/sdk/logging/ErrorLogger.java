package com.qualevik.fido.client.sdk.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The FIDO client's log: errors, plain log lines and debug lines under one tag.
 */
public class ErrorLogger
{
	private static final String TAG = "FidoSdk";

	public static void error(String message)
	{
		Log.e(TAG, message);
	}

	public static void log(String message)
	{
		Log.i(TAG, message);
	}

	public static void debug(String message)
	{
		Log.d(TAG, message);
	}

	public static String stackTraceOf(Throwable throwable)
	{
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static String getStackTraceString(Throwable throwable)
	{
		return Log.getStackTraceString(throwable);
	}
}
