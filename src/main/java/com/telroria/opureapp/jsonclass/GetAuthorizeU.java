/*
 * Mutable holder for one authorization record. It has twelve String fields, each with a getter and
 * setter, filled either by the all-argument constructor or field by field after the empty one. No
 * value is parsed, checked or converted, so flags and times stay in whatever string form they were
 * given, and any field may be null. It carries the same fields as Getplugauth_Phone plus id.
 */
package com.telroria.opureapp.jsonclass;

public class GetAuthorizeU {
    private String id;
    private String userName;
    /**
     * adminFlag holds text, not a boolean, so any test on it is a string comparison that depends
     * on the exact form stored.
     */
    private String adminFlag;
    private String outletID;
    private String friend;
    private String fname;
    private String device;
    private String aucode;
    private String recTime;
    private String wifissid;
    private String pic;
    private String dataUpdate;
    /**
     * The arguments are positional and all Strings, so swapping two, say outletID and friend,
     * still compiles and silently stores each in the other's field; keep call sites in exactly
     * this order.
     */
    public GetAuthorizeU(String id, String userName, String adminFlag,
                         String outletID, String friend, String fname, String device,
                         String aucode, String recTime, String wifissid, String pic,
                         String dataUpdate) {
        super();
        this.id = id;
        this.userName = userName;
        this.adminFlag = adminFlag;
        this.outletID = outletID;
        this.friend = friend;
        this.fname = fname;
        this.device = device;
        this.aucode = aucode;
        this.recTime = recTime;
        this.wifissid = wifissid;
        this.pic = pic;
        this.dataUpdate = dataUpdate;
    }
    /**
     * Every field stays null until its setter runs, so readers must handle null from any getter.
     */
    public GetAuthorizeU() {
        super();
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getAdminFlag() {
        return adminFlag;
    }
    public void setAdminFlag(String adminFlag) {
        this.adminFlag = adminFlag;
    }
    public String getOutletID() {
        return outletID;
    }
    public void setOutletID(String outletID) {
        this.outletID = outletID;
    }
    public String getFriend() {
        return friend;
    }
    public void setFriend(String friend) {
        this.friend = friend;
    }
    public String getFname() {
        return fname;
    }
    public void setFname(String fname) {
        this.fname = fname;
    }
    public String getDevice() {
        return device;
    }
    public void setDevice(String device) {
        this.device = device;
    }
    public String getAucode() {
        return aucode;
    }
    public void setAucode(String aucode) {
        this.aucode = aucode;
    }
    public String getRecTime() {
        return recTime;
    }
    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }
    public String getWifissid() {
        return wifissid;
    }
    public void setWifissid(String wifissid) {
        this.wifissid = wifissid;
    }
    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public String getDataUpdate() {
        return dataUpdate;
    }
    public void setDataUpdate(String dataUpdate) {
        this.dataUpdate = dataUpdate;
    }



}
