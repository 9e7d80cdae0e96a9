/*
 * Mutable holder for one outlet's multi-state reading. It exposes the outlet ID, the nature,
 * control and filter values and the online flag as Strings through getters and setters, with no
 * parsing or checks.
 */
package com.telroria.opureapp.jsonclass;

public class GetMultistate_OutletID {
	private String OUTLET_ID;
	private String NORMAL;
	private String MEDIUM_USE;
	private String HEAVY_USE;
	private String SwitchStatus;
	private String StandbyWatt;
	private String Watt;
	private String Status;
	private String NatureValue;
    private String ControlValue;
    private String FilterValue;
    private String ONLINE;
	public String getOUTLET_ID() {
		return OUTLET_ID;
	}
	public void setOUTLET_ID(String oUTLET_ID) {
		OUTLET_ID = oUTLET_ID;
	}
	
	public String getONLINE() {
		return ONLINE;
	}
	public void setONLINE(String oNLINE) {
		ONLINE = oNLINE;
	}
	/**
	 * Every field stays null until its setter is called.
	 */
	public GetMultistate_OutletID() {	
	}
	/**
	 * Sets the outlet ID, nature, control and filter values and ONLINE in that order; the
	 * arguments are positional Strings, so a swapped pair compiles unnoticed.
	 */
	public GetMultistate_OutletID(String oUTLET_ID, String natureValue,
			                      String controlValue, String filterValue
			                      , String oNLINE) {
		OUTLET_ID = oUTLET_ID;
		NatureValue = natureValue;
		ControlValue = controlValue;
		FilterValue = filterValue;
		ONLINE = oNLINE;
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


	
	}
