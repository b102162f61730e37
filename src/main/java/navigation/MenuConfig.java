package navigation;

import java.util.ArrayList;
import java.util.List;

import app.resources3.DrawableIds;
import app.resources3.StringIds;

import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.utilities.MenuStruct;

/**
 * The main screen's bottom bar. MainActivity builds one tab per entry, in this order, and adds the
 * More button after them. Positions 0 and 3 hold the two tabs that need a trade login (trade, cash
 * in/out), which MainActivity marks while a login waits for its second factor.
 */
public final class MenuConfig {
    public static List<MenuStruct> menuList = new ArrayList<>();

    private MenuConfig() {
    }

    /**
     * Rebuilds the list, so that labels are read again after a change of language or theme.
     */
    public static void init() {
        List<MenuStruct> list = new ArrayList<>();
        list.add(new MenuStruct(ModuleManager.TRADE, StringIds.com_talrotia_menu_trade, DrawableIds.menu_trade));
        list.add(new MenuStruct(3, StringIds.com_talrotia_menu_quote, DrawableIds.menu_quote));
        list.add(new MenuStruct(ModuleManager.NEWS, StringIds.com_talrotia_menu_news, DrawableIds.menu_news));
        list.add(new MenuStruct(2, StringIds.com_talrotia_menu_cashinout, DrawableIds.menu_depositmoney));
        list.add(new MenuStruct(ModuleManager.IPO, StringIds.com_talrotia_menu_ipo, DrawableIds.menu_ipotrade));
        // Tab 1, the account-opening page, which the login popup's "open account" link selects;
        // logged in with streaming quotes, ModuleManager builds no page for it.
        if (!(LibUiUtils.useDynamicToken && ConfigurationUtils.isHkQuoteTypeSs())) {
            list.add(new MenuStruct(1, StringIds.com_talrotia_menu_openacc, DrawableIds.menu_account));
        }
        menuList = list;
    }
}
