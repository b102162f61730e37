/*
 * Captures the current activity's whole window to .talrotia/screen.png under the app files
 * directory and returns that file. captureScreen hides the back-title and search views, plus the
 * refresh and quick-quote views if they were visible. It then draws the decor view through its
 * drawing cache, copies the bitmap and shows those views again. The static fields carry the views
 * and their visibility between the hide call and the restore call.
 */
package com.talrotia.library.mq.quote.cnapp;

import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ScreenShot {

	private static View backTitleView,searchView,refreshView,quickQuoteView;
	/**
	 * These flags stop a refresh or quick-quote view that was already hidden before capture from
	 * being made visible afterwards.
	 */
	private static boolean refreshVisible,quickQuoteVisible;

	private static void saveBitmap(Bitmap bm, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// A null bitmap still leaves an empty file at the path.
			if(bm != null){
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			}
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void setHeaderVisibility(int visibility){
		if(backTitleView!=null)
			backTitleView.setVisibility(visibility);
		if(searchView!=null)
			searchView.setVisibility(visibility);
		if(refreshView!=null && refreshVisible)
			refreshView.setVisibility(visibility);
		if(quickQuoteView!=null && quickQuoteVisible)
			quickQuoteView.setVisibility(visibility);
	}

	private static Bitmap captureScreen() {
		Window window = AuxiliaryUtil.getCurActivity().getWindow();
		View view = window.getDecorView();
		backTitleView = view.findViewById(ViewIds.back_title);
		searchView = view.findViewById(ViewIds.search);
		refreshView = view.findViewById(ViewIds.refresh);
		quickQuoteView = view.findViewById(ViewIds.quickQuote);
		refreshVisible = refreshView !=null && refreshView.getVisibility() == View.VISIBLE;
		quickQuoteVisible = quickQuoteView!=null && quickQuoteView.getVisibility() == View.VISIBLE;
		setHeaderVisibility(View.INVISIBLE);
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// Copying the cache lets the bitmap survive destroyDrawingCache on the next line.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.destroyDrawingCache();
		setHeaderVisibility(View.VISIBLE);
		return bitmap;
	}

	public static File shoot() 
	{
		File sdRoot = new File(LibUiUtils.appContext.getFilesDir(), ".talrotia");
		if (!sdRoot.exists()) {
			// mkdir creates only this single folder, inside the files directory that the platform
			// provides.
			sdRoot.mkdir();
		}
		// The same path is overwritten on every shot.
		File r = new File(sdRoot, "screen.png");
		Bitmap bm = captureScreen();
		saveBitmap(bm, r);
		return r;
	}
}
