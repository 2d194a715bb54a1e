/*
 * Holds one member entry as four strings: afirm, amob, amcode and abal, each empty until its
 * setter runs.
 */
package com.norvalia.GetSet;

public class AutocompletetextviewGeSe {

    private String afirm = "";
    private String amob = "";
    private String amcode = "";
    private String abal = "";

    public String getAfirm() {
        return afirm;
    }

    public void setAfirm(String afirm) {
        this.afirm = afirm;
    }

    public String getAmob() {
        return amob;
    }

    public void setAmob(String amob) {
        this.amob = amob;
    }

    public String getAmcode() {
        return amcode;
    }

    public void setAmcode(String amcode) {
        this.amcode = amcode;
    }

    public String getAbal() {
        return abal;
    }

    public void setAbal(String abal) {
        this.abal = abal;
    }

    /** The text a member box shows once this member is picked: the firm name. */
    @Override
    public String toString() {
        // An ArrayAdapter filters and displays by toString, so matching and display use the firm
        // name only, never the mobile or code.
        return afirm;
    }
}
