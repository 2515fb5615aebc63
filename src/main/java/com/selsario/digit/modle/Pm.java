/*
 * Holds one private message: sender and recipient ids and names, time, text, type and a new flag,
 * all kept as strings. Fields start as "", so unset ones read as empty. msgtoid can only be set
 * here, while pmid, pmtype and touid can only be read.
 */
package com.selsario.digit.modle;

/** A private message of the old app, between msgfrom and tousername. */
public class Pm {
    private String authorid = "";
    private String dateline = "";
    private String message = "";
    private String msgfrom = "";
    private String msgfromid = "";
    private String msgtoid = "";
    /**
     * Named isNew because new is a Java keyword; it is reached through getNew and setNew.
     */
    private String isNew = "";
    private String pmid = "";
    private String pmtype = "";
    private String touid = "";
    private String tousername = "";

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgfrom() {
        return msgfrom;
    }

    public void setMsgfrom(String msgfrom) {
        this.msgfrom = msgfrom;
    }

    public String getMsgfromid() {
        return msgfromid;
    }

    public void setMsgfromid(String msgfromid) {
        this.msgfromid = msgfromid;
    }

    public void setMsgtoid(String msgtoid) {
        this.msgtoid = msgtoid;
    }

    public String getNew() {
        return isNew;
    }

    public void setNew(String isNew) {
        this.isNew = isNew;
    }

    public String getPmid() {
        return pmid;
    }

    public String getPmtype() {
        return pmtype;
    }

    public String getTouid() {
        return touid;
    }

    public String getTousername() {
        return tousername;
    }

    public void setTousername(String tousername) {
        this.tousername = tousername;
    }
}
