/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.db.sqlite;

import java.util.Locale;

/**
 * A query on one entity table: an optional where condition, an optional order and limit.
 * DbUtils.findAll and findFirst run it.
 */
public final class Selector {

	final Class<?> entityType;
	String whereColumn;
	String whereOp;
	Object whereValue;
	String orderColumn;
	boolean orderDesc;
	int limit = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * columnName op value, e.g. where("code", "=", "110000"). op is one of = != <> < <= > >= like
	 * (any case). A null value with = or != tests IS NULL / IS NOT NULL. A second call replaces
	 * the first.
	 */
	public Selector where(String columnName, String op, Object value) {
		String o = op == null ? "" : op.trim().toLowerCase(Locale.US);
		if (!(o.equals("=") || o.equals("==") || o.equals("!=") || o.equals("<>") || o.equals("<")
				|| o.equals("<=") || o.equals(">") || o.equals(">=") || o.equals("like"))) {
			throw new IllegalArgumentException("Unsupported operator: " + op);
		}
		this.whereColumn = columnName;
		this.whereOp = o;
		this.whereValue = value;
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		this.orderColumn = columnName;
		this.orderDesc = desc;
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}
}
