/*
 * Stand-in for Tapjoy's featured app (Tapjoy's ad service is not part of this project). The
 * stand-in has no ad server, so no featured app is ever made; the type is only passed along.
 */
package com.tapjoy;

public class TapjoyFeaturedAppObject {
}
