/*
 * Holds one charge slab as strings: type, subtype, minimum and maximum amount, charge type and
 * charge amount. Every field starts as an empty string, and nothing here parses or checks the
 * values, so callers convert and compare the amounts themselves.
 */
package com.garrolor;

/**
 * One online top-up charge slab. maxamt is also a public field, so Kotlin reads it as a property.
 */
public class CFChargeGeSe {

    private String type = "";
    private String subtype = "";
    private String minamt = "";
    public String maxamt = "";
    private String chgtype = "";
    private String chgamt = "";

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public String getsubtype() {
        return subtype;
    }

    public void setsubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getminamt() {
        return minamt;
    }

    public void setminamt(String minamt) {
        this.minamt = minamt;
    }

    public void setmaxamt(String maxamt) {
        this.maxamt = maxamt;
    }

    public void setchgtype(String chgtype) {
        this.chgtype = chgtype;
    }

    public String getchgamt() {
        return chgamt;
    }

    public void setchgamt(String chgamt) {
        this.chgamt = chgamt;
    }
}
