package com.lannolor.wrapper;

/**
 * A good sold by SMS: paymentLevel is the id of the operator's level that prices it. quantity
 * may be null.
 */
public class VirtualGood {
	String id;
	String paymentLevel;
	String quantity;

	VirtualGood(String id, String paymentLevel, String quantity) {
		this.id = id;
		this.paymentLevel = paymentLevel;
		this.quantity = quantity;
	}

	public String getId() {
		return id;
	}

	/**
	 * 0 when no quantity is set.
	 */
	public int getQuantity() {
		return quantity != null ? Integer.parseInt(quantity) : 0;
	}
}
