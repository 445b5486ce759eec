/*
 * Maps PublishFeedTask objects to rows of the PUBLISH_FEED_TASK table for greenDAO. createTable
 * and dropTable manage the schema, bindValues copies an entity's fields into an insert or update
 * statement, and readEntity and readKey turn a cursor row back into an entity. Column position is
 * the shared contract: Property ordinals 0 to 6, the CREATE TABLE column order, cursor offsets and
 * bind indices 1 to 7 all follow the same sequence of id, updateTime, status, body, name, preImage
 * and uid.
 */
package com.obnorel.android.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUBLISH_FEED_TASK".
*/
public class PublishFeedTaskDao extends AbstractDao<PublishFeedTask, Long> {

    public static final String TABLENAME = "PUBLISH_FEED_TASK";

    /**
     * Properties of entity PublishFeedTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; only Id sets it, and it maps to the _id
         * column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property UpdateTime = new Property(1, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property PreImage = new Property(5, String.class, "preImage", false, "PRE_IMAGE");
        public final static Property Uid = new Property(6, String.class, "uid", false, "UID");
    }


    public PublishFeedTaskDao(DaoConfig config) {
        super(config);
    }
    
    public PublishFeedTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLISH_FEED_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 1: updateTime
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"BODY\" TEXT," + // 3: body
                "\"NAME\" TEXT," + // 4: name
                "\"PRE_IMAGE\" TEXT," + // 5: preImage
                "\"UID\" TEXT);"); // 6: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLISH_FEED_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PublishFeedTask entity) {
        // The statement is reused, so earlier bindings are cleared first; a string field that is
        // null is then left unbound and stored as SQL NULL.
        stmt.clearBindings();
        // Bind indices are one-based, so each column's index is its Property ordinal plus one: id
        // at ordinal 0 binds to 1, and uid at ordinal 6 binds to 7.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUpdateTime());
        stmt.bindLong(3, entity.getStatus());
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String preImage = entity.getPreImage();
        if (preImage != null) {
            stmt.bindString(6, preImage);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(7, uid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PublishFeedTask entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUpdateTime());
        stmt.bindLong(3, entity.getStatus());
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String preImage = entity.getPreImage();
        if (preImage != null) {
            stmt.bindString(6, preImage);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(7, uid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset within the
        // cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PublishFeedTask readEntity(Cursor cursor, int offset) {
        // The text columns are nullable, so each is checked with isNull before it is read; the
        // three numeric columns are NOT NULL and are read directly.
        PublishFeedTask entity = new PublishFeedTask( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // updateTime
            cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // preImage
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // uid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PublishFeedTask entity, int offset) {
        // Overwrites every field of an existing entity from the row, reading the same offsets as
        // the constructor form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUpdateTime(cursor.getLong(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPreImage(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PublishFeedTask entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so the entity carries its
        // new key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PublishFeedTask entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PublishFeedTask entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update statements for this entity type.
        return true;
    }
    
}
