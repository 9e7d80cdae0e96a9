/*
 * Holds ten String values for one entry: ID, TRIGER_TIME, END_TIME, STATE, USER_PHONE, USER_ID,
 * TIME_STAMP, DATE_UPDATE, TITLE and DISABLED. All are text, so the class neither parses the times
 * nor checks that TRIGER_TIME comes before END_TIME, and STATE and DISABLED accept any string.
 * Values go in through the ten-argument constructor or setters and come back unchanged.
 */
package com.telroria.opureapp.contact;

public class Timer {
    private String ID;
    private String TRIGER_TIME;
    private String END_TIME;
    private String STATE;
    private String USER_PHONE;
    private String USER_ID;
    private String TIME_STAMP;
    private String DATE_UPDATE;
    private String TITLE;
    private String DISABLED;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTRIGER_TIME() {
        return TRIGER_TIME;
    }

    public void setTRIGER_TIME(String TRIGER_TIME) {
        this.TRIGER_TIME = TRIGER_TIME;
    }

    public String getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(String END_TIME) {
        this.END_TIME = END_TIME;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getUSER_PHONE() {
        return USER_PHONE;
    }

    public void setUSER_PHONE(String USER_PHONE) {
        this.USER_PHONE = USER_PHONE;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getTIME_STAMP() {
        return TIME_STAMP;
    }

    public void setTIME_STAMP(String TIME_STAMP) {
        this.TIME_STAMP = TIME_STAMP;
    }

    public String getDATE_UPDATE() {
        return DATE_UPDATE;
    }

    public void setDATE_UPDATE(String DATE_UPDATE) {
        this.DATE_UPDATE = DATE_UPDATE;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getDISABLED() {
        return DISABLED;
    }

    public void setDISABLED(String DISABLED) {
        this.DISABLED = DISABLED;
    }

    /**
     * Every parameter has exactly its field's name, so each line needs this. Removing one still
     * compiles but assigns the parameter to itself and leaves the field null.
     */
    public Timer(String ID, String TRIGER_TIME, String END_TIME, String STATE, String USER_PHONE, String USER_ID, String TIME_STAMP, String DATE_UPDATE, String TITLE, String DISABLED) {
        this.ID = ID;
        this.TRIGER_TIME = TRIGER_TIME;
        this.END_TIME = END_TIME;
        this.STATE = STATE;
        this.USER_PHONE = USER_PHONE;
        this.USER_ID = USER_ID;
        this.TIME_STAMP = TIME_STAMP;
        this.DATE_UPDATE = DATE_UPDATE;
        this.TITLE = TITLE;
        this.DISABLED = DISABLED;
    }

    /**
     * All ten fields start null, and a getter called before its setter returns null.
     */
    public Timer() {
    }
}
