/*
 * Holds eight String values for one MONTH_ID: T_SAVE, the M_-prefixed fields M_SAVE, M_BILL,
 * M_CO2, M_GREEN and M_OWNER, and REC_TIME, each with a getter and setter. Nothing is converted,
 * so numeric-looking values stay text and malformed ones are kept.
 */
package com.telroria.opureapp.contact;

public class MonthReport {
    private String MONTH_ID;
    private String T_SAVE;
    private String M_SAVE;
    private String M_BILL;
    private String M_CO2;
    private String M_GREEN;
    private String M_OWNER;
    private String REC_TIME;

    /**
     * MONTH_ID and REC_TIME take parameters with identical names, so they need this. The other six
     * differ in case and assign directly. All eight arguments are positional in field order.
     */
    public MonthReport(String MONTH_ID, String t_SAVE, String m_SAVE, String m_BILL, String m_CO2, String m_GREEN, String m_OWNER, String REC_TIME) {
        this.MONTH_ID = MONTH_ID;
        T_SAVE = t_SAVE;
        M_SAVE = m_SAVE;
        M_BILL = m_BILL;
        M_CO2 = m_CO2;
        M_GREEN = m_GREEN;
        M_OWNER = m_OWNER;
        this.REC_TIME = REC_TIME;
    }

    /**
     * Every field starts null, and its getter returns null until the matching setter runs.
     */
    public MonthReport() {
    }

    public String getMONTH_ID() {
        return MONTH_ID;
    }

    public void setMONTH_ID(String MONTH_ID) {
        this.MONTH_ID = MONTH_ID;
    }

    public String getT_SAVE() {
        return T_SAVE;
    }

    public void setT_SAVE(String t_SAVE) {
        T_SAVE = t_SAVE;
    }

    public String getM_SAVE() {
        return M_SAVE;
    }

    public void setM_SAVE(String m_SAVE) {
        M_SAVE = m_SAVE;
    }

    public String getM_BILL() {
        return M_BILL;
    }

    public void setM_BILL(String m_BILL) {
        M_BILL = m_BILL;
    }

    public String getM_CO2() {
        return M_CO2;
    }

    public void setM_CO2(String m_CO2) {
        M_CO2 = m_CO2;
    }

    public String getM_GREEN() {
        return M_GREEN;
    }

    public void setM_GREEN(String m_GREEN) {
        M_GREEN = m_GREEN;
    }

    public String getM_OWNER() {
        return M_OWNER;
    }

    public void setM_OWNER(String m_OWNER) {
        M_OWNER = m_OWNER;
    }

    public String getREC_TIME() {
        return REC_TIME;
    }

    public void setREC_TIME(String REC_TIME) {
        this.REC_TIME = REC_TIME;
    }
}
