/*
 * Turns the Properties of a frozen DAO into greenDAO's row mapping by reflection. The constructor
 * resolves one Field per Property and the all-columns constructor; bindValues writes fields to
 * statement positions; readEntity and readKey turn cursor columns back into values by each
 * Property's Java type. Position 0 is treated as the key throughout, by getKey and by
 * updateKeyAfterInsert.
 */
package com.melviria.wedsocial.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * Base of the frozen schema DAOs in dao.v1 … dao.v9, through which the MigrateV* steps read the
 * old rows and write them in the next layout. A subclass declares TABLENAME and Properties as a
 * generated DAO does. Each Property names the entity field that holds its column, and the entity
 * has a constructor taking every column in Properties order; the first Property is the Long key.
 */
public abstract class SnapshotDao<T> extends AbstractDao<T, Long> {

    /**
     * properties and fields are parallel, so fields[i] holds the value of column properties[i].
     */
    private final Property[] properties;
    private final Field[] fields;
    private final Constructor<T> constructor;

    protected SnapshotDao(DaoConfig config, Class<T> entityClass) {
        super(config);
        properties = config.properties;
        fields = new Field[properties.length];
        Class<?>[] types = new Class<?>[properties.length];
        try {
            for (int i = 0; i < properties.length; i++) {
                fields[i] = entityClass.getDeclaredField(properties[i].name);
                fields[i].setAccessible(true);
                types[i] = properties[i].type;
            }
            // getConstructor only finds a public constructor whose parameter types equal the
            // Property types exactly, and boolean and Boolean do not match each other.
            constructor = entityClass.getConstructor(types);
        } catch (ReflectiveOperationException e) {
            // Wraps a missing field or constructor and names the table, so a mismatch shows when
            // the DAO is created rather than on the first row.
            throw new DaoException("Entity does not match " + config.tablename, e);
        }
    }

    /** Null values stay unbound and are stored as NULL. */
    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Clearing first keeps a null field from inheriting the value bound for the previous
        // entity on a reused statement.
        stmt.clearBindings();
        for (int i = 0; i < fields.length; i++) {
            Object value = get(i, entity);
            if (value instanceof String) {
                stmt.bindString(i + 1, (String) value);
            } else if (value instanceof Boolean) {
                // Example: true binds 1 and false binds 0.
                stmt.bindLong(i + 1, (Boolean) value ? 1L : 0L);
            } else if (value instanceof Date) {
                // A Date is stored as its epoch milliseconds.
                stmt.bindLong(i + 1, ((Date) value).getTime());
            } else if (value instanceof Float || value instanceof Double) {
                // Float and Double are tested before the general Number case, which would
                // otherwise truncate an aspect ratio of 1.5 to 1.
                stmt.bindDouble(i + 1, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                stmt.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }

    @Override
    protected T readEntity(Cursor cursor, int offset) {
        // Builds the constructor arguments column by column, so the values line up with the
        // Properties order.
        Object[] values = new Object[properties.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = read(cursor, offset + i, properties[i].type);
        }
        try {
            return constructor.newInstance(values);
        } catch (ReflectiveOperationException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        for (int i = 0; i < properties.length; i++) {
            set(i, entity, read(cursor, offset + i, properties[i].type));
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key stays null rather than reading as 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        set(0, entity, rowId);
        return rowId;
    }

    @Override
    protected Long getKey(T entity) {
        return entity != null ? (Long) get(0, entity) : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** A NULL column reads as null, or as 0 or false for a primitive field. */
    private static Object read(Cursor cursor, int column, Class<?> type) {
        // A NULL Boolean or Date column returns null here before any getter runs, so no Date of 0
        // is made up.
        if (cursor.isNull(column) && !type.isPrimitive()) {
            return null;
        } else if (type == String.class) {
            return cursor.getString(column);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(column));
        } else if (type == boolean.class || type == Boolean.class) {
            // Any nonzero stored value counts as true.
            return cursor.getShort(column) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(column);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(column);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(column);
        }
        // Long, long and any type not listed above fall through to getLong.
        return cursor.getLong(column);
    }

    private Object get(int index, T entity) {
        try {
            return fields[index].get(entity);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    private void set(int index, T entity, Object value) {
        try {
            fields[index].set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

}
