package com.peltera.tapdelight;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * The messages logged under a tag, oldest first: what Unity, the stand-ins and the plugins wrote.
 */
public class LogLines {
	public static List<String> of(String tag) {
		List<String> l = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) l.add(i.msg);
		return l;
	}
}
