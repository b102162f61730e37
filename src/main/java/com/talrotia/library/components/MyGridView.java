package com.talrotia.library.components;

import android.content.Context;
import android.util.AttributeSet;

import com.talrotia.library.component.LibMyGridView;

/**
 * Exposes the library full-height grid under this package.
 */
public class MyGridView extends LibMyGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
