/*
 * Holds the three IDs a helper reports. Each starts as "-1", which the helpers also use for an ID
 * they could not obtain.
 */
package com.valretix.report.oaid.base;

public class APPIDS {

    private String OAID = "-1";
    private String VAID = "-1";
    private String AAID = "-1";

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    public String getVAID() {
        return VAID;
    }

    public void setVAID(String VAID) {
        this.VAID = VAID;
    }

    public String getAAID() {
        return AAID;
    }

    public void setAAID(String AAID) {
        this.AAID = AAID;
    }
}
