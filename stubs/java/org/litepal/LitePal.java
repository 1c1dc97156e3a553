// Stand-in for LitePal (org.litepal:core), which no registry here serves: the calls the app makes,
// over android.database.sqlite. One table per model class (named after the full class name), one
// column per non-static, non-transient field plus an "id" primary key; a model field named "id"
// receives the row id. Number, boolean and String fields are stored as such; any other field
// (lists, beans) as Gson JSON text. Where-clauses run as written, with their ? arguments bound.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every public call goes through database(). It opens one shared SQLite file on first use after
 * initialize() and creates a model's table the first time that class is seen since the last
 * initialize(). On the way in, values() turns fields into columns; on the way out, query(), read()
 * and setId() rebuild the models. initialize() must come first, or database() throws
 * IllegalStateException.
 */
public class LitePal {
    private static final Gson GSON = new Gson();
    private static final Set<Class<?>> CREATED = new HashSet<>();
    private static Context context;
    private static SQLiteDatabase db;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        // a new application (e.g. the next Robolectric test) opens its own database
        if (db != null) {
            db.close();
            db = null;
        }
        CREATED.clear();
    }

    public static Where where(String... conditions) {
        return new Where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static int delete(Class<?> modelClass, long id) {
        return database(modelClass).delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase database = database(modelClass);
        if (conditions == null || conditions.length == 0) {
            return database.delete(table(modelClass), null, null);
        }
        return database.delete(table(modelClass), conditions[0], args(conditions));
    }

    /** The query started by {@link #where(String...)}. */
    public static class Where {
        private final String[] conditions;

        Where(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return query(modelClass, conditions[0], args(conditions));
        }
    }

    // ---- used by LitePalSupport ----

    public static long insert(LitePalSupport model) {
        long id = database(model.getClass()).insert(table(model.getClass()), null, values(model, true));
        if (id != -1) {
            setId(model, id);
        }
        return id;
    }

    public static int update(LitePalSupport model, long id) {
        // Primitive fields are boxed and never null here, so an update also writes 0 or false.
        // LitePal instead skips fields holding their default value unless setToDefault() names
        // them.
        ContentValues values = values(model, false);
        if (values.size() == 0) {
            return 0;
        }
        return database(model.getClass()).update(table(model.getClass()), values, "id = ?", new String[]{String.valueOf(id)});
    }

    // ---- internals ----

    private static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    private static String table(Class<?> modelClass) {
        // For example, a nested class a.b.Outer$Item gets the table a_b_Outer_Item, unlike
        // LitePal, which names the table after the simple class name.
        return modelClass.getName().replace('.', '_').replace('$', '_');
    }

    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        if (db == null) {
            // The file name is fixed here, where LitePal takes it from litepal.xml.
            db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("litepal.db"), null);
        }
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a field added to a
        // model later gets no column. LitePal adds such columns when the version in litepal.xml is
        // raised.
        if (CREATED.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(modelClass) + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && !f.getName().equalsIgnoreCase("id")) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    /** All fields for an insert; the non-null ones for an update. */
    private static ContentValues values(LitePalSupport model, boolean all) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                String name = f.getName();
                if (v == null) {
                    if (all) {
                        values.putNull(name);
                    }
                } else if (v instanceof Boolean) {
                    values.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
                    values.put(name, ((Number) v).longValue());
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else {
                    values.put(name, GSON.toJson(v, f.getGenericType()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static <T> List<T> query(Class<T> modelClass, String selection, String[] selectionArgs) {
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try (Cursor c = database(modelClass).query(table(modelClass), null, selection, selectionArgs, null, null, "id")) {
            while (c.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(model, read(c, i, f));
                    }
                }
                setId(model, c.getLong(c.getColumnIndexOrThrow("id")));
                list.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static Object read(Cursor c, int i, Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == String.class) return c.getString(i);
        return GSON.fromJson(c.getString(i), f.getGenericType());
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> modelClass) {
        try {
            java.lang.reflect.Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            // no no-arg constructor: let Gson allocate it
            return GSON.fromJson("{}", modelClass);
        }
    }

    private static void setId(Object model, long id) {
        for (Class<?> c = model.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("id");
                f.setAccessible(true);
                if (f.getType() == long.class || f.getType() == Long.class) {
                    f.set(model, id);
                } else if (f.getType() == int.class || f.getType() == Integer.class) {
                    f.set(model, (int) id);
                }
                return;
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
