// Stand-in for the AndBase framework (outside code not served by any registry): SQLite schema from ORM annotations.
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;

/** Creates one table per model class from its @Table, @Column and @Id annotations. */
public class AbDBHelper extends SQLiteOpenHelper {

	private final Class<?>[] modelClasses;

	public AbDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
			Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(clazz.getAnnotation(Table.class).name()).append(" (");
			String sep = "";
			for (Field field : clazz.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column == null) {
					continue;
				}
				Class<?> type = field.getType();
				boolean integer = type == int.class || type == long.class || type == boolean.class
						|| type == Integer.class || type == Long.class || type == Boolean.class;
				boolean real = type == double.class || type == float.class || type == Double.class || type == Float.class;
				sql.append(sep).append(column.name()).append(integer ? " INTEGER" : real ? " REAL" : " TEXT");
				if (field.isAnnotationPresent(Id.class)) {
					sql.append(integer ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				sep = ", ";
			}
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + clazz.getAnnotation(Table.class).name());
		}
		onCreate(db);
	}
}
