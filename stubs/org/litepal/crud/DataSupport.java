// Stand-in for LitePal's DataSupport: a subclass is a table (its simple name) whose columns are its non-static
// String/number/boolean fields; its "id" field is the primary key. WHERE strings take their values as ? args.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    /** The classes whose table exists in madeIn. */
    private static final Set<Class<?>> MADE = new HashSet<>();
    private static SQLiteDatabase madeIn;

    /** The row this object was read from or saved as; 0 while unsaved. */
    private long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(null, conditions);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery(columns, null);
    }

    /** Deletes the row with this id; the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(modelClass.getSimpleName(), "id = ?", new String[] {String.valueOf(id)});
    }

    /** Deletes the rows that match conditions (a WHERE string and its args), all rows without them. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : "1";
        return db(modelClass).delete(modelClass.getSimpleName(), where, args(conditions));
    }

    /** Inserts the object, or updates its row if it was read or saved before. */
    public boolean save() {
        if (baseObjId > 0) {
            return update(baseObjId) > 0;
        }
        long rowId = db(getClass()).insert(getClass().getSimpleName(), null, values());
        if (rowId == -1) {
            return false;
        }
        baseObjId = rowId;
        Field idField = idField(getClass());
        if (idField != null) {
            setNumber(idField, rowId);
        }
        return true;
    }

    /** Writes this object's columns into the row with this id; the number of rows changed. */
    public int update(long id) {
        return db(getClass()).update(getClass().getSimpleName(), values(), "id = ?", new String[] {String.valueOf(id)});
    }

    static SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        synchronized (MADE) {
            if (db != madeIn) {
                MADE.clear();
                madeIn = db;
            }
            if (MADE.add(modelClass)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : columns(modelClass)) {
                    Class<?> t = f.getType();
                    sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                            : t == double.class || t == float.class ? " REAL" : " INTEGER");
                }
                db.execSQL(sql.append(")").toString());
            }
        }
        return db;
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The mapped fields, "id" excluded, from the class up to DataSupport. */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (!Modifier.isStatic(f.getModifiers()) && !f.getName().equalsIgnoreCase("id") && !f.isSynthetic()
                        && (t == String.class || t == int.class || t == long.class || t == boolean.class
                        || t == double.class || t == float.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())
                        && (f.getType() == int.class || f.getType() == long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** Builds an object of the class from the cursor's current row (columns matched by name). */
    static <T> T fromRow(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> ctor = modelClass.getDeclaredConstructor();
        ctor.setAccessible(true);
        T obj = ctor.newInstance();
        int idIndex = cursor.getColumnIndex("id");
        if (idIndex >= 0) {
            long id = cursor.getLong(idIndex);
            ((DataSupport) obj).baseObjId = id;
            Field idField = idField(modelClass);
            if (idField != null) {
                ((DataSupport) obj).setNumber(idField, id);
            }
        }
        for (Field f : columns(modelClass)) {
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> t = f.getType();
            if (t == String.class) {
                f.set(obj, cursor.getString(i));
            } else if (t == int.class) {
                f.setInt(obj, cursor.getInt(i));
            } else if (t == long.class) {
                f.setLong(obj, cursor.getLong(i));
            } else if (t == boolean.class) {
                f.setBoolean(obj, cursor.getInt(i) != 0);
            } else if (t == double.class) {
                f.setDouble(obj, cursor.getDouble(i));
            } else {
                f.setFloat(obj, cursor.getFloat(i));
            }
        }
        return obj;
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private void setNumber(Field idField, long value) {
        try {
            if (idField.getType() == int.class) {
                idField.setInt(this, (int) value);
            } else {
                idField.setLong(this, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
