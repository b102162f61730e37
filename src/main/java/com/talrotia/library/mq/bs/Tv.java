/*
 * Plays the video at the "url" intent extra in a VideoView that has a media controller. A
 * cancelable "Loading..." dialog covers the start and is dismissed when the player is prepared or
 * reports an error.
 */
package com.talrotia.library.mq.bs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.talrotia.library.mq.basefragments.BaseThemeActivity;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

public class Tv extends BaseThemeActivity {

	VideoView video_tv;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.tv_main);
		Intent intent = getIntent();
		String uri = intent.getStringExtra("url");
		
		video_tv = (VideoView) findViewById(ViewIds.video_tv);
		video_tv.setVideoURI(Uri.parse(uri));
		
		video_tv.setMediaController(new MediaController(this));
		video_tv.requestFocus();
		video_tv.start();
		
		// The dialog is indeterminate and cancelable. It is shown right after start() and closed
		// by whichever listener below fires first.
		progressDialog = ProgressDialog.show(Tv.this, null, "Loading...", true, true);
		video_tv.setOnPreparedListener(new MediaPlayer.OnPreparedListener () {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressDialog.dismiss();
			}
		});
		video_tv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				progressDialog.dismiss();
				// Returning false leaves VideoView's default error handling in place after the
				// dialog is closed.
				return false;
			}
		});

	}

}
