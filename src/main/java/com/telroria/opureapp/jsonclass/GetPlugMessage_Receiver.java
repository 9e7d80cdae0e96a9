/*
 * Mutable holder for one plug message addressed to a receiver: eight String fields, each with a
 * getter and setter, stored as given with no parsing or validation.
 */
package com.telroria.opureapp.jsonclass;

public class GetPlugMessage_Receiver  {
	private String ID;
	/**
	 * The field and its accessors are spelled MSG_TPYE, so any code reading or writing it must use
	 * that spelling.
	 */
	private String MSG_TPYE;
	private String MSG_CONTENT;
	private String OUTLET_ID;
	private String DEVICE;
	private String ISAPPLY;
	private String RECEIVER;
	private String REC_TIME;
	/**
	 * The arguments are positional Strings in the order id, type, content, outlet, device, apply
	 * flag, receiver, time; a swapped pair still compiles.
	 */
	public GetPlugMessage_Receiver(String iD, String mSG_TPYE,
			                       String mSG_CONTENT, String oUTLET_ID, String dEVICE, String iSAPPLY,
			                        String rECEIVER,String rEC_TIME) {
		ID = iD;
		MSG_TPYE = mSG_TPYE;
		MSG_CONTENT = mSG_CONTENT;
		OUTLET_ID = oUTLET_ID;
		DEVICE = dEVICE;
		ISAPPLY = iSAPPLY;
		RECEIVER = rECEIVER;
		REC_TIME = rEC_TIME;
	}
	/**
	 * Every field stays null until its setter runs.
	 */
	public GetPlugMessage_Receiver() {	
	}
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getMSG_TPYE() {
		return MSG_TPYE;
	}
	public void setMSG_TPYE(String mSG_TPYE) {
		MSG_TPYE = mSG_TPYE;
	}
	public String getMSG_CONTENT() {
		return MSG_CONTENT;
	}
	public void setMSG_CONTENT(String mSG_CONTENT) {
		MSG_CONTENT = mSG_CONTENT;
	}
	public String getOUTLET_ID() {
		return OUTLET_ID;
	}
	public void setOUTLET_ID(String oUTLET_ID) {
		OUTLET_ID = oUTLET_ID;
	}
	public String getDEVICE() {
		return DEVICE;
	}
	public void setDEVICE(String dEVICE) {
		DEVICE = dEVICE;
	}
	public String getISAPPLY() {
		return ISAPPLY;
	}
	public void setISAPPLY(String iSAPPLY) {
		ISAPPLY = iSAPPLY;
	}
	public String getRECEIVER() {
		return RECEIVER;
	}
	public void setRECEIVER(String rECEIVER) {
		RECEIVER = rECEIVER;
	}
	public String getREC_TIME() {
		return REC_TIME;
	}
	public void setREC_TIME(String rEC_TIME) {
		REC_TIME = rEC_TIME;
	}

}
