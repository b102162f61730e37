package com.qualevik.fido.client.sdk.transaction;

import android.graphics.Bitmap;

/**
 * A transaction decoded for display: its text or image, or the message explaining why it could
 * not be decoded.
 */
public class TransactionContent
{
	public enum Type
	{
		Unknown, PngImage, Text
	}

	private final Type type;
	private final String text;
	private final Bitmap image;
	private final String errorMessage;

	public TransactionContent(String text)
	{
		this.type = Type.Text;
		this.text = text;
		this.image = null;
		this.errorMessage = null;
	}

	public TransactionContent(Type type, Bitmap image)
	{
		this.type = type;
		this.text = null;
		this.image = image;
		this.errorMessage = null;
	}

	public TransactionContent(Type type, String errorMessage)
	{
		this.type = type;
		this.text = null;
		this.image = null;
		this.errorMessage = errorMessage;
	}

	public Type getType()
	{
		return type;
	}

	public String getText()
	{
		return text;
	}

	public Bitmap getImage()
	{
		return image;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public boolean isError()
	{
		return errorMessage != null;
	}
}
