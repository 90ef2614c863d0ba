package com.dalbero.app.net.entry;

// people：人物模块
// -image：头像地址
// -zanSum：点赞数计数
// -id：人物关联id
public class KLPeople {

	/**
	 * Public mutable fields with no checks; unset values stay null or zero.
	 */
	public String image;
	public int zanSum;
	public int id;
}
