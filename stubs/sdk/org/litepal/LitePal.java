// Stand-in for LitePal (org.litepal.guolindev:core, served by no registry): written from the app's callers.
package org.litepal;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps LitePalSupport entities in one SQLite database ("litepal.db") of the app. Each entity
 * class is a table named after the class (lower case), made on first use from the class's fields
 * by reflection, and given new columns when the class has gained fields:
 * <ul>
 * <li>int/long/short/byte/boolean/char, their boxes, float/double, String, Date, byte[] are
 * columns; a field named id (int or long) is the row id ("id INTEGER PRIMARY KEY");</li>
 * <li>a List of such values is kept as JSON text;</li>
 * <li>a field of an entity type is a many-to-one link: column {@code <that class>_id} (the
 * linked object's row id once it is saved);</li>
 * <li>a List of entities is one-to-many: on save the elements are saved and their table's
 * {@code <this class>_id} column points back here; eager finds load them again.</li>
 * </ul>
 * static and transient fields, and @Column(ignore = true) ones, are not kept.
 */
public final class LitePal {

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sReady = new HashSet<>();
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();
    private static final Gson GSON = new Gson();

    private LitePal() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    @SuppressLint("PrivateApi")
    private static Context context() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("LitePal needs LitePal.initialize(context)", e);
            }
        }
        return sContext;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            // The database name and version are fixed here, and onCreate and onUpgrade do nothing.
            // The library instead takes the name, version and mapped classes from litepal.xml and
            // upgrades the tables when that version is raised.
            sHelper = new SQLiteOpenHelper(context(), "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return sHelper.getWritableDatabase();
    }

    // ---- public queries ----

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null, null, false);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().findFirst(modelClass);
    }

    public static <T> T findLast(Class<T> modelClass) {
        return new FluentQuery().findLast(modelClass);
    }

    public static <T> T findLast(Class<T> modelClass, boolean isEager) {
        return new FluentQuery().findLast(modelClass, isEager);
    }

    public static int count(Class<?> modelClass) {
        return count(modelClass, null, null);
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching conditions (a clause with ?, then its values); all rows when none. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        FluentQuery query = new FluentQuery().where(conditions);
        return deleteAll(modelClass, query.where, query.whereArgs);
    }

    private static final java.util.concurrent.Executor ASYNC = java.util.concurrent.Executors.newSingleThreadExecutor();

    public static void runAsync(Runnable task) {
        ASYNC.execute(task);
    }

    // ---- engine ----

    static int deleteAll(Class<?> modelClass, String where, String[] args) {
        ensureTable(modelClass);
        return getDatabase().delete(table(modelClass), where, args);
    }

    static int count(Class<?> modelClass, String where, String[] args) {
        ensureTable(modelClass);
        Cursor cursor = getDatabase().query(table(modelClass), new String[]{"count(*)"}, where, args,
                null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args, String order, String limit,
                             boolean isEager) {
        ensureTable(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = getDatabase().query(table(modelClass), null, where, args, null, null,
                order == null ? "id asc" : order, limit);
        try {
            while (cursor.moveToNext()) {
                result.add(read(modelClass, cursor, isEager));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public static boolean saveObject(LitePalSupport object) {
        Class<?> clazz = object.getClass();
        ensureTable(clazz);
        SQLiteDatabase db = getDatabase();
        ContentValues values = values(object);
        long id = object.getBaseObjId();
        if (id > 0 && db.update(table(clazz), values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
            // kept in its row
        } else {
            if (id > 0) values.put("\"id\"", id);
            id = db.insert(table(clazz), null, values);
            if (id < 0) return false;
            assignId(object, id);
        }
        saveChildren(object, id);
        return true;
    }

    public static int updateObject(LitePalSupport object, long id) {
        Class<?> clazz = object.getClass();
        ensureTable(clazz);
        int rows = getDatabase().update(table(clazz), values(object), "id = ?", new String[]{String.valueOf(id)});
        if (rows > 0) saveChildren(object, id);
        return rows;
    }

    /** Sets the object's row id (its baseObjId and its own id field, if any). */
    public static void assignId(LitePalSupport object, long id) {
        try {
            Field base = LitePalSupport.class.getDeclaredField("baseObjId");
            base.setAccessible(true);
            base.setLong(object, id);
            Field idField = idField(object.getClass());
            if (idField != null) {
                if (idField.getType() == int.class || idField.getType() == Integer.class) idField.set(object, (int) id);
                else idField.set(object, id);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void saveChildren(LitePalSupport owner, long ownerId) {
        for (Field field : fields(owner.getClass())) {
            Class<?> element = entityElement(field);
            if (element == null) continue;
            Collection<?> children = (Collection<?>) get(field, owner);
            if (children == null) continue;
            String fk = fkColumn(owner.getClass());
            ensureTable(element);
            for (Object child : children) {
                LitePalSupport entity = (LitePalSupport) child;
                if (!entity.isSaved()) entity.save();
                ContentValues link = new ContentValues();
                link.put(quote(fk), ownerId);
                getDatabase().update(table(element), link, "id = ?", new String[]{String.valueOf(entity.getBaseObjId())});
            }
        }
    }

    private static ContentValues values(LitePalSupport object) {
        ContentValues values = new ContentValues();
        for (Field field : fields(object.getClass())) {
            if (isId(field) || entityElement(field) != null) continue;
            Object value = get(field, object);
            Class<?> type = field.getType();
            // quoted, so field names that are SQL words (from, to, order...) stay usable
            String column = quote(column(field));
            if (LitePalSupport.class.isAssignableFrom(type)) {
                LitePalSupport target = (LitePalSupport) value;
                if (target == null || !target.isSaved()) values.putNull(column);
                else values.put(column, target.getBaseObjId());
            } else if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Character) {
                values.put(column, value.toString());
            } else if (value instanceof Date) {
                values.put(column, ((Date) value).getTime());
            } else if (value instanceof byte[]) {
                values.put(column, (byte[]) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Collection) {
                // A list of plain values goes into a single JSON text column of the owner's row.
                // The library keeps such a list in a separate table for that field.
                values.put(column, GSON.toJson(value));
            } else {
                values.put(column, value.toString());
            }
        }
        return values;
    }

    private static <T> T read(Class<T> clazz, Cursor cursor, boolean isEager) {
        T object = newInstance(clazz);
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        assignId((LitePalSupport) object, id);
        for (Field field : fields(clazz)) {
            if (isId(field)) continue;
            Class<?> element = entityElement(field);
            if (element != null) {
                if (isEager) {
                    set(field, object, query(element, fkColumn(clazz) + " = ?",
                            new String[]{String.valueOf(id)}, null, null, false));
                }
                continue;
            }
            int index = cursor.getColumnIndex(column(field));
            if (index < 0) continue;
            Class<?> type = field.getType();
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) set(field, object, null);
                continue;
            }
            Object value;
            if (LitePalSupport.class.isAssignableFrom(type)) {
                if (!isEager) continue;
                List<?> linked = query(type, "id = ?", new String[]{String.valueOf(cursor.getLong(index))}, null, null, false);
                value = linked.isEmpty() ? null : linked.get(0);
            } else if (type == int.class || type == Integer.class) value = cursor.getInt(index);
            else if (type == long.class || type == Long.class) value = cursor.getLong(index);
            else if (type == short.class || type == Short.class) value = cursor.getShort(index);
            else if (type == byte.class || type == Byte.class) value = (byte) cursor.getInt(index);
            else if (type == boolean.class || type == Boolean.class) value = cursor.getInt(index) != 0;
            else if (type == float.class || type == Float.class) value = cursor.getFloat(index);
            else if (type == double.class || type == Double.class) value = cursor.getDouble(index);
            else if (type == char.class || type == Character.class) {
                String s = cursor.getString(index);
                value = s.isEmpty() ? '\0' : s.charAt(0);
            } else if (type == Date.class) value = new Date(cursor.getLong(index));
            else if (type == byte[].class) value = cursor.getBlob(index);
            else if (Collection.class.isAssignableFrom(type)) value = GSON.fromJson(cursor.getString(index), field.getGenericType());
            else value = cursor.getString(index);
            set(field, object, value);
        }
        return object;
    }

    // ---- schema ----

    private static synchronized void ensureTable(Class<?> clazz) {
        if (sReady.contains(clazz)) return;
        SQLiteDatabase db = getDatabase();
        String table = table(clazz);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> present = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            while (cursor.moveToNext()) present.add(cursor.getString(1).toLowerCase(Locale.ROOT));
        } finally {
            cursor.close();
        }
        Map<String, String> wanted = new HashMap<>();
        for (Field field : fields(clazz)) {
            if (isId(field)) continue;
            Class<?> element = entityElement(field);
            if (element != null) continue;
            wanted.put(column(field), sqlType(field.getType()));
        }
        // one-to-many links of other entities pointing here are added by those entities (below)
        for (Map.Entry<String, String> entry : wanted.entrySet()) {
            if (!present.contains(entry.getKey().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(entry.getKey()) + " " + entry.getValue());
                present.add(entry.getKey().toLowerCase(Locale.ROOT));
            }
        }
        sReady.add(clazz);
        for (Field field : fields(clazz)) {
            Class<?> element = entityElement(field);
            if (element == null) continue;
            ensureTable(element);
            addColumn(element, fkColumn(clazz));
        }
    }

    private static void addColumn(Class<?> clazz, String column) {
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table(clazz)) + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(1).equalsIgnoreCase(column)) return;
            }
        } finally {
            cursor.close();
        }
        db.execSQL("ALTER TABLE " + quote(table(clazz)) + " ADD COLUMN " + quote(column) + " INTEGER");
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == byte[].class) return "BLOB";
        if (type == String.class || type == char.class || type == Character.class
                || Collection.class.isAssignableFrom(type)) return "TEXT";
        return "INTEGER";
    }

    private static String table(Class<?> clazz) {
        return clazz.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String fkColumn(Class<?> owner) {
        return table(owner) + "_id";
    }

    private static String column(Field field) {
        return LitePalSupport.class.isAssignableFrom(field.getType()) ? fkColumn(field.getType()) : field.getName();
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static boolean isId(Field field) {
        return field.getName().equalsIgnoreCase("id")
                && (field.getType() == int.class || field.getType() == long.class
                || field.getType() == Integer.class || field.getType() == Long.class);
    }

    private static Field idField(Class<?> clazz) {
        for (Field field : fields(clazz)) if (isId(field)) return field;
        return null;
    }

    /** The element class of a List-of-entities field, else null. */
    private static Class<?> entityElement(Field field) {
        if (!Collection.class.isAssignableFrom(field.getType())) return null;
        Type generic = field.getGenericType();
        if (!(generic instanceof ParameterizedType)) return null;
        Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
        return arg instanceof Class && LitePalSupport.class.isAssignableFrom((Class<?>) arg) ? (Class<?>) arg : null;
    }

    private static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> list = sFields.get(clazz);
        if (list != null) return list;
        list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                Column column = field.getAnnotation(Column.class);
                if (column != null && column.ignore()) continue;
                if (!storable(field)) continue;
                field.setAccessible(true);
                list.add(field);
            }
        }
        sFields.put(clazz, list);
        return list;
    }

    private static boolean storable(Field field) {
        Class<?> type = field.getType();
        if (type.isPrimitive() || type == String.class || type == Date.class || type == byte[].class
                || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class
                || LitePalSupport.class.isAssignableFrom(type)) return true;
        if (Collection.class.isAssignableFrom(type) && field.getGenericType() instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            return arg instanceof Class && (entityElement(field) != null || arg == String.class
                    || Number.class.isAssignableFrom((Class<?>) arg) || arg == Boolean.class);
        }
        return false;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
