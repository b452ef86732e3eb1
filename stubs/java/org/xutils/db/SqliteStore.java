// Stand-in for xUtils 3 (org.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package org.xutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internal helper shared by DbManager (xUtils 3) and DbUtils (xUtils 2): a small reflective ORM over
 * android.database.sqlite. A bean's table comes from @Table(name) (else its class name), its columns
 * from @Column of either flavour; the table is created on first use, and columns a bean adds to a table
 * another bean created are added with ALTER TABLE. Plain values map to SQLite types; other column
 * values (lists, nested beans) are kept as JSON text. One open connection per database file.
 */
public class SqliteStore {
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<>();
    private static final Map<String, Set<Entity>> READY = new HashMap<>();
    private static final Map<List<Object>, Entity> ENTITIES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final SQLiteDatabase db;
    private final Set<Entity> ready;
    private final boolean v2;

    /** v2: read beans with xUtils 2 rules (unannotated plain fields are columns too). */
    protected SqliteStore(Context context, String dbName, boolean v2) {
        this.v2 = v2;
        String path = context.getDatabasePath(dbName).getPath();
        synchronized (OPEN) {
            SQLiteDatabase d = OPEN.get(path);
            if (d == null || !d.isOpen()) {
                d = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
                OPEN.put(path, d);
                READY.put(path, new HashSet<Entity>());
            }
            db = d;
            ready = READY.get(path);
        }
    }

    /** The exception type this flavour's callers catch. */
    protected RuntimeException error(Exception e) {
        return e instanceof DbException ? (DbException) e : new DbException(e);
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public void save(Object bean) {
        try {
            // A List passed here is mapped as a bean of class ArrayList and stored as one row,
            // whereas xUtils 3's save also accepts a List and saves each element.
            Entity e = entity(bean.getClass());
            ContentValues cv = new ContentValues();
            boolean newId = false;
            for (int i = 0; i < e.fields.size(); i++) {
                Field f = e.fields.get(i);
                Object v = f.get(bean);
                if (f == e.id && e.autoId && (v == null || ((Number) v).longValue() == 0)) {
                    newId = true;
                } else {
                    put(cv, q(e.names.get(i)), v);
                }
            }
            long row = db.insertOrThrow(q(e.table), e.autoId ? q(e.idName) : null, cv);
            // In this stub, save writes the generated row id back into an auto-id field. xUtils
            // 3's save leaves the field as it was; only saveBindingId assigns it.
            if (newId) {
                Class<?> t = e.id.getType();
                e.id.set(bean, t == int.class || t == Integer.class ? (Object) (int) row : (Object) row);
            }
        } catch (Exception ex) {
            throw error(ex);
        }
    }

    /** Every stored row of the bean's table, in insertion order (a real ArrayList). */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Class<? extends T> type) {
        try {
            // entity() creates the table if it is absent, so a type that was never saved gives an
            // empty list. xUtils 3's Selector.findAll and xUtils 2's DbUtils.findAll return null
            // when the table does not exist.
            Entity e = entity(type);
            Constructor<? extends T> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            ArrayList<T> out = new ArrayList<>();
            Cursor c = db.query(q(e.table), null, null, null, null, null, "rowid");
            try {
                while (c.moveToNext()) {
                    T bean = make.newInstance();
                    for (int i = 0; i < e.fields.size(); i++) {
                        int col = c.getColumnIndex(e.names.get(i));
                        if (col >= 0 && !c.isNull(col)) {
                            Field f = e.fields.get(i);
                            f.set(bean, read(c, col, f));
                        }
                    }
                    out.add(bean);
                }
            } finally {
                c.close();
            }
            return out;
        } catch (Exception ex) {
            throw error(ex);
        }
    }

    public void delete(Class<?> type, WhereBuilder where) {
        try {
            db.delete(q(entity(type).table), where == null ? null : where.toString(), null);
        } catch (Exception ex) {
            throw error(ex);
        }
    }

    public void dropTable(Class<?> type) {
        try {
            final String table = entity(type).table;
            db.execSQL("DROP TABLE IF EXISTS " + q(table));
            synchronized (ready) {
                ready.removeIf(e -> e.table.equals(table));
            }
        } catch (Exception ex) {
            throw error(ex);
        }
    }

    /** The bean's mapping; its table exists (with all its columns) once this returns. */
    private Entity entity(Class<?> type) {
        Entity e;
        synchronized (ENTITIES) {
            List<Object> key = Arrays.<Object>asList(type, v2);
            e = ENTITIES.get(key);
            if (e == null) {
                e = new Entity(type, v2);
                ENTITIES.put(key, e);
            }
        }
        synchronized (ready) {
            if (!ready.contains(e)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(e.table)).append(" (");
                for (int i = 0; i < e.fields.size(); i++) {
                    Field f = e.fields.get(i);
                    sql.append(i > 0 ? ", " : "").append(q(e.names.get(i))).append(' ')
                            .append(f != e.id ? sqlType(f.getType()) : e.autoId ? "INTEGER PRIMARY KEY AUTOINCREMENT"
                                    : sqlType(f.getType()) + " PRIMARY KEY");
                }
                db.execSQL(sql.append(')').toString());
                Set<String> have = new HashSet<>();
                Cursor c = db.rawQuery("PRAGMA table_info(" + q(e.table) + ")", null);
                try {
                    while (c.moveToNext()) {
                        have.add(c.getString(1));
                    }
                } finally {
                    c.close();
                }
                for (int i = 0; i < e.fields.size(); i++) {
                    if (!have.contains(e.names.get(i))) {
                        db.execSQL("ALTER TABLE " + q(e.table) + " ADD COLUMN " + q(e.names.get(i)) + " "
                                + sqlType(e.fields.get(i).getType()));
                    }
                }
                ready.add(e);
            }
        }
        return e;
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }

    private static boolean plain(Class<?> t) {
        return t.isPrimitive() || t == String.class || t == Boolean.class || t == Character.class
                || Number.class.isAssignableFrom(t) || t == Date.class || t == byte[].class;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        boolean integer = t == boolean.class || t == Boolean.class || t == Date.class
                || (t.isPrimitive() && t != char.class) || (Number.class.isAssignableFrom(t));
        return integer ? "INTEGER" : "TEXT";
    }

    private static void put(ContentValues cv, String name, Object v) {
        if (v == null) {
            cv.putNull(name);
        } else if (v instanceof Boolean) {
            cv.put(name, (Boolean) v ? 1 : 0);
        } else if (v instanceof Date) {
            cv.put(name, ((Date) v).getTime());
        } else if (v instanceof Float || v instanceof Double) {
            cv.put(name, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            cv.put(name, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            cv.put(name, (byte[]) v);
        } else if (v instanceof String || v instanceof Character) {
            cv.put(name, v.toString());
        } else {
            cv.put(name, GSON.toJson(v));
        }
    }

    private static Object read(Cursor c, int i, Field f) {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return c.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return c.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) c.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (t == String.class) {
            return c.getString(i);
        } else if (t == Date.class) {
            return new Date(c.getLong(i));
        } else if (t == byte[].class) {
            return c.getBlob(i);
        }
        return GSON.fromJson(c.getString(i), f.getGenericType());
    }

    /** How one bean class maps to a table, under xUtils 3 or xUtils 2 rules. */
    private static final class Entity {
        final String table;
        final List<Field> fields = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        Field id;
        String idName;
        boolean autoId;

        Entity(Class<?> type, boolean v2) {
            Table t3 = type.getAnnotation(Table.class);
            com.lidroid.xutils.db.annotation.Table t2 = type.getAnnotation(com.lidroid.xutils.db.annotation.Table.class);
            String t = pick(v2, t3 == null ? null : t3.name(), t2 == null ? null : t2.name());
            table = t != null ? t : type.getName().replace('.', '_');
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || f.isSynthetic()) {
                        continue;
                    }
                    Column c3 = f.getAnnotation(Column.class);
                    com.lidroid.xutils.db.annotation.Column c2 = f.getAnnotation(com.lidroid.xutils.db.annotation.Column.class);
                    String n = pick(v2, c3 == null ? null : c3.name(), c2 == null ? null : c2.column());
                    if (n == null && v2 && !Modifier.isTransient(mod) && plain(f.getType())) {
                        n = f.getName();
                    }
                    if (n == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    names.add(n);
                    if (id == null && c3 != null && c3.isId()) {
                        id = f;
                        idName = n;
                    }
                }
            }
            for (int i = 0; id == null && i < fields.size(); i++) {
                String fn = fields.get(i).getName();
                if (fn.equals("id") || fn.equals("_id")) {
                    id = fields.get(i);
                    idName = names.get(i);
                }
            }
            Class<?> it = id == null ? null : id.getType();
            autoId = it == int.class || it == Integer.class || it == long.class || it == Long.class;
        }

        /** The flavour's own annotation wins; the other flavour's is accepted too. */
        private static String pick(boolean v2, String a3, String a2) {
            return (v2 && a2 != null) || a3 == null ? a2 : a3;
        }
    }
}
