/*
 * Pairs an int icon with a title; the constructor sets both, and both stay public for direct
 * access.
 */
package com.norvalia.GetSet;

public class listview_data {

    public int icon;
    public String title;

    public listview_data(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
