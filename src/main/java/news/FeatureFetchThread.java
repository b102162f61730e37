/*
 * Turns a feature response into page content away from the main thread. The parsed body is cached
 * in the fragment under its news id, then posted to the fragment's handler as message 2015, with
 * the request code in arg2.
 */
package news;

import android.os.Message;

import app.news.NewsResponseParser;

import java.util.HashMap;

class FeatureFetchThread extends Thread {
    final FeatureRequestCallback callback;
    final String content;

    FeatureFetchThread(FeatureRequestCallback callback, String content) {
        this.callback = callback;
        this.content = content;
    }

    @Override
    public void run() {
        HashMap<String, Object> parsed = NewsResponseParser.getFeatureContent(this.content);
        try {
            String body = (String) parsed.get("content");
            String newsId = (String) parsed.get("newsid");
            String headline = (String) parsed.get("hl");
            // A missing or empty body ends the run with no cache entry and no message.
            if (body == null || "".equals(body)) return;
            NewsContentFragment2.getContentCache(this.callback.fragment).put(newsId, body);
            Message msg = this.callback.fragment.mHandler.obtainMessage();
            msg.what = 2015;
            msg.arg2 = this.callback.requestCode;
            msg.obj = body;
            if (headline != null && !"".equals(headline)) {
                // Staged before sendMessage so that _refreshUI finds it when it handles the
                // message.
                NewsContentFragment2.setPendingHeadline(this.callback.fragment, headline);
            }
            this.callback.fragment.mHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
