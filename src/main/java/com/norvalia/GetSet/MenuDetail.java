/*
 * Pairs menuName with an int imageId. imageId is 0 until setImageId runs.
 */
package com.norvalia.GetSet;

public class MenuDetail {

    private String menuName = "";
    private int imageId;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
