// Stand-in for LiteOrm's database (com.litesuits.orm.db.DataBase, named d.i.b.b.a_2 in this code): keeps objects in SQLite, one table per class (@Table name, else the class name), one column per stored field (@Column name, else the field name; String, numbers and booleans; @Ignore, static and transient fields are left out).
package d.i.b.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class a_2 {
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> checkedTables = new HashSet<>();

    public a_2(Context context, String name) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Queries every stored object of the class, in the order they were stored. */
    public synchronized <T> List<T> c(Class<T> type) {
        SQLiteDatabase db = table(type);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + quote(tableName(type)) + " ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                T item = newInstance(type);
                for (Field field : storedFields(type)) {
                    int index = cursor.getColumnIndex(columnName(field));
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(item, read(cursor, index, field.getType()));
                    }
                }
                result.add(item);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Saves the object: a row with the same key or unique value is replaced. Returns the row id. */
    public synchronized long c(Object entity) {
        return write(entity, true);
    }

    /** Inserts the object; a row with the same key or unique value stays and -1 is returned. */
    public synchronized long d(Object entity) {
        return write(entity, false);
    }

    /** Deletes every stored object of the class. Returns how many rows went. */
    public synchronized int b(Class<?> type) {
        return table(type).delete(quote(tableName(type)), null, null);
    }

    private long write(Object entity, boolean replace) {
        Class<?> type = entity.getClass();
        SQLiteDatabase db = table(type);
        ContentValues values = new ContentValues();
        Field autoKey = null;
        try {
            for (Field field : storedFields(type)) {
                Object value = field.get(entity);
                if (isAutoKey(field)) {
                    autoKey = field;
                    if (((Number) value).longValue() == 0) {
                        continue;
                    }
                }
                put(values, columnName(field), value);
            }
            long id = replace
                    ? db.insertWithOnConflict(quote(tableName(type)), null, values, SQLiteDatabase.CONFLICT_REPLACE)
                    : db.insert(quote(tableName(type)), null, values);
            if (id != -1 && autoKey != null) {
                setNumber(autoKey, entity, id);
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the database and makes sure the class's table has a column for every stored field. */
    private SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (checkedTables.contains(type)) {
            return db;
        }
        String table = quote(tableName(type));
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
            String separator = "";
            for (Field field : storedFields(type)) {
                sql.append(separator).append(columnDefinition(field));
                separator = ", ";
            }
            db.execSQL(sql.append(")").toString());
        } else {
            for (Field field : storedFields(type)) {
                if (!existing.contains(columnName(field))) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(columnName(field)) + " " + sqlType(field.getType()));
                }
            }
        }
        checkedTables.add(type);
        return db;
    }

    private static String columnDefinition(Field field) {
        StringBuilder definition = new StringBuilder(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
        if (isAutoKey(field)) {
            definition.append(" PRIMARY KEY AUTOINCREMENT");
        }
        if (field.isAnnotationPresent(NotNull.class)) {
            definition.append(" NOT NULL");
        }
        if (field.isAnnotationPresent(Unique.class)) {
            definition.append(" UNIQUE");
        }
        return definition.toString();
    }

    private static List<Field> storedFields(Class<?> type) {
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Fields of any type other than strings, numbers and booleans are skipped and
                // never stored here, whereas LiteOrm also stores other types such as byte arrays
                // and serializable objects.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }

    private static void setNumber(Field field, Object entity, long id) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, (int) id);
        } else {
            field.set(entity, id);
        }
    }

    private static boolean isAutoKey(Field field) {
        PrimaryKey key = field.getAnnotation(PrimaryKey.class);
        return key != null && key.value() == PrimaryKey.AssignType.AUTO_INCREMENT;
    }

    private static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.value() : type.getName().replace('.', '_');
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.value() : field.getName();
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no no-argument constructor in " + type, e);
        }
    }
}
