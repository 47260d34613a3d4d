/*
 * Receives the balance after a point check and the amount spent after a spend.
 */
package com.lannolor.tapjoy;

public interface TapJoyListener {
	void notifyPointsChecked(int points);
	void notifyPointsSpent(int points);

}
