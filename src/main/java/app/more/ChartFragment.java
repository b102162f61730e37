package app.more;

import android.content.Context;

import com.talrotia.library.mq.bs.more.Menu;

/**
 * Titles of the entries of the "more" popup menu.
 */
public class ChartFragment {
    /**
     * The entry's title in the context's current language.
     */
    public static String getMenuTitle(Menu menu, Context context) {
        return context.getString(menu.getStringRes());
    }
}
