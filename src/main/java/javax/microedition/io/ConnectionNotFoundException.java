package javax.microedition.io;

import java.io.IOException;

/**
 * Thrown when a platform request names a target that no application on the device can open.
 */
public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException(String message) {
		super(message);
	}
}
