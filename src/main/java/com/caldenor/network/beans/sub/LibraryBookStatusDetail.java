/*
 * Holds one product's library status as string flags for copy, loanable, readable, renewable and
 * reservabel, plus optional loan and reservation details. Every field starts null and is only
 * stored and returned, so callers read the string values and handle null themselves.
 */
package com.caldenor.network.beans.sub;

public class LibraryBookStatusDetail {
	private String copy;
	/**
	 * Uses the same LoanDetail and ReservationDetail types that ElementDetail stores, so these
	 * objects can be passed to its setLoan and setReservation.
	 */
	private LoanDetail loan;
	private String loanable;
	private String productId;
	private String readable;
	private String renewable;
	private String reservabel;
	private ReservationDetail reservation;
	
	public String getCopy()
	{
		return this.copy;
	}
	
	public LoanDetail getLoan()
	{
		return this.loan;
	}

	public String getLoanable()
	{
		return this.loanable;
	}

	public String getProductId()
	{
		return this.productId;
	}

	public String getReadable()
	{
		return this.readable;
	}

	public String getRenewable()
	{
		return this.renewable;
	}

	public String getReservabel()
	{
		return this.reservabel;
	}

	public ReservationDetail getReservation()
	{
		return this.reservation;
	}

	public void setCopy(String copy)
	{
		this.copy = copy;
	}

	public void setLoan(LoanDetail loan)
	{
		this.loan = loan;
	}

	public void setLoanable(String loanable)
	{
		this.loanable = loanable;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public void setReadable(String readable)
	{
		this.readable = readable;
	}

	public void setRenewable(String renewable)
	{
		this.renewable = renewable;
	}

	public void setReservabel(String reservabel)
	{
		this.reservabel = reservabel;
	}

	public void setReservation(ReservationDetail reservation)
	{
		this.reservation = reservation;
	}
	
}
