package com.caldenor.network.beans.sub;

/**
 * A loan of a library book: loan id, loan date and due date.
 */
public class LoanDetail implements java.io.Serializable {
    private String id;
    private String loanDate;
    private String dueDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanDate() {
        return loanDate;
    }

    public void setLoanDate(String loanDate) {
        this.loanDate = loanDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

}
