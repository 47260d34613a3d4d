package com.lannolor.wrapper;

import java.io.Serializable;

/**
 * A command of a wrapper menu: the id goes back to WrapperController.menuAction, the name labels
 * the button or dialog choice that sends it.
 */
public class WCommand implements Serializable {
	public int id;
	public String name;

	public WCommand(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
