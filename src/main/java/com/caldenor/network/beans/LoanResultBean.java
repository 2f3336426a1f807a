/*
 * Pairs a single LoanDetail with a result String; the loan object is stored and returned by
 * reference, not copied.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.LoanDetail;

public class LoanResultBean {
    private LoanDetail loan;
    private String result;

    public LoanDetail getLoan() {
        return this.loan;
    }

    public String getResult() {
        return this.result;
    }

    public void setLoan(LoanDetail loan) {
        this.loan = loan;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
