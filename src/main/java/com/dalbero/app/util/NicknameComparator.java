package com.dalbero.app.util;

import com.dalbero.app.entry.TBAttentionAndBlack;

import java.util.Comparator;

/**
 * 自定义“黑名单”、“关注”、“粉丝”中呢称按字母排序类
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class NicknameComparator implements Comparator {

	// Null elements sort after non-null ones. Non-null elements must be TBAttentionAndBlack.
	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;
		if (lhs == null) {
			if (rhs == null) {
				result = 0;
			} else {
				result = 1;
			}
		} else {
			if (rhs == null) {
				result = -1;
			} else {

				String lhsNickname = ((TBAttentionAndBlack) lhs).getNickname();
				String rhsNickname = ((TBAttentionAndBlack) rhs).getNickname();

				String lhsPinyin = PinyinUtil.toPinyin(lhsNickname);
				String rhsPinyin = PinyinUtil.toPinyin(rhsNickname);

				// The nickname must be non-empty after trimming and pinyin conversion, or
				// substring throws. Both names' first letters are checked.
				String lhsHead = lhsPinyin.substring(0, 1).toUpperCase();
				String rhsHead = rhsPinyin.substring(0, 1).toUpperCase();
				boolean lhsOther = !lhsHead.matches("[A-Z]");
				boolean rhsOther = !rhsHead.matches("[A-Z]");

				// A name that does not start with A-Z compares as greater than one that does;
				// two such names are compared by their keys.
				if (lhsOther != rhsOther) {
					// 如果首字母是A-Z以外的字符，直接放在最后
					result = lhsOther ? 10000 : -10000;
				} else {
					String lhsKey = toLowerCaseKey(lhsPinyin);
					String rhsKey = toLowerCaseKey(rhsPinyin);
					if (lhsKey == null) {
						if (rhsKey == null) {
							result = 0;
						} else {
							result = 1;
						}
					} else {
						if (rhsKey == null) {
							result = -1;
						} else {
							result = lhsKey.compareTo(rhsKey);
						}
					}
				}
			}
		}
		return result;
	}

	// Lowercases every uppercase character and keeps all others. Null input gives an empty string,
	// never null.
	public static String toLowerCaseKey(String pinyin) {

		StringBuffer result = new StringBuffer();

		if (pinyin != null) {

			for (int i = 0; i < pinyin.length(); i++) {
				char ch = pinyin.charAt(i);
				if (Character.isUpperCase(ch)) {
					result.append(Character.toLowerCase(ch));
				} else {
					result.append(ch);
				}
			}

		}
		return result.toString();
	}

}
