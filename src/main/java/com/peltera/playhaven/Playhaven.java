/*
 * Connects a Unity-hosted app to the PlayHaven publisher SDK in two steps. init stores the token
 * and secret, and request(String) stores a placement and asks UnityPlayerExtended to switch to the
 * PLAYHAVEN_REQUEST view. request() then sets the SDK keys and device info through connect() and
 * sends a content request for the stored placement. The object passes itself as the delegate of
 * each request it builds, and all of its callbacks only write to the log.
 */
package com.peltera.playhaven;

import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConstants;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.peltera.tapdelight.UnityPlayerExtended;

import org.json.JSONObject;

public class Playhaven implements 
		PHPublisherContentRequest.PHPublisherContentRequestDelegate,
		PHPublisherContentRequest.PHFailureDelegate 
{
	
	private static final String TAG = "[Plugin] Playhaven";
	private String token;
	private String secret;
	private String placementId;
	/**
	 * Set by both the constructor and init, so getInstance returns the object most recently
	 * constructed or initialised, and null before any construction.
	 */
	private static Playhaven instance = null;
	public Playhaven() {
		instance = this;
	}
	
	
	public void init(String token, String secret)
	{
		instance = this;
		this.token = token;
		this.secret = secret;
	}

	public static Playhaven getInstance() { return instance;}
	
	/**
	 * Calls findDeviceInfo and then setKeys, using the activity on UnityPlayerExtended; token and
	 * secret stay null until init has run.
	 */
	public void connect() {
		PHConstants.findDeviceInfo(UnityPlayerExtended.activity);
		PHConstants.setKeys(token, secret);
	}
	
	public void clean() {
		
	}
	
	/**
	 * Only stores the placement and triggers the PLAYHAVEN_REQUEST view change. The content
	 * request is sent by request(), which reads the placementId stored here.
	 */
	public void request(String placementId){
		Log.d(TAG, "request with param: " +  placementId);
		this.placementId = placementId;
		UnityPlayerExtended.changeView(UnityPlayerExtended.PLAYHAVEN_REQUEST, 0);
	}
	
	/**
	 * connect runs again on every send, so the keys always come from the latest init. placement is
	 * null unless request(String) has stored one earlier.
	 */
	public void request() {
		Log.d(TAG, "request no param" );
		connect();
		PHPublisherContentRequest request = new PHPublisherContentRequest(this, UnityPlayerExtended.activity);
        request.placement = placementId;
        request.setOverlayImmediately(true);
        request.send();
	}
	
	@Override
	public void requestFailed(PHAPIRequest request, Exception e) {
        Log.d(TAG, "requestFailed: exc=" + e.toString() + " msg=" + e.getMessage());
	}
	@Override
	public void requestSucceeded(PHAPIRequest request, JSONObject obj) {
		Log.d(TAG, "requestSucceeded");
	}


	@Override
	public void didDismissContent(PHPublisherContentRequest request, PHPublisherContentRequest.PHDismissType type) {
		Log.d(TAG, "didDismissContent: " + String.format("User dismissed request: %s of type: %s", request, type.toString()));
		
	}
	@Override
	public void didDisplayContent(PHPublisherContentRequest request, PHContent content) {
		Log.d(TAG, "didDisplayContent: " + String.format("Displayed Content: %s", content));
	}
	@Override
	public void willDisplayContent(PHPublisherContentRequest request, PHContent content) {
		Log.d(TAG, "willDisplayContent: " + String.format("Recieved content: %s. \n-------\npreparing for display", content));
	}


	@Override
	public void willGetContent(PHPublisherContentRequest request) {
		Log.d(TAG, "willGetContent: " + "Starting content request...");
		
	}


	@Override
	public void contentDidFail(PHPublisherContentRequest request, Exception e) {
		Log.d(TAG, "contentDidFail: " + String.format(" Content failed with error; %s", e));
	}


	@Override
	public void didFail(PHPublisherContentRequest request, String error) {
		Log.d(TAG, "didFail: " + String.format(" Failed with error: %s", error));
		
	}
	
	
}
