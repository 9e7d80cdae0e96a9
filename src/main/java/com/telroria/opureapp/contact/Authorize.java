/*
 * Holds one record of nine String values linking a user name, a plug and outlet, a device and an
 * authorization state. It has a no-argument constructor, a constructor taking every value, and a
 * getter and setter per field. Nothing is checked or converted, so null or empty text passes
 * through unchanged, and an unset field reads back as null.
 */
package com.telroria.opureapp.contact;

public class Authorize {
    private String User_Name;
    private String PlugName;
    private String Outlet_ID;
    private String Admin_Flag;
    private String Friend;
    private String FName;
    private String Device;
    private String IS_Authed;
    private String Rec_Time;

    public Authorize() {
    }

    /**
     * Arguments are assigned positionally in field order. Every parameter is a String, so two
     * swapped arguments still compile and are stored in the wrong fields.
     */
    public Authorize(String user_Name, String plugName, String outlet_ID, String admin_Flag, String friend, String FName, String device, String IS_Authed, String rec_Time) {
        User_Name = user_Name;
        PlugName = plugName;
        Outlet_ID = outlet_ID;
        Admin_Flag = admin_Flag;
        Friend = friend;
        // This parameter has exactly the field's name, so this. is required here and for
        // IS_Authed. Without it the parameter is assigned to itself and the field stays null.
        this.FName = FName;
        Device = device;
        this.IS_Authed = IS_Authed;
        Rec_Time = rec_Time;
    }

    public String getUser_Name() {
        return User_Name;
    }

    public void setUser_Name(String user_Name) {
        User_Name = user_Name;
    }

    public String getPlugName() {
        return PlugName;
    }

    public void setPlugName(String plugName) {
        PlugName = plugName;
    }

    public String getOutlet_ID() {
        return Outlet_ID;
    }

    public void setOutlet_ID(String outlet_ID) {
        Outlet_ID = outlet_ID;
    }

    public String getAdmin_Flag() {
        return Admin_Flag;
    }

    public void setAdmin_Flag(String admin_Flag) {
        Admin_Flag = admin_Flag;
    }

    public String getFriend() {
        return Friend;
    }

    public void setFriend(String friend) {
        Friend = friend;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public String getIS_Authed() {
        return IS_Authed;
    }

    public void setIS_Authed(String IS_Authed) {
        this.IS_Authed = IS_Authed;
    }

    public String getRec_Time() {
        return Rec_Time;
    }

    public void setRec_Time(String rec_Time) {
        Rec_Time = rec_Time;
    }
}
