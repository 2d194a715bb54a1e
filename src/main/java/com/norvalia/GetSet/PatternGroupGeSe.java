/*
 * Holds three id and name pairs as strings: patternid and patternname, groupid and groupname, and
 * schemeid and schemename. Each starts empty.
 */
package com.norvalia.GetSet;

public class PatternGroupGeSe {

    /**
     * Every field is set on its own, so nothing here ensures that a groupid or schemeid belongs to
     * the patternid it sits beside. A caller must set each id together with its name.
     */
    private String patternid = "";
    private String patternname = "";
    private String groupid = "";
    private String groupname = "";
    private String schemeid = "";
    private String schemename = "";

    public String getPatternid() {
        return patternid;
    }

    public void setPatternid(String patternid) {
        this.patternid = patternid;
    }

    public String getPatternname() {
        return patternname;
    }

    public void setPatternname(String patternname) {
        this.patternname = patternname;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getSchemeid() {
        return schemeid;
    }

    public void setSchemeid(String schemeid) {
        this.schemeid = schemeid;
    }

    public String getSchemename() {
        return schemename;
    }

    public void setSchemename(String schemename) {
        this.schemename = schemename;
    }
}
