/*
 * Popup holding a seek bar that sets the news font level. Each user drag writes the progress into
 * NewsCache, recomputes its sizes, saves the level through SettingHelper and then tells the
 * registered FontChangeListener, if any, the new level and text level. The bar starts at the
 * stored level, and the popup is focusable and closes on an outside touch.
 */
package news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import account.NewsCache;
import app.resources.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.mq.setting.SettingHelper;

public class FontSizePopup extends PopupWindow {

	private View contentView;
	private SeekBar seekBar;
	private FontChangeListener fontChangeCallback;

	public FontSizePopup(Context context) {
		contentView = LayoutInflater.from(context).inflate(
				LayoutIds.com_talrotia_news_content_popup, null);

		initSeekBar();
		// This runs after the listener is attached, but the listener ignores it because fromUser
		// is false for a change made in code.
		seekBar.setProgress(account.NewsCache.levelIndex);

		setContentView(contentView);
		setWidth(LibUiUtils.displayHeight * 2 / 3);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(LibUiUtils.resources
				.getDrawable(DrawableIds.toast_frame_font_zoom_set));
	}

	private void initSeekBar() {
		seekBar = (SeekBar) contentView.findViewById(ViewIds.font_size_seekbar);
		seekBar.setOnSeekBarChangeListener(seekListener);

	}

	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				seekBar.setProgress(progress);
				// The popup's own bar writes levelIndex and any other bar passed here writes
				// textLevel; setLevel then runs with the updated value.
				if (seekBar == FontSizePopup.this.seekBar) {
					account.NewsCache.levelIndex = progress;
				} else {
					account.NewsCache.textLevel = progress;
				}
				account.NewsCache.setLevel();
				SettingHelper.changeNewsFontSize(NewsCache.levelIndex);
				if (fontChangeCallback != null) {
					fontChangeCallback.setFont(NewsCache.levelIndex, NewsCache.textLevel);
				}
			}
		}
	};

	public void setChangeFontCallBack(FontChangeListener callBack) {
		fontChangeCallback = callBack;
	}
	
	public interface FontChangeListener {
		public void setFont(int levelIndex, int textLevel);
	}
}
