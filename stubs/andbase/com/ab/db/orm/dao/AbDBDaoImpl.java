// Stand-in for the AndBase framework (outside code not served by any registry): reflective SQLite DAO.
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * CRUD for one @Table class. Fields are read and written directly, columns named by @Column.
 * Open with startReadableDatabase/startWritableDatabase; closeDatabase commits an open transaction.
 */
public class AbDBDaoImpl<T> {

	private final SQLiteOpenHelper helper;
	private final Class<T> clazz;
	private final String table;
	private final List<Field> columns = new ArrayList<Field>();
	private Field idField;
	private SQLiteDatabase db;
	private boolean inTransaction;

	public AbDBDaoImpl(SQLiteOpenHelper helper, Class<T> clazz) {
		this.helper = helper;
		this.clazz = clazz;
		this.table = clazz.getAnnotation(Table.class).name();
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				columns.add(field);
				if (field.isAnnotationPresent(Id.class)) {
					idField = field;
				}
			}
		}
	}

	public void startReadableDatabase() {
		db = helper.getReadableDatabase();
	}

	public void startWritableDatabase(boolean transaction) {
		db = helper.getWritableDatabase();
		if (transaction) {
			db.beginTransaction();
			inTransaction = true;
		}
	}

	/** Marks an open transaction successful and ends it, then closes. Safe to call twice. */
	public void closeDatabase() {
		if (db == null) {
			return;
		}
		try {
			if (inTransaction) {
				inTransaction = false;
				try {
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} finally {
			db.close();
			db = null;
		}
	}

	/** Inserts one row; a duplicate key is skipped and gives -1. */
	public long insert(T entity) {
		return db.insertWithOnConflict(table, null, toValues(entity), SQLiteDatabase.CONFLICT_IGNORE);
	}

	public long[] insertList(List<T> list) {
		long[] ids = new long[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = insert(list.get(i));
		}
		return ids;
	}

	public long[] insertList(List<T> list, boolean flag) {
		return insertList(list);
	}

	public int update(T entity) {
		return db.update(table, toValues(entity), idColumn() + "=?", new String[] { String.valueOf(get(idField, entity)) });
	}

	public int delete(int id) {
		return delete(String.valueOf(id));
	}

	public int delete(String id) {
		return db.delete(table, idColumn() + "=?", new String[] { id });
	}

	public int deleteAll() {
		return db.delete(table, "1", null);
	}

	public List<T> queryList() {
		return queryList(null, null, null, null, null, null, null);
	}

	public List<T> queryList(String selection, String[] selectionArgs) {
		return queryList(null, selection, selectionArgs, null, null, null, null);
	}

	public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return toList(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit), clazz);
	}

	/** The row whose @Id column equals id, or null. */
	public T queryOne(String id) {
		if (id == null) {
			return null;
		}
		List<T> list = toList(db.query(table, null, idColumn() + "=?", new String[] { id }, null, null, null, "1"), clazz);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Runs the SQL and maps each row onto a new clazz by @Column name, else by field name, ignoring case. */
	public List<T> rawQuery(String sql, String[] selectionArgs, Class<T> clazz) {
		return toList(db.rawQuery(sql, selectionArgs), clazz);
	}

	private String idColumn() {
		return idField.getAnnotation(Column.class).name();
	}

	private ContentValues toValues(T entity) {
		ContentValues values = new ContentValues();
		for (Field field : columns) {
			Class<?> type = field.getType();
			if (field == idField && (type == int.class || type == long.class)) {
				continue;
			}
			String name = field.getAnnotation(Column.class).name();
			Object value = get(field, entity);
			if (value == null) {
				values.putNull(name);
			} else if (value instanceof Boolean) {
				values.put(name, (Boolean) value ? 1 : 0);
			} else if (value instanceof Integer || value instanceof Long) {
				values.put(name, ((Number) value).longValue());
			} else if (value instanceof Number) {
				values.put(name, ((Number) value).doubleValue());
			} else {
				values.put(name, value.toString());
			}
		}
		return values;
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <E> ArrayList<E> toList(Cursor cursor, Class<E> type) {
		ArrayList<E> list = new ArrayList<E>();
		try {
			String[] names = cursor.getColumnNames();
			Field[] targets = new Field[names.length];
			for (int i = 0; i < names.length; i++) {
				targets[i] = findField(type, names[i]);
			}
			Constructor<E> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				E item = constructor.newInstance();
				for (int i = 0; i < names.length; i++) {
					if (targets[i] != null) {
						set(targets[i], item, cursor, i);
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static Field findField(Class<?> type, String column) {
		Field byName = null;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				Column annotation = field.getAnnotation(Column.class);
				if (annotation != null && annotation.name().equalsIgnoreCase(column)) {
					field.setAccessible(true);
					return field;
				}
				if (byName == null && field.getName().equalsIgnoreCase(column)) {
					byName = field;
				}
			}
		}
		if (byName != null) {
			byName.setAccessible(true);
		}
		return byName;
	}

	private static void set(Field field, Object item, Cursor cursor, int i) throws IllegalAccessException {
		Class<?> type = field.getType();
		if (cursor.isNull(i)) {
			if (!type.isPrimitive()) {
				field.set(item, null);
			}
		} else if (type == String.class) {
			field.set(item, cursor.getString(i));
		} else if (type == int.class || type == Integer.class) {
			field.set(item, cursor.getInt(i));
		} else if (type == long.class || type == Long.class) {
			field.set(item, cursor.getLong(i));
		} else if (type == boolean.class || type == Boolean.class) {
			field.set(item, cursor.getInt(i) != 0);
		} else if (type == double.class || type == Double.class) {
			field.set(item, cursor.getDouble(i));
		} else if (type == float.class || type == Float.class) {
			field.set(item, cursor.getFloat(i));
		}
	}
}
