/*
 * Holds seven String values: OutletID, PlugName, MsgType, MsgContent, MsgTo, RecTime and PushID.
 * They are filled by the seven-argument constructor or by setters on an empty instance. Values are
 * stored and returned as given, and no field is checked against a fixed set or format.
 */
package com.telroria.opureapp.contact;

public class Plug_Notify {
    private String OutletID;
    private String PlugName;
    private String MsgType;
    private String MsgContent;
    private String MsgTo;
    private String RecTime;
    private String PushID;

    /**
     * PushID is the last argument, after RecTime. The this. qualifiers are optional here because
     * each parameter differs from its field in first-letter case.
     */
    public Plug_Notify(String outletID, String plugName, String msgType, String msgContent, String msgTo, String recTime, String pushID) {
        this.OutletID = outletID;
        this.PlugName = plugName;
        this.MsgType = msgType;
        this.MsgContent = msgContent;
        this.MsgTo = msgTo;
        this.RecTime = recTime;
        this.PushID = pushID;
    }

    /**
     * All seven fields start null until set.
     */
    public Plug_Notify() {
    }

    public String getOutletID() {
        return OutletID;
    }

    public void setOutletID(String outletID) {
        OutletID = outletID;
    }

    public String getPlugName() {
        return PlugName;
    }

    public void setPlugName(String plugName) {
        PlugName = plugName;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }

    public String getMsgContent() {
        return MsgContent;
    }

    public void setMsgContent(String msgContent) {
        MsgContent = msgContent;
    }

    public String getMsgTo() {
        return MsgTo;
    }

    public void setMsgTo(String msgTo) {
        MsgTo = msgTo;
    }

    public String getRecTime() {
        return RecTime;
    }

    public void setRecTime(String recTime) {
        RecTime = recTime;
    }

    public String getPushID() {
        return PushID;
    }

    public void setPushID(String pushID) {
        PushID = pushID;
    }
}
