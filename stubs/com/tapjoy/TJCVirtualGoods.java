/*
 * Stand-in for Tapjoy's virtual goods store (Tapjoy's store service is not part of this project):
 * only the listener that receives a purchased good.
 */
package com.tapjoy;

public class TJCVirtualGoods {

	public interface TapjoyDownloadListener {
		void onDownLoad(VGStoreItem vgStoreItem);
	}
}
