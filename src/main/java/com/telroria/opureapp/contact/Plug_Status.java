/*
 * Holds five String values: ISONLINE, OutletID, NatureValue, ControlValue and FilterValue. Each
 * has a getter and setter, and the class has an all-values constructor and an empty one. ISONLINE
 * is text rather than boolean, so any value, including null, is stored.
 */
package com.telroria.opureapp.contact;

public class Plug_Status {
    private String ISONLINE;
    private String OutletID;
    private String NatureValue;
    private String ControlValue;
    private String FilterValue;

    public String getISONLINE() {
        return ISONLINE;
    }

    public void setISONLINE(String ISONLINE) {
        this.ISONLINE = ISONLINE;
    }

    public String getOutletID() {
        return OutletID;
    }

    public void setOutletID(String outletID) {
        OutletID = outletID;
    }

    public String getNatureValue() {
        return NatureValue;
    }

    public void setNatureValue(String natureValue) {
        NatureValue = natureValue;
    }

    public String getControlValue() {
        return ControlValue;
    }

    public void setControlValue(String controlValue) {
        ControlValue = controlValue;
    }

    public String getFilterValue() {
        return FilterValue;
    }

    public void setFilterValue(String filterValue) {
        FilterValue = filterValue;
    }

    /**
     * The first parameter has exactly the field's name, so this.ISONLINE is required. The other
     * four would assign correctly without this. because their names differ in case.
     */
    public Plug_Status(String ISONLINE, String outletID, String natureValue, String controlValue, String filterValue) {
        this.ISONLINE = ISONLINE;
        this.OutletID = outletID;
        this.NatureValue = natureValue;
        this.ControlValue = controlValue;
        this.FilterValue = filterValue;
    }

    /**
     * Every field stays null until set.
     */
    public Plug_Status() {
    }
}
