/*
 * Holds seven String values: STATUS, FROM_TIME, TO_TIME, INTERVALE, HIST_TYPE, CLAIM_USER and
 * REC_TIME. They are set through the seven-argument constructor or through setters on an empty
 * instance, and the getters return them unchanged. FROM_TIME and TO_TIME are plain text, so
 * nothing here keeps the range in order.
 */
package com.telroria.opureapp.contact;

public class GainChart {
    private String STATUS;
    private String FROM_TIME;
    private String TO_TIME;
    private String INTERVALE;
    private String HIST_TYPE;
    private String CLAIM_USER;
    private String REC_TIME;

    /**
     * Each parameter has exactly its field's name, which is why every assignment uses this.
     * Dropping it still compiles but leaves that field null.
     */
    public GainChart(String STATUS, String FROM_TIME, String TO_TIME, String INTERVALE, String HIST_TYPE, String CLAIM_USER, String REC_TIME) {
        this.STATUS = STATUS;
        this.FROM_TIME = FROM_TIME;
        this.TO_TIME = TO_TIME;
        this.INTERVALE = INTERVALE;
        this.HIST_TYPE = HIST_TYPE;
        this.CLAIM_USER = CLAIM_USER;
        this.REC_TIME = REC_TIME;
    }

    /**
     * Every getter on an instance built this way returns null until its setter is called.
     */
    public GainChart() {
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getFROM_TIME() {
        return FROM_TIME;
    }

    public void setFROM_TIME(String FROM_TIME) {
        this.FROM_TIME = FROM_TIME;
    }

    public String getTO_TIME() {
        return TO_TIME;
    }

    public void setTO_TIME(String TO_TIME) {
        this.TO_TIME = TO_TIME;
    }

    public String getINTERVALE() {
        return INTERVALE;
    }

    public void setINTERVALE(String INTERVALE) {
        this.INTERVALE = INTERVALE;
    }

    public String getHIST_TYPE() {
        return HIST_TYPE;
    }

    public void setHIST_TYPE(String HIST_TYPE) {
        this.HIST_TYPE = HIST_TYPE;
    }

    public String getCLAIM_USER() {
        return CLAIM_USER;
    }

    public void setCLAIM_USER(String CLAIM_USER) {
        this.CLAIM_USER = CLAIM_USER;
    }

    public String getREC_TIME() {
        return REC_TIME;
    }

    public void setREC_TIME(String REC_TIME) {
        this.REC_TIME = REC_TIME;
    }
}
