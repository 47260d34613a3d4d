/*
 * Stand-in for a good of Tapjoy's virtual goods store (Tapjoy's store service is not part of this
 * project): its id, name and the number owned.
 */
package com.tapjoy;

public class VGStoreItem {
	private final String id;
	private final String name;
	private final int numberOwned;

	public VGStoreItem(String id, String name, int numberOwned) {
		this.id = id;
		this.name = name;
		this.numberOwned = numberOwned;
	}

	public String getVgStoreItemID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNumberOwned() {
		return numberOwned;
	}
}
