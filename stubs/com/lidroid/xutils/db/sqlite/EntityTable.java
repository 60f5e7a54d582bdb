/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * How one entity class maps to a table, and the statements DbUtils runs on it. Not called by
 * the app itself.
 *
 * Table: @Table name, else the class name with '.' replaced by '_'. Columns: the non-static,
 * non-transient fields of simple type (String, int, long, short, boolean, double, float and
 * their boxes, java.util.Date stored as epoch millis), of the class and its superclasses, named
 * by @Column or by the field. Key: the @Id field, else a field named "id" or "_id"; an int or
 * long key is filled by SQLite (AUTOINCREMENT) when it is 0 or null on save.
 */
public final class EntityTable {

	private static final Map<Class<?>, EntityTable> TABLES = new HashMap<Class<?>, EntityTable>();

	private final Class<?> type;
	private final String name;
	private final List<Field> columns = new ArrayList<Field>();
	private final Map<Field, String> columnNames = new HashMap<Field, String>();
	private final Field id;
	private final boolean autoId;

	private EntityTable(Class<?> type) throws DbException {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		this.name = table != null && table.name().length() > 0
				? table.name() : type.getName().replace('.', '_');
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		Field annotatedId = null;
		Field namedId = null;
		Set<String> seen = new HashSet<String>();
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
						|| !isSimple(f.getType())) {
					continue;
				}
				String column;
				if (f.getAnnotation(Id.class) != null) {
					column = f.getAnnotation(Id.class).column();
					annotatedId = f;
				} else if (f.getAnnotation(Column.class) != null) {
					column = f.getAnnotation(Column.class).column();
				} else {
					column = f.getName();
				}
				if (column.length() == 0) {
					column = f.getName();
				}
				if (!seen.add(column)) {
					continue;
				}
				if (namedId == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
					namedId = f;
				}
				f.setAccessible(true);
				columns.add(f);
				columnNames.put(f, column);
			}
		}
		if (columns.isEmpty()) {
			throw new DbException(type.getName() + " has no fields to store");
		}
		this.id = annotatedId != null ? annotatedId : namedId;
		Class<?> idType = id == null ? null : id.getType();
		this.autoId = idType == int.class || idType == Integer.class
				|| idType == long.class || idType == Long.class;
	}

	public static synchronized EntityTable of(Class<?> type) throws DbException {
		if (type == null) {
			throw new DbException("No entity type");
		}
		EntityTable table = TABLES.get(type);
		if (table == null) {
			table = new EntityTable(type);
			TABLES.put(type, table);
		}
		return table;
	}

	private static boolean isSimple(Class<?> t) {
		return t == String.class || t == int.class || t == Integer.class || t == long.class
				|| t == Long.class || t == short.class || t == Short.class || t == boolean.class
				|| t == Boolean.class || t == double.class || t == Double.class || t == float.class
				|| t == Float.class || t == Date.class;
	}

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	public boolean exists(SQLiteDatabase db) {
		Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { name });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void create(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
		for (int i = 0; i < columns.size(); i++) {
			Field f = columns.get(i);
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(quote(columnNames.get(f))).append(' ').append(sqlType(f.getType()));
			if (f == id) {
				sql.append(autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		db.execSQL(sql.append(')').toString());
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	/** Inserts the entity; a generated key is written back into it. */
	public void insert(SQLiteDatabase db, Object entity) throws DbException {
		ContentValues values = values(entity, !hasIdValue(entity));
		long row = db.insertOrThrow(quote(name), null, values);
		if (autoId && !hasIdValue(entity)) {
			setIdValue(entity, row);
		}
	}

	/** Inserts the entity, or replaces the row with its key when it has one. */
	public void saveOrUpdate(SQLiteDatabase db, Object entity) throws DbException {
		if (id == null || (autoId && !hasIdValue(entity))) {
			insert(db, entity);
		} else {
			db.replaceOrThrow(quote(name), null, values(entity, false));
		}
	}

	public void deleteById(SQLiteDatabase db, Object idValue) throws DbException {
		if (id == null) {
			throw new DbException(type.getName() + " has no id column");
		}
		if (!exists(db)) {
			return;
		}
		db.delete(quote(name), quote(columnNames.get(id)) + " = ?", new String[] { toArg(idValue) });
	}

	public void delete(SQLiteDatabase db, Object entity) throws DbException {
		if (id == null) {
			throw new DbException(type.getName() + " has no id column");
		}
		Object idValue = read(entity, id);
		if (idValue == null) {
			throw new DbException("The " + type.getSimpleName() + " to delete has no id");
		}
		deleteById(db, idValue);
	}

	public void deleteAll(SQLiteDatabase db) {
		if (exists(db)) {
			db.delete(quote(name), null, null);
		}
	}

	/** Runs a Selector; limit overrides the selector's own when not negative. */
	public static List<Object> find(SQLiteDatabase db, Selector selector, int limit) throws DbException {
		EntityTable table = of(selector.entityType);
		List<Object> result = new ArrayList<Object>();
		if (!table.exists(db)) {
			return result;
		}
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table.name));
		List<String> args = new ArrayList<String>();
		if (selector.whereColumn != null) {
			sql.append(" WHERE ").append(quote(selector.whereColumn));
			String op = selector.whereOp;
			if (selector.whereValue == null && (op.equals("=") || op.equals("=="))) {
				sql.append(" IS NULL");
			} else if (selector.whereValue == null && (op.equals("!=") || op.equals("<>"))) {
				sql.append(" IS NOT NULL");
			} else {
				sql.append(' ').append(op.equals("like") ? "LIKE" : op).append(" ?");
				args.add(toArg(selector.whereValue));
			}
		}
		if (selector.orderColumn != null) {
			sql.append(" ORDER BY ").append(quote(selector.orderColumn))
					.append(selector.orderDesc ? " DESC" : " ASC");
		}
		int n = limit >= 0 ? limit : selector.limit;
		if (n >= 0) {
			sql.append(" LIMIT ").append(n);
		}
		Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
		try {
			while (c.moveToNext()) {
				result.add(table.fromRow(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	private Object fromRow(Cursor c) throws DbException {
		Object entity = newInstance();
		for (Field f : columns) {
			int i = c.getColumnIndex(columnNames.get(f));
			if (i < 0 || c.isNull(i)) {
				continue;
			}
			Class<?> t = f.getType();
			Object v;
			if (t == String.class) {
				v = c.getString(i);
			} else if (t == int.class || t == Integer.class) {
				v = c.getInt(i);
			} else if (t == long.class || t == Long.class) {
				v = c.getLong(i);
			} else if (t == short.class || t == Short.class) {
				v = c.getShort(i);
			} else if (t == boolean.class || t == Boolean.class) {
				String s = c.getString(i);
				// xUtils 2 reads a boolean column as an int and counts only 1 as true. This stub
				// also reads the text "true", in any case, as true.
				v = "1".equals(s) || "true".equalsIgnoreCase(s);
			} else if (t == double.class || t == Double.class) {
				v = c.getDouble(i);
			} else if (t == float.class || t == Float.class) {
				v = c.getFloat(i);
			} else {
				v = new Date(c.getLong(i));
			}
			write(entity, f, v);
		}
		return entity;
	}

	/** Uses the no-argument constructor, else the shortest one with default arguments. */
	private Object newInstance() throws DbException {
		try {
			Constructor<?> chosen = null;
			// xUtils 2 builds each row's entity through the class's no-argument constructor. This
			// stub also takes a class without one: it picks the constructor with the fewest
			// parameters and passes zero, false or null for each.
			for (Constructor<?> ctor : type.getDeclaredConstructors()) {
				if (chosen == null || ctor.getParameterTypes().length < chosen.getParameterTypes().length) {
					chosen = ctor;
				}
			}
			if (chosen == null) {
				throw new DbException("No constructor for " + type.getName());
			}
			Class<?>[] params = chosen.getParameterTypes();
			Object[] args = new Object[params.length];
			for (int i = 0; i < params.length; i++) {
				args[i] = defaultValue(params[i]);
			}
			chosen.setAccessible(true);
			return chosen.newInstance(args);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException("Cannot create " + type.getName(), e);
		}
	}

	private static Object defaultValue(Class<?> t) {
		if (!t.isPrimitive()) {
			return null;
		}
		if (t == boolean.class) {
			return false;
		}
		if (t == char.class) {
			return '\0';
		}
		if (t == long.class) {
			return 0L;
		}
		if (t == double.class) {
			return 0d;
		}
		if (t == float.class) {
			return 0f;
		}
		if (t == short.class) {
			return (short) 0;
		}
		if (t == byte.class) {
			return (byte) 0;
		}
		return 0;
	}

	private ContentValues values(Object entity, boolean leaveOutId) throws DbException {
		ContentValues values = new ContentValues();
		for (Field f : columns) {
			if (f == id && leaveOutId) {
				continue;
			}
			// ContentValues keys go into the SQL as they are, so they are quoted here.
			String column = quote(columnNames.get(f));
			Object v = read(entity, f);
			if (v == null) {
				values.putNull(column);
			} else if (v instanceof String) {
				values.put(column, (String) v);
			} else if (v instanceof Integer) {
				values.put(column, (Integer) v);
			} else if (v instanceof Long) {
				values.put(column, (Long) v);
			} else if (v instanceof Short) {
				values.put(column, (Short) v);
			} else if (v instanceof Boolean) {
				values.put(column, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Double) {
				values.put(column, (Double) v);
			} else if (v instanceof Float) {
				values.put(column, (Float) v);
			} else {
				values.put(column, ((Date) v).getTime());
			}
		}
		return values;
	}

	private boolean hasIdValue(Object entity) throws DbException {
		if (id == null) {
			return false;
		}
		Object v = read(entity, id);
		if (v == null) {
			return false;
		}
		return !(autoId && ((Number) v).longValue() == 0);
	}

	private void setIdValue(Object entity, long row) throws DbException {
		Class<?> t = id.getType();
		if (t == int.class || t == Integer.class) {
			write(entity, id, Integer.valueOf((int) row));
		} else {
			write(entity, id, Long.valueOf(row));
		}
	}

	private static String toArg(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value) ? "1" : "0";
		}
		if (value instanceof Date) {
			return String.valueOf(((Date) value).getTime());
		}
		return String.valueOf(value);
	}

	private Object read(Object entity, Field f) throws DbException {
		if (!type.isInstance(entity)) {
			throw new DbException("Not a " + type.getName() + ": " + entity);
		}
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException("Cannot read " + f, e);
		}
	}

	private static void write(Object entity, Field f, Object v) throws DbException {
		try {
			f.set(entity, v);
		} catch (IllegalAccessException e) {
			throw new DbException("Cannot set " + f, e);
		}
	}
}
