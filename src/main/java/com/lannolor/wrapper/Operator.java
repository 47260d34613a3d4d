/*
 * Describes a mobile operator with its mnc codes, SMS centers and payment levels keyed by id, and
 * serializes them as an o element. The constructor splits a comma-separated mnc string into the
 * list that containsMnc checks and toXml joins back together.
 */
package com.lannolor.wrapper;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class Operator {
	Country country;
	String name;
	String id;
	private Vector _smsc;
	private Hashtable _paymentLevels;
	private Vector _mnc;

	Operator(String name, String id, String mnc) {
		this.name = name;
		this.id = id;
		_smsc = new Vector();
		_paymentLevels = new Hashtable();
		_mnc = new Vector();
		if (mnc != null && mnc.length() > 0) {
			int i = mnc.indexOf(",");
			// Splits on every comma: "01,02" gives 01 and 02, "01," gives 01 and an empty code,
			// and a null or empty string adds none.
			while (i >= 0) {
				_mnc.addElement(mnc.substring(0, i));
				mnc = mnc.substring(i + 1, mnc.length());
				i = mnc.indexOf(",");
			}
			_mnc.addElement(mnc);
		}
	}

	void addSmsc(String s) {
		_smsc.addElement(s);
	}

	Enumeration getSmsc() {
		return _smsc.elements();
	}

	void addPaymentLevel(PaymentLevel pl) {
		_paymentLevels.put(pl.id, pl);
	}

	Enumeration getPaymentLevels() {
		return _paymentLevels.elements();
	}

	PaymentLevel getPaymentLevelById(String id) {
		return  (PaymentLevel)_paymentLevels.get(id);
	}

	PaymentLevel getScorePaymentLevel() {
		for (Enumeration e = _paymentLevels.elements(); e.hasMoreElements();) {
			PaymentLevel pl = (PaymentLevel) e.nextElement();
			// Returns the first level of type 0 in Hashtable order, or null if there is none.
			if (pl.paymentLevelType == 0) {
				return pl;
			}
		}
		return null;
	}

	Enumeration getMnc() {
		return _mnc.elements();
	}

	boolean containsMnc(String mnc) {
		return _mnc.contains(mnc);
	}

	String toXml() {
		StringBuffer buff = new StringBuffer();
		buff.append("<o id=\"").append(id).append("\" n=\"").append(name).append("\" mn=\"");
		Enumeration e = getMnc();
		if (e.hasMoreElements()) {
			while (e.hasMoreElements()) {
				buff.append(e.nextElement()).append(",");
			}
			// Drops the trailing comma, and only when at least one code was written.
			buff.deleteCharAt(buff.length() - 1);
		}

		buff.append("\">");
		for (e = getSmsc(); e.hasMoreElements();) {
			buff.append("<sm>").append(e.nextElement()).append("</sm>");
		}
		for (e = getPaymentLevels(); e.hasMoreElements();) {
			PaymentLevel pl = (PaymentLevel) e.nextElement();
			// Levels of type 0 become s elements and all others become l elements.
			buff.append("<").append(pl.paymentLevelType == 0 ? "s" : "l").append(" ")
					.append("id=\"").append(pl.id).append("\" k=\"").append(pl.keyword).append("\" sc=\"")
					.append(pl.shortcode).append("\" pr=\"").append(pl.price).append("\" bt=\"").append(pl.billingType)
					.append("\"/>");
		}
		buff.append("</o>");
		return buff.toString();
	}
	
	public boolean equals(Object o) {
		// Two operators are equal when both their name and id match.
		Operator op = (Operator) o;
		return op.name.equals(name) && op.id.equals(id);
	}

	public String toString() {
		return name;
	}
}
