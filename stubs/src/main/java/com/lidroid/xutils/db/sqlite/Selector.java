/* Stand-in for xUtils 2's Selector, written for this project from its callers: an entity type and one "column op ?" condition for DbUtils.findFirst. */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;
import java.util.Arrays;

public class Selector {
	private final Class<?> type;
	private String where;
	private Object value;

	private Selector(Class<?> type) {
		this.type = type;
	}

	public static Selector from(Class<?> type) {
		return new Selector(type);
	}

	public Selector where(String column, String op, Object value) {
		if (!Arrays.asList("=", "<", ">", "<=", ">=", "!=").contains(op)) throw new IllegalArgumentException("operator " + op);
		for (Field f : DbUtils.columns(type)) {
			if (f.getName().equals(column)) {
				where = "\"" + column + "\" " + op + " ?";
				this.value = value;
				return this;
			}
		}
		throw new IllegalArgumentException("no column " + column + " in " + type.getName());
	}

	public Class<?> getEntityType() {
		return type;
	}

	/** The condition with one '?' placeholder, or null. */
	public String getWhere() {
		return where;
	}

	public Object getValue() {
		return value;
	}
}
