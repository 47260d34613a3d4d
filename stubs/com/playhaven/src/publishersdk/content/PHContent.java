/*
 * Stand-in for a PlayHaven content unit (PlayHaven's ad service is not part of this project). The
 * stand-in has no content server, so no content is ever made; the type is only passed along.
 */
package com.playhaven.src.publishersdk.content;

public class PHContent {
}
