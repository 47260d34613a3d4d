/*
 * Stand-in for a PlayHaven content unit (PlayHaven's ad service is not part of this project):
 * PHPublisherContentRequest.send() answers one for its placement, which the unit names.
 */
package com.playhaven.src.publishersdk.content;

public class PHContent {
	private final String placement;

	public PHContent(String placement) {
		this.placement = placement;
	}

	@Override
	public String toString() {
		return "content for " + placement;
	}
}
