package com.galberio.galberio.Utilities.drawer_helper;

/**
 * One row of the navigation drawer: its title and the icons shown when it is not and when it is
 * the checked row. An icon of 0 means the row shows no icon.
 */
public class NavDrawerItem {
    private String title;
    private int icon;
    private int selectedIcon;

    public NavDrawerItem(String title, int icon, int selectedIcon) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }
}
