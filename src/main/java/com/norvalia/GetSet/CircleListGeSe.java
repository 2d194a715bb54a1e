/*
 * Holds a single string, circleName, which is empty until setCircleName stores a value.
 */
package com.norvalia.GetSet;

public class CircleListGeSe {

    private String circleName = "";

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
