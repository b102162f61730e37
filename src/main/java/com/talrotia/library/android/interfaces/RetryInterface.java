/*
 * Retry hooks: start a retry, signal that it finished, and set a margin.
 */
package com.talrotia.library.android.interfaces;

public interface RetryInterface{
	void retry();
	void retryFinish();
	void setMargin(int margin);
}
