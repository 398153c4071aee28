/*
 * Maps Primary_label objects to rows of the PRIMARY_LABEL table for greenDAO. The type id is the
 * row key, the name may be null and kid is a required int. bindValues writes them to statement
 * slots 1 to 3, and both readEntity overloads read them from cursor offsets 0 to 2 past the given
 * offset. Binding and reading must keep the order set in Properties.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.data.db.gens.DaoSession;
import com.models.vod.datas.Primary_label;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PRIMARY_LABEL": the home tiles' labels, keyed by type id.
 */
public class Primary_labelDao extends AbstractDao<Primary_label, Long> {

    public static final String TABLENAME = "PRIMARY_LABEL";

    public static class Properties {
        /**
         * TYPE_ID is the INTEGER PRIMARY KEY, so it is SQLite's rowid and the key greenDAO uses
         * for loads and updates.
         */
        public final static Property Type_id = new Property(0, Long.class, "type_id", true, "TYPE_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Kid = new Property(2, int.class, "kid", false, "KID");
    }

    public Primary_labelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KID is NOT NULL and maps to a primitive int, so every row has a value and readEntity
        // reads it without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"PRIMARY_LABEL\" (\"TYPE_ID\" INTEGER PRIMARY KEY,"
                + "\"NAME\" TEXT,\"KID\" INTEGER NOT NULL);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Primary_label entity) {
        stmt.clearBindings();
        Long type_id = entity.getType_id();
        // An unbound slot stays NULL after clearBindings, so an entity without a type id gets a
        // fresh rowid on insert.
        if (type_id != null) {
            stmt.bindLong(1, type_id);
        }
        String name = entity.getName();
        // A null name is left unbound and is stored as NULL.
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getKid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Primary_label entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Primary_label readEntity(Cursor cursor, int offset) {
        // The null checks on the first two columns keep NULL as null; without them getLong would
        // return 0 for a NULL type id.
        return new Primary_label(cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.getInt(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, Primary_label entity, int offset) {
        entity.setType_id(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKid(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Primary_label entity, long rowId) {
        // Stores the new rowid as the type id, so the entity can be updated or deleted by key
        // after the insert.
        entity.setType_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Primary_label entity) {
        return entity != null ? entity.getType_id() : null;
    }

    @Override
    public boolean hasKey(Primary_label entity) {
        // An entity without a type id counts as new; greenDAO uses this to choose between insert
        // and update when saving.
        return entity.getType_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
