/*
 * Holds the title and icon of one drawer menu row, each behind a getter and a setter.
 */
package com.norvalia.GetSet;

public class drawer_listview_item {

    private String drawerMenuTitle = "";
    /**
     * This field has no initializer, so an unset icon reads as 0, while the title starts as empty
     * text.
     */
    private int drawerMenuIcon;

    public String getDrawerMenuTitle() {
        return drawerMenuTitle;
    }

    public void setDrawerMenuTitle(String drawerMenuTitle) {
        this.drawerMenuTitle = drawerMenuTitle;
    }

    public int getDrawerMenuIcon() {
        return drawerMenuIcon;
    }

    public void setDrawerMenuIcon(int drawerMenuIcon) {
        this.drawerMenuIcon = drawerMenuIcon;
    }
}
