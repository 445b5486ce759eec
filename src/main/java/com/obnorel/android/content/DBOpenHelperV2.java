/*
 * Database open helper that adds columns to SEARCH_HISTORY when an older schema is upgraded, one
 * set of columns per version step.
 */
package com.obnorel.android.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obnorel.android.model.DaoMaster;
import com.obnorel.android.model.SearchHistoryDao;

public class DBOpenHelperV2 extends DaoMaster.OpenHelper {

    public DBOpenHelperV2(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        // The checks are cumulative: upgrading from version 1 passes both and adds all three
        // columns, while upgrading from version 2 adds only the image-file column.
        if (oldVersion < 2) {
            safetyAlertTable(db, "SEARCH_HISTORY", SearchHistoryDao.Properties.Width.columnName);
            safetyAlertTable(db, "SEARCH_HISTORY", SearchHistoryDao.Properties.Height.columnName);
        }
        if (oldVersion < 3) {
            safetyAlertTable(db, "SEARCH_HISTORY", SearchHistoryDao.Properties.ImageFile.columnName);
        }
    }

    /**
     * Adds a column as TEXT. An SQL failure, such as the column already existing, is printed and
     * swallowed so the remaining steps still run.
     */
    private void safetyAlertTable(SQLiteDatabase db, String tableName, String column) {
        try {
            db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT", tableName, column));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
