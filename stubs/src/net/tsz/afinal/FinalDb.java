// Stand-in for afinal's FinalDb: stores plain objects in the platform SQLite database "afinal.db",
// one table per entity class (its full name with '.' as '_'), one column per field and an integer
// key column "id". Where and order clauses are used as the caller gives them.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

	private static final String DB_NAME = "afinal.db";
	private static final String ID = "id";
	private static final Object LOCK = new Object();

	/**
	 * Only the file path is held: afinal's FinalDb keeps one database open for its lifetime, while
	 * each call of this stub opens the file, does its work and closes it again, inside one lock
	 * shared by every instance.
	 */
	private final File dbFile;

	private FinalDb(File dbFile) {
		this.dbFile = dbFile;
	}

	public static FinalDb create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return new FinalDb(app.getDatabasePath(DB_NAME));
	}

	public void save(Object entity) {
		synchronized (LOCK) {
			SQLiteDatabase db = open();
			try {
				Class<?> clazz = entity.getClass();
				ensureTable(db, clazz);
				ContentValues values = new ContentValues();
				for (Field field : columns(clazz)) {
					if (!ID.equals(field.getName())) {
						putValue(values, field, field.get(entity));
					}
				}
				long rowId = db.insertOrThrow(tableName(clazz), null, values);
				Field idField = findId(clazz);
				if (idField != null) {
					setValue(entity, idField, Long.valueOf(rowId));
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} finally {
				db.close();
			}
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		return query(clazz, strWhere, orderBy);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		delete(clazz, strWhere, null);
	}

	public void deleteAll(Class<?> clazz) {
		delete(clazz, null, null);
	}

	public void deleteById(Class<?> clazz, Object id) {
		delete(clazz, ID + "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * Drops every table of the database; each is created again on its next use.
	 */
	public void dropDb() {
		synchronized (LOCK) {
			SQLiteDatabase db = open();
			try {
				List<String> tables = new ArrayList<String>();
				Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=? AND name<>? AND name<>?",
						new String[] { "table", "sqlite_sequence", "android_metadata" });
				try {
					while (cursor.moveToNext()) {
						tables.add(cursor.getString(0));
					}
				} finally {
					cursor.close();
				}
				for (String table : tables) {
					db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
				}
			} finally {
				db.close();
			}
		}
	}

	private void delete(Class<?> clazz, String where, String[] args) {
		synchronized (LOCK) {
			SQLiteDatabase db = open();
			try {
				ensureTable(db, clazz);
				db.delete(tableName(clazz), where, args);
			} finally {
				db.close();
			}
		}
	}

	private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
		synchronized (LOCK) {
			SQLiteDatabase db = open();
			try {
				ensureTable(db, clazz);
				List<T> list = new ArrayList<T>();
				Cursor cursor = db.query(tableName(clazz), null, where, null, null, null, orderBy);
				try {
					List<Field> fields = columns(clazz);
					while (cursor.moveToNext()) {
						T entity = newInstance(clazz);
						for (Field field : fields) {
							int index = cursor.getColumnIndex(field.getName());
							if (index >= 0 && !cursor.isNull(index)) {
								setValue(entity, field, readValue(cursor, index, field.getType()));
							}
						}
						list.add(entity);
					}
				} finally {
					cursor.close();
				}
				return list;
			} finally {
				db.close();
			}
		}
	}

	private SQLiteDatabase open() {
		File dir = dbFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	}

	/**
	 * Afinal checks each table once and remembers it; this stub sends the CREATE TABLE IF NOT
	 * EXISTS on every save, query and delete.
	 */
	private static void ensureTable(SQLiteDatabase db, Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(clazz))
				.append("\" (\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(clazz)) {
			if (!ID.equals(field.getName())) {
				sql.append(", \"").append(field.getName()).append("\" ").append(sqlType(field.getType()));
			}
		}
		db.execSQL(sql.append(")").toString());
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	/**
	 * Columns come only from String, int, long, short, boolean, float and double fields (and their
	 * boxed types); a field of any other type, such as a date, which afinal stores, is skipped
	 * here without error.
	 */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field findId(Class<?> clazz) {
		for (Field field : columns(clazz)) {
			if (ID.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static void putValue(ContentValues values, Field field, Object value) {
		String key = field.getName();
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Number && sqlType(field.getType()).equals("INTEGER")) {
			values.put(key, ((Number) value).longValue());
		} else if (value instanceof Number) {
			values.put(key, ((Number) value).doubleValue());
		} else {
			values.put(key, value.toString());
		}
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(cursor.getLong(index) != 0);
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return Double.valueOf(cursor.getDouble(index));
		}
		return Long.valueOf(cursor.getLong(index));
	}

	private static void setValue(Object entity, Field field, Object value) {
		Class<?> type = field.getType();
		try {
			if (value instanceof Number) {
				Number n = (Number) value;
				if (type == int.class || type == Integer.class) {
					value = Integer.valueOf(n.intValue());
				} else if (type == long.class || type == Long.class) {
					value = Long.valueOf(n.longValue());
				} else if (type == short.class || type == Short.class) {
					value = Short.valueOf(n.shortValue());
				} else if (type == float.class || type == Float.class) {
					value = Float.valueOf(n.floatValue());
				} else if (type == double.class || type == Double.class) {
					value = Double.valueOf(n.doubleValue());
				} else if (type == String.class) {
					value = n.toString();
				}
			}
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + clazz.getName(), e);
		}
	}
}
