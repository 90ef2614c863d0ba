/*
 * Orders TagBean.Tag objects by the String order of their tag names converted with
 * PinyinUtil.toPinyin. Both tags and both names must be non-null.
 */
package com.dalbero.app.util;

import com.dalbero.app.ui.community.bean.TagBean;

import java.util.Comparator;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class TagComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;

		TagBean.Tag lhsObject = (TagBean.Tag) lhs;
		TagBean.Tag rhsObject = (TagBean.Tag) rhs;
		String lhsPinyin = PinyinUtil.toPinyin(lhsObject.tagName);
		String rhsPinyin = PinyinUtil.toPinyin(rhsObject.tagName);
		result = lhsPinyin.compareTo(rhsPinyin);
		return result;
	}

}
