/*
 * Holds seven String values about one user: ID, two token fields, phone, name, and the two fields
 * SmsCode_Server and SmsCode_User. The class stores and returns each value as given and has no
 * logic that compares the two code fields.
 */
package com.telroria.opureapp.contact;

public class Member {
    private String UserID;
    private String UserToken;
    private String DeviceToken;
    private String Phone;
    private String Name;
    private String SmsCode_Server;
    private String SmsCode_User;

    /**
     * Parameter names differ from field names only in first-letter case, so plain assignment
     * reaches the fields. The server code comes before the user code, and both are Strings, so
     * swapping them compiles unnoticed.
     */
    public Member(String userID, String userToken, String deviceToken, String phone, String name, String smsCode_Server, String smsCode_User) {
        UserID = userID;
        UserToken = userToken;
        DeviceToken = deviceToken;
        Phone = phone;
        Name = name;
        SmsCode_Server = smsCode_Server;
        SmsCode_User = smsCode_User;
    }

    /**
     * All fields, both code fields included, stay null until they are set.
     */
    public Member() {
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSmsCode_Server() {
        return SmsCode_Server;
    }

    public void setSmsCode_Server(String smsCode_Server) {
        SmsCode_Server = smsCode_Server;
    }

    public String getSmsCode_User() {
        return SmsCode_User;
    }

    public void setSmsCode_User(String smsCode_User) {
        SmsCode_User = smsCode_User;
    }

}
