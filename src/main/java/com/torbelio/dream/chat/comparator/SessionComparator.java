/*
 * Sorts sessions newest first by parsing each time string as a long and comparing them in reverse
 * order.
 */
package com.torbelio.dream.chat.comparator;

import com.torbelio.dream.chat.model.Session;

import java.util.Comparator;

// 按时间倒序排列会话(最新的在前)
public class SessionComparator implements Comparator<Session> {
	@Override
	public int compare(Session s1, Session s2) {
		// A non-numeric time throws NumberFormatException during sorting.
		Long i1 = Long.valueOf(s1.getTime());
		Long i2 = Long.valueOf(s2.getTime());
		return i2.compareTo(i1);
	}
}
