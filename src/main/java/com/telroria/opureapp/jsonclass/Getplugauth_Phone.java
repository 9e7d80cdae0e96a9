/*
 * Mutable holder for one authorization entry: eleven String fields with a getter and setter each,
 * the same fields in the same order as GetAuthorizeU but with no id. Nothing is parsed, checked or
 * converted, so flag and time values keep the string form they were given.
 */
package com.telroria.opureapp.jsonclass;

public class Getplugauth_Phone {
    private String userName;
    /**
     * adminFlag holds text, not a boolean, so any test on it is a string comparison that depends
     * on the exact form the record was given.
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
     * The eleven arguments are positional Strings, so swapping two, such as fname and friend,
     * still compiles and fills the wrong fields. Match the order userName, adminFlag, outletID,
     * friend, fname, device, aucode, recTime, wifissid, pic, dataUpdate.
     */
    public Getplugauth_Phone(String userName, String adminFlag,
                             String outletID, String friend, String fname, String device,
                             String aucode, String recTime, String wifissid, String pic,
                             String dataUpdate) {
        super();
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
     * Every field stays null until a setter runs, so readers must handle null from any getter.
     */
    public Getplugauth_Phone() {
        super();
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
