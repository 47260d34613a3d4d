/*
 * Exposes a video timeout hook and the device maker and model to Unity, returning "" instead of
 * null.
 */
package com.peltera.tapdelight;

import android.os.Build;

public class VideoPlay
{
	public void startVideoTimeout(long miliseconds)
	{
		UnityPlayerExtended.startVideoTime(miliseconds);
	}
	
	public String getPhoneManufacturer()
	{
		String manufacturer = Build.MANUFACTURER;
		if(manufacturer == null) manufacturer = "";
		return manufacturer;
	}
	
	public String getPhoneModel()
	{
		String model = Build.MODEL;
		if(model == null) model = "";
		return model;
	}
}
