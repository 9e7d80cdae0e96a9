/*
 * Mutable holder for one message-definition record. It has ten String fields, each with a getter
 * and setter, built either all at once or field by field after the empty constructor. Values are
 * stored as given, so IS_ON, FREQ and REC_TIME stay strings and callers do any parsing.
 */
package com.telroria.opureapp.jsonclass;

public class GetiplugMessgeDEF {
	private String ID;
	private String MSG_TYPE;
	private String DEVICE;
	private String DEFAULT_MSG;
	private String CUST_MSG;
	private String FREQ;
	private String MSG_TO;
	private String IS_ON;
	private String CLAIM_USER;
	private String REC_TIME;
	/**
	 * The arguments are positional Strings in field order, ID through REC_TIME; swapping two, such
	 * as DEFAULT_MSG and CUST_MSG, compiles and stores them crosswise.
	 */
	public GetiplugMessgeDEF(String iD, String mSG_TYPE,
			                 String dEVICE, String dEFAULT_MSG, String cUST_MSG,
			                 String fREQ, String mSG_TO, String iS_ON,
			                 String cLAIM_USER, String rEC_TIME) {
		ID = iD;
		MSG_TYPE = mSG_TYPE;
		DEVICE = dEVICE;
		DEFAULT_MSG = dEFAULT_MSG;
		CUST_MSG = cUST_MSG;
		FREQ = fREQ;
		MSG_TO = mSG_TO;
		IS_ON = iS_ON;
		CLAIM_USER = cLAIM_USER;
		REC_TIME = rEC_TIME;
	}
	/**
	 * Every field stays null until set, so any getter may return null.
	 */
	public GetiplugMessgeDEF() {	
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getMSG_TYPE() {
		return MSG_TYPE;
	}
	public void setMSG_TYPE(String mSG_TYPE) {
		MSG_TYPE = mSG_TYPE;
	}
	public String getDEVICE() {
		return DEVICE;
	}
	public void setDEVICE(String dEVICE) {
		DEVICE = dEVICE;
	}
	public String getDEFAULT_MSG() {
		return DEFAULT_MSG;
	}
	public void setDEFAULT_MSG(String dEFAULT_MSG) {
		DEFAULT_MSG = dEFAULT_MSG;
	}
	public String getCUST_MSG() {
		return CUST_MSG;
	}
	public void setCUST_MSG(String cUST_MSG) {
		CUST_MSG = cUST_MSG;
	}
	public String getFREQ() {
		return FREQ;
	}
	public void setFREQ(String fREQ) {
		FREQ = fREQ;
	}
	public String getMSG_TO() {
		return MSG_TO;
	}
	public void setMSG_TO(String mSG_TO) {
		MSG_TO = mSG_TO;
	}
	public String getIS_ON() {
		return IS_ON;
	}
	public void setIS_ON(String iS_ON) {
		IS_ON = iS_ON;
	}
	public String getCLAIM_USER() {
		return CLAIM_USER;
	}
	public void setCLAIM_USER(String cLAIM_USER) {
		CLAIM_USER = cLAIM_USER;
	}
	public String getREC_TIME() {
		return REC_TIME;
	}
	public void setREC_TIME(String rEC_TIME) {
		REC_TIME = rEC_TIME;
	}
	
}
