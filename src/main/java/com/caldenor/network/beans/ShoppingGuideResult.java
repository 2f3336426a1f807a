/*
 * Wraps a list of ShoppingGuideBean entries. The getter hands back the stored list itself, or null
 * before the list is set.
 */
package com.caldenor.network.beans;

import java.util.ArrayList;

public class ShoppingGuideResult {

	private ArrayList<ShoppingGuideBean> shoppingGuides;

	public ArrayList<ShoppingGuideBean> getShoppingGuides() {
		return shoppingGuides;
	}

	public void setShoppingGuides(ArrayList<ShoppingGuideBean> shoppingGuides) {
		this.shoppingGuides = shoppingGuides;
	}
	 
}
