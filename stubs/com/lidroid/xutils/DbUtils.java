/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.EntityTable;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores entity objects in an SQLite database (one table per class, see EntityTable for the
 * mapping). The database is the file of that name in the app's database folder, or the path
 * itself when the name is absolute. Every create for the same file shares one open database.
 */
public class DbUtils {

	private static final String DEFAULT_DB_NAME = "xutils.db";
	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** The database named by DaoConfig's default, "xutils.db". */
	public static DbUtils create(Context context) {
		return create(new DaoConfig(context));
	}

	public static DbUtils create(Context context, String dbName) {
		DaoConfig config = new DaoConfig(context);
		config.setDbName(dbName);
		return create(config);
	}

	public static DbUtils create(DaoConfig config) {
		synchronized (OPEN) {
			File file = config.context.getDatabasePath(config.dbName);
			String key = file.getAbsolutePath();
			DbUtils open = OPEN.get(key);
			if (open != null && open.db.isOpen()) {
				return open;
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			SQLiteOpenHelper helper = new SQLiteOpenHelper(config.context, key, null, config.dbVersion) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// Tables are made on first use, by createTableIfNotExist or a save.
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					// Tables are kept as they are.
				}

				@Override
				public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					// A copied-in database may carry a higher version; it is used as it is.
				}
			};
			DbUtils utils = new DbUtils(helper.getWritableDatabase());
			OPEN.put(key, utils);
			return utils;
		}
	}

	public static class DaoConfig {
		private final Context context;
		private String dbName = DEFAULT_DB_NAME;
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			Context app = context.getApplicationContext();
			this.context = app != null ? app : context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
		try {
			EntityTable.of(entityType).create(db);
		} catch (RuntimeException e) {
			throw new DbException("Cannot create the table of " + entityType, e);
		}
	}

	/** Inserts every entity (creating the table if needed), all or none. */
	public synchronized void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				EntityTable table = EntityTable.of(entity.getClass());
				table.create(db);
				table.insert(db, entity);
			}
			db.setTransactionSuccessful();
		} catch (RuntimeException e) {
			throw new DbException("saveAll failed", e);
		} finally {
			db.endTransaction();
		}
	}

	/** Inserts the entity, or replaces the stored row with the same id (creating the table if needed). */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		if (entity == null) {
			return;
		}
		try {
			EntityTable table = EntityTable.of(entity.getClass());
			table.create(db);
			table.saveOrUpdate(db, entity);
		} catch (RuntimeException e) {
			throw new DbException("saveOrUpdate failed", e);
		}
	}

	public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
		try {
			EntityTable.of(entityType).deleteById(db, idValue);
		} catch (RuntimeException e) {
			throw new DbException("deleteById failed", e);
		}
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		try {
			EntityTable.of(entityType).deleteAll(db);
		} catch (RuntimeException e) {
			throw new DbException("deleteAll failed", e);
		}
	}

	/** Deletes the stored row with the entity's id. */
	public synchronized void delete(Object entity) throws DbException {
		if (entity == null) {
			return;
		}
		try {
			EntityTable.of(entity.getClass()).delete(db, entity);
		} catch (RuntimeException e) {
			throw new DbException("delete failed", e);
		}
	}

	/** The matching rows as entities; an empty list when the table does not exist yet. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		try {
			return (List<T>) (List<?>) EntityTable.find(db, selector, -1);
		} catch (RuntimeException e) {
			throw new DbException("findAll failed", e);
		}
	}

	/** The first matching row as an entity, or null. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		try {
			List<Object> found = EntityTable.find(db, selector, 1);
			return found.isEmpty() ? null : (T) found.get(0);
		} catch (RuntimeException e) {
			throw new DbException("findFirst failed", e);
		}
	}
}
