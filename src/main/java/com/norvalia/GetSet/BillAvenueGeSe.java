/*
 * Pairs two strings, amtname and amtvalue, as a name and a value. Both are empty until set.
 */
package com.norvalia.GetSet;

public class BillAvenueGeSe {

    private String amtname = "";
    private String amtvalue = "";

    public String getAmtname() {
        return amtname;
    }

    public void setAmtname(String amtname) {
        this.amtname = amtname;
    }

    public String getAmtvalue() {
        return amtvalue;
    }

    public void setAmtvalue(String amtvalue) {
        this.amtvalue = amtvalue;
    }
}
