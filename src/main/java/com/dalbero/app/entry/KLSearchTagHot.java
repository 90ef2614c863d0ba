/*
 * Plain holder for one hot-tag group in search: an id, a title and its list of NetTag entries.
 */
package com.dalbero.app.entry;

import com.dalbero.app.net.entry.NetTag;

import java.util.List;

public class KLSearchTagHot {
	public String id;
	public String title;
	public List<NetTag> list;
}
