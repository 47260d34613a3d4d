/*
 * Holds one country's currency, mcc, double-opt texts, operators and virtual goods. Operators and
 * goods are kept in Hashtables keyed by id, so adding a second entry with the same id replaces the
 * first. toXml writes a c element holding the optional da and do elements, each operator's own XML
 * and one vg element per virtual good.
 */
package com.lannolor.wrapper;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class Country {
	String name;
	String currency;
	public String mcc;
	String doubleOptKeyword;
	String doubleOptAnswer;
	private Hashtable _operators ;
	private Hashtable _virtualGoods;

	Country(String name, String currency, String mcc) {
		this.name = name;
		this.currency = currency;
		// A null mcc becomes an empty string, so toXml never writes null into the mc attribute.
		this.mcc = (mcc != null) ? mcc : "";
		_operators = new Hashtable();
		_virtualGoods = new Hashtable();
	}

	void addOperator(Operator op) {
		// Sets the operator's back-reference to this country before storing it by id.
		op.country = this;
	    _operators.put(op.id, op);
	}

	Vector getOperatorNames() {
		Vector v = new Vector();
		for(Enumeration o = getOperators();o.hasMoreElements();) {
			v.addElement(o.nextElement().toString());
		}
		return v;
	}
	
	Enumeration getOperators() {
	    return _operators.elements();
	}

	Operator getOperatorByID(String id) {
		return (Operator)_operators.get(id);
	}

	Operator getOperatorByName(String name) {
		// Scans in Hashtable order and returns the first exact name match, or null.
		for(Enumeration e = _operators.elements(); e.hasMoreElements(); ) {
			Operator operator = (Operator)e.nextElement();
			if (operator.name.equals(name)) return operator;
		}
		return null;
	}

	int operatorsSize() {
		return _operators.size();
	}

	int vgSize() {
		return _virtualGoods.size();
	}

	void addVirtualGood(VirtualGood vg) {
		_virtualGoods.put(vg.id, vg);
	}

	Enumeration getVirtualGoods() {
		return _virtualGoods.elements();
	}

	VirtualGood getVirtualGoodById(String id) {
	    return (VirtualGood)_virtualGoods.get(id);
	}

	String toXml() {
		StringBuffer buff = new StringBuffer();
		buff.append("<c n=\"").append(name)
		.append("\" curr=\"").append(currency)
		.append("\" mc=\"").append(mcc)
		.append("\">");
		if (doubleOptAnswer != null) {
			buff.append("<da>").append(doubleOptAnswer).append("</da>"); 
		}
		if (doubleOptKeyword != null) {
			buff.append("<do>").append(doubleOptKeyword).append("</do>"); 
		}
		for(Enumeration e = getOperators();e.hasMoreElements();) {
			buff.append(((Operator)e.nextElement()).toXml());
		}
		for(Enumeration e = getVirtualGoods();e.hasMoreElements();) {
			VirtualGood vg = (VirtualGood)e.nextElement();
			// A good with id a, level 1 and no quantity gives <vg id="a" l="1"/>; q is added only
			// when quantity is set.
			buff.append("<vg ").append("id=\"").append(vg.id)
			.append("\" l=\"").append(vg.paymentLevel);
			if (vg.quantity != null) {
				buff.append("\" q=\"").append(vg.quantity);
			}
			buff.append("\"/>");
		}
		buff.append("</c>");
		return buff.toString();
	}
	
	public String toString() {
		return name;
	}	
}
