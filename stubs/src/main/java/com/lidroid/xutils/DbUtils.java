/* Stand-in for xUtils 2's DbUtils, written for this project from its callers: stores plain entities in the SQLite file "xUtils.db", one table per class. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
	private final SQLiteDatabase db;
	private final Set<Class<?>> made = new HashSet<>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	private static final java.util.Map<String, DbUtils> OPEN = new java.util.HashMap<>();

	/* One open database per file, as its callers create it again for every screen. */
	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath("xUtils.db").getPath();
		DbUtils dbUtils = OPEN.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			dbUtils = new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
			OPEN.put(path, dbUtils);
		}
		return dbUtils;
	}

	/** The stored fields of an entity type: non-static int, long, boolean, double and String fields. */
	public static List<Field> columns(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				if (!Modifier.isStatic(f.getModifiers()) && (t == int.class || t == long.class || t == boolean.class || t == double.class || t == String.class)) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	private String table(Class<?> type) {
		String name = "\"" + type.getName().replace('.', '_') + "\"";
		if (made.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			for (Field f : columns(type)) {
				Class<?> t = f.getType();
				sql.append('"').append(f.getName()).append("\" ").append(f.getName().equals("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT"
						: t == String.class ? "TEXT" : t == double.class ? "REAL" : "INTEGER").append(',');
			}
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
		}
		return name;
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		try {
			String sql = "SELECT * FROM " + table(type) + (selector.getWhere() != null ? " WHERE " + selector.getWhere() : "") + " LIMIT 1";
			Object v = selector.getValue();
			String[] args = selector.getWhere() == null ? null : new String[] { v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v) };
			try (Cursor c = db.rawQuery(sql, args)) {
				if (!c.moveToFirst()) return null;
				java.lang.reflect.Constructor<?> k = type.getDeclaredConstructor();
				k.setAccessible(true);
				Object e = k.newInstance();
				for (Field f : columns(type)) {
					int i = c.getColumnIndex(f.getName());
					Class<?> t = f.getType();
					if (i < 0 || c.isNull(i)) continue;
					f.set(e, t == int.class ? (Object) c.getInt(i) : t == long.class ? c.getLong(i) : t == boolean.class ? c.getInt(i) != 0
							: t == double.class ? (Object) c.getDouble(i) : c.getString(i));
				}
				return (T) e;
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdate(Object entity) throws DbException {
		try {
			String name = table(entity.getClass());
			ContentValues cv = new ContentValues();
			Field idField = null;
			for (Field f : columns(entity.getClass())) {
				Object v = f.get(entity);
				String k = "\"" + f.getName() + "\"";
				if (f.getName().equals("id")) idField = f;
				else if (v instanceof Boolean) cv.put(k, (Boolean) v ? 1 : 0);
				else if (v instanceof Integer) cv.put(k, (Integer) v);
				else if (v instanceof Long) cv.put(k, (Long) v);
				else if (v instanceof Double) cv.put(k, (Double) v);
				else cv.put(k, (String) v);
			}
			if (idField == null) throw new DbException("no id field in " + entity.getClass().getName());
			long id = ((Number) idField.get(entity)).longValue();
			if (id != 0 && db.update(name, cv, "\"id\" = ?", new String[] { String.valueOf(id) }) > 0) return;
			if (id != 0) cv.put("\"id\"", id);
			long row = db.insertOrThrow(name, null, cv);
			if (id == 0) idField.set(entity, idField.getType() == long.class ? (Object) row : (Object) (int) row);
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}
}
