/*
 * Couples a result string with a single ReservationDetail. Either may be null, since only the
 * plain setters ever assign them.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.ReservationDetail;

public class ReservationResultBean {
	private ReservationDetail reservation;
	private String result;
	
	public ReservationDetail getReservation() {
		return reservation;
	}
	public String getResult() {
		return result;
	}
	public void setReservation(ReservationDetail reservation) {
		this.reservation = reservation;
	}
	public void setResult(String result) {
		this.result = result;
	} 
	
}
