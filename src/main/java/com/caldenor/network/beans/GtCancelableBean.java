/*
 * Holds a result String and a boolean flag. Under JavaBeans naming the accessor pair
 * isCancelSubScription and setCancelSubScription exposes the flag as property cancelSubScription.
 */
package com.caldenor.network.beans;

public class GtCancelableBean {
    private boolean isCancelSubScription;
    private String result;

    public String getResult() {
        return this.result;
    }

    public boolean isCancelSubScription() {
        return this.isCancelSubScription;
    }

    public void setCancelSubScription(boolean isCancelSubScription) {
        this.isCancelSubScription = isCancelSubScription;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
