/*
 * Maps SearchHistory entities to the SEARCH_HISTORY table for greenDAO. The ordinal of each
 * property is its cursor position relative to offset, and one less than its statement bind index.
 * createTable must therefore list the columns in that same order. On write, bindValues fills an
 * insert or update statement from an entity, and after an insert updateKeyAfterInsert copies the
 * new row id back. On read, readKey and the two readEntity overloads take values from a cursor row
 * starting at offset.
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
 * DAO for table "SEARCH_HISTORY".
*/
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property gives its ordinal, Java type, field name, primary-key flag and column
         * name. Id is the only key and maps to "_id". Boxed or String types allow null, while
         * primitive types sit in NOT NULL columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Owner = new Property(1, String.class, "owner", false, "OWNER");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        public final static Property Cid = new Property(4, long.class, "cid", false, "CID");
        public final static Property Cname = new Property(5, String.class, "cname", false, "CNAME");
        public final static Property CreateTime = new Property(6, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Uuid = new Property(7, String.class, "uuid", false, "UUID");
        public final static Property Width = new Property(8, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(9, int.class, "height", false, "HEIGHT");
        public final static Property ImageFile = new Property(10, String.class, "imageFile", false, "IMAGE_FILE");
    }


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the SQL starts "CREATE TABLE IF NOT EXISTS \"SEARCH_HISTORY\" (", so running
        // it against an existing table is not an error. With false, running it against an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here has to equal the Properties ordinals, because readEntity reads by
        // position.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OWNER\" TEXT," + // 1: owner
                "\"CONTENT\" TEXT," + // 2: content
                "\"TYPE\" INTEGER," + // 3: type
                "\"CID\" INTEGER NOT NULL ," + // 4: cid
                "\"CNAME\" TEXT," + // 5: cname
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 6: createTime
                "\"UUID\" TEXT," + // 7: uuid
                "\"WIDTH\" INTEGER NOT NULL ," + // 8: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 9: height
                "\"IMAGE_FILE\" TEXT);"); // 10: imageFile
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With true this builds DROP TABLE IF EXISTS "SEARCH_HISTORY", and with false the
        // statement fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Clearing first keeps a reused statement from carrying the previous entity's values. A
        // field skipped below for being null then binds as NULL.
        stmt.clearBindings();
 
        // When id is null, index 1 stays NULL and the INTEGER PRIMARY KEY AUTOINCREMENT column
        // gets a new id from SQLite.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(2, owner);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Unboxes the Integer for bindLong. The null check above keeps this from throwing on a
            // missing type.
            stmt.bindLong(4, type);
        }
        // cid, createTime, width and height are primitives and are bound every time, which
        // satisfies their NOT NULL columns.
        stmt.bindLong(5, entity.getCid());
 
        String cname = entity.getCname();
        if (cname != null) {
            stmt.bindString(6, cname);
        }
        stmt.bindLong(7, entity.getCreateTime());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(8, uuid);
        }
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());
 
        String imageFile = entity.getImageFile();
        if (imageFile != null) {
            stmt.bindString(11, imageFile);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Same binding for the platform SQLiteStatement. Its indexes and null checks must stay
        // identical to the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(2, owner);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
        stmt.bindLong(5, entity.getCid());
 
        String cname = entity.getCname();
        if (cname != null) {
            stmt.bindString(6, cname);
        }
        stmt.bindLong(7, entity.getCreateTime());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(8, uuid);
        }
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());
 
        String imageFile = entity.getImageFile();
        if (imageFile != null) {
            stmt.bindString(11, imageFile);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the row's first column for this entity. A NULL there yields null instead
        // of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // Each value sits at offset plus its ordinal: with offset 0, content is column 2. Nullable
        // columns are checked with isNull first so that NULL becomes null. NOT NULL columns are
        // read directly into primitives.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // owner
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.getLong(offset + 4), // cid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cname
            cursor.getLong(offset + 6), // createTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uuid
            cursor.getInt(offset + 8), // width
            cursor.getInt(offset + 9), // height
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // imageFile
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Overwrites every field of an existing entity from the same positions, including turning
        // nullable fields back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOwner(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCid(cursor.getLong(offset + 4));
        entity.setCname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.getLong(offset + 6));
        entity.setUuid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setWidth(cursor.getInt(offset + 8));
        entity.setHeight(cursor.getInt(offset + 9));
        entity.setImageFile(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // Saving the id SQLite assigned lets later updates or deletes of this same object find its
        // row. The id is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SearchHistory entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        // An entity without an id counts as having no key. Unlike getKey, this dereferences entity
        // directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
