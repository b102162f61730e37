package com.talrotia.library.utilities;

/**
 * One tab of the main screen's bottom bar: the menu id that ModuleManager maps to a fragment, the
 * string id of its label and the drawable id of its icon.
 */
public class MenuStruct {
    private final int menuId;
    private final int nameRes;
    private final int icon;

    public MenuStruct(int menuId, int nameRes, int icon) {
        this.menuId = menuId;
        this.nameRes = nameRes;
        this.icon = icon;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIcon() {
        return icon;
    }
}
