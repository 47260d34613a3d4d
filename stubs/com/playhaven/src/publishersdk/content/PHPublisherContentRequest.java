/*
 * Stand-in for PlayHaven's content request (PlayHaven's ad service is not part of this project).
 * send() writes the request to the log, tag "PHPublisherContentRequest", as
 * "content <placement> token <token> device <device> overlay <true|false>" and tells the delegate
 * willGetContent. Without the keys it fails through requestFailed; with them it answers content
 * for the placement (a PHContent naming it) through willDisplayContent and didDisplayContent.
 */
package com.playhaven.src.publishersdk.content;

import android.content.Context;
import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConstants;

public class PHPublisherContentRequest extends PHAPIRequest {

	/** How shown content was closed; no content is shown here, so there is none. */
	public enum PHDismissType {
	}

	public interface PHPublisherContentRequestDelegate extends PHAPIRequest.Delegate {
		void willGetContent(PHPublisherContentRequest request);

		void willDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDismissContent(PHPublisherContentRequest request, PHDismissType type);
	}

	public interface PHFailureDelegate {
		void didFail(PHPublisherContentRequest request, String error);

		void contentDidFail(PHPublisherContentRequest request, Exception e);
	}

	public String placement;
	private final PHPublisherContentRequestDelegate delegate;
	private boolean overlayImmediately;

	public PHPublisherContentRequest(PHPublisherContentRequestDelegate delegate, Context context) {
		this.delegate = delegate;
	}

	public void setOverlayImmediately(boolean overlayImmediately) {
		this.overlayImmediately = overlayImmediately;
	}

	public void send() {
		Log.i("PHPublisherContentRequest", "content " + placement + " token " + PHConstants.getToken()
				+ " device " + PHConstants.getDevice() + " overlay " + overlayImmediately);
		delegate.willGetContent(this);
		if (PHConstants.getToken() == null || PHConstants.getSecret() == null) {
			delegate.requestFailed(this, new IllegalStateException("PlayHaven token and secret are not set"));
		} else {
			PHContent content = new PHContent(placement);
			delegate.willDisplayContent(this, content);
			delegate.didDisplayContent(this, content);
		}
	}
}
