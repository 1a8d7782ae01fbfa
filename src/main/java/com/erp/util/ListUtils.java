package com.erp.util;

import java.util.List;

/**
 * List checks.
 */
public class ListUtils {
	/** True for null or a list without elements. */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}
}
