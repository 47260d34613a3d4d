/*
 * Stand-in for Tapjoy's featured app (Tapjoy's ad service is not part of this project):
 * TapjoyConnect.getFeaturedApp answers one while shows are left; the type is only passed along.
 */
package com.tapjoy;

public class TapjoyFeaturedAppObject {
}
