/*
 * Exposes LibPullToRefreshLayout under this package, adding nothing beyond the XML-inflation
 * constructor.
 */
package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;

import com.talrotia.library.component.LibPullToRefreshLayout;

public class PullToRefreshLayout extends LibPullToRefreshLayout{

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
