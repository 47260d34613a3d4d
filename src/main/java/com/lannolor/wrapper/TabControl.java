package com.lannolor.wrapper;

/**
 * A tab of the wrapper: the id WrapperController.switchTab opens and the label of its button.
 */
public class TabControl {
	private int id;
	private String label;

	public TabControl(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getID() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
