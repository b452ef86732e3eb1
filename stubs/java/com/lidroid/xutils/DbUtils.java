// Stand-in for xUtils 2 (com.lidroid.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package com.lidroid.xutils;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;

import org.xutils.db.SqliteStore;

/**
 * One SQLite database file of the app. save, findAll, delete(Class, WhereBuilder), dropTable and
 * getDatabase come from the shared store, read with xUtils 2 rules: @Column(column) names a column,
 * unannotated plain fields are stored under their own name, a field named id or _id is the key.
 */
public class DbUtils extends SqliteStore {
    private DbUtils(Context context, String dbName) {
        super(context, dbName, true);
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context, dbName);
    }

    @Override
    protected RuntimeException error(Exception e) {
        return e instanceof DbException ? (DbException) e : new DbException(e);
    }
}
