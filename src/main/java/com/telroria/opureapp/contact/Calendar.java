/*
 * Carries one schedule entry of eight String values, filled by the full constructor or by setters
 * on an empty instance and read back unchanged. Start_Time, End_Time and Time_Stamp are plain
 * text, so the class never parses them or checks that the start comes before the end.
 */
package com.telroria.opureapp.contact;

public class Calendar {
    private String OutletID;
    private String Editor;
    private String Event;
    private String PlugStatus;
    private String Start_Time;
    private String End_Time;
    private String Time_Stamp;
    private String EventID;
    /**
     * The eight arguments map to fields in declaration order, with eventID last. Parameter names
     * differ from field names only in the case of the first letter, so plain assignment reaches
     * the fields without this.
     */
    public Calendar(String outletID, String editor, String event, String plugStatus, String start_Time, String end_Time, String time_Stamp, String eventID) {
        OutletID = outletID;
        Editor = editor;
        Event = event;
        PlugStatus = plugStatus;
        Start_Time = start_Time;
        End_Time = end_Time;
        Time_Stamp = time_Stamp;
        EventID = eventID;
    }

    /**
     * Every field stays null until its setter is called.
     */
    public Calendar() {
    }

    public String getOutletID() {
        return OutletID;
    }

    public void setOutletID(String outletID) {
        OutletID = outletID;
    }

    public String getEditor() {
        return Editor;
    }

    public void setEditor(String editor) {
        Editor = editor;
    }

    public String getEvent() {
        return Event;
    }

    public void setEvent(String event) {
        Event = event;
    }

    public String getPlugStatus() {
        return PlugStatus;
    }

    public void setPlugStatus(String plugStatus) {
        PlugStatus = plugStatus;
    }

    public String getStart_Time() {
        return Start_Time;
    }

    public void setStart_Time(String start_Time) {
        Start_Time = start_Time;
    }

    public String getEnd_Time() {
        return End_Time;
    }

    public void setEnd_Time(String end_Time) {
        End_Time = end_Time;
    }

    public String getTime_Stamp() {
        return Time_Stamp;
    }

    public void setTime_Stamp(String time_Stamp) {
        Time_Stamp = time_Stamp;
    }

    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }
}
