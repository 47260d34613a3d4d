package com.lannolor.wrapper;

/**
 * A price of an operator: the SMS with keyword goes to shortcode. Type 0 is the score level,
 * any other type a virtual good's level.
 */
class PaymentLevel {
	String id;
	String keyword;
	String shortcode;
	String price;
	String billingType;
	int paymentLevelType;

	PaymentLevel(String id, String keyword, String shortcode, String price, String billingType,
			int paymentLevelType) {
		this.id = id;
		this.keyword = keyword;
		this.shortcode = shortcode;
		this.price = price;
		this.billingType = billingType;
		this.paymentLevelType = paymentLevelType;
	}
}
