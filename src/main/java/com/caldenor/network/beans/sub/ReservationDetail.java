/*
 * Holds one reservation's id, reservation date and expected arrival date as unparsed strings.
 * Being Serializable lets an ElementDetail that holds one be written with default serialization.
 */
package com.caldenor.network.beans.sub;

import java.io.Serializable;

/**
 * reservation detail class
 *
 */
public class ReservationDetail implements Serializable {
	/**
	 * Fixed at 1L; changing it stops instances stored earlier from being read back.
	 */
	private static final long	serialVersionUID	= 1L;
	private String id;
	private String expectedArrivalDate;
	private String reservationDate;
	
	public String getExpectedArrivalDate()
	{
		return this.expectedArrivalDate;
	}

	public String getId()
	{
		return this.id;
	}

	public String getReservationDate()
	{
		return this.reservationDate;
	}

	public void setExpectedArrivalDate(String expectedArrivalDate)
	{
		this.expectedArrivalDate = expectedArrivalDate;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setReservationDate(String reservationDate)
	{
		this.reservationDate = reservationDate;
	}

}
