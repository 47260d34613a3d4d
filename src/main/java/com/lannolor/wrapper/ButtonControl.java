package com.lannolor.wrapper;

import java.io.Serializable;

/**
 * One post box of a menu: its text, an optional base64 image and an optional url.
 */
public class ButtonControl implements Serializable {
	private String text;
	private String imgBase64;
	private String url;

	public ButtonControl(String text, String imgBase64, String url) {
		this.text = text;
		this.imgBase64 = imgBase64;
		this.url = url;
	}

	public String getText() {
		return text;
	}

	public String getImgBase64() {
		return imgBase64;
	}

	public String getUrl() {
		return url;
	}
}
