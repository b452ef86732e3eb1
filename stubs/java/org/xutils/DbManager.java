// Stand-in for xUtils 3 (org.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package org.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.Selector;
import org.xutils.db.SqliteStore;

/**
 * One SQLite database file, opened by x.getDb(DaoConfig). save, delete(Class, WhereBuilder),
 * dropTable and getDatabase come from the shared store, read with xUtils 3 rules:
 * only @Column(name) fields are stored, @Column(isId = true) is the key.
 */
public class DbManager extends SqliteStore {
    DbManager(Context context, DaoConfig config) {
        super(context, config.dbName, false);
        if (config.openListener != null) {
            config.openListener.onDbOpened(this);
        }
        SQLiteDatabase db = getDatabase();
        synchronized (DbManager.class) {
            int old = db.getVersion();
            if (old != config.dbVersion) {
                if (old != 0 && config.upgradeListener != null) {
                    config.upgradeListener.onUpgrade(this, old, config.dbVersion);
                }
                db.setVersion(config.dbVersion);
            }
        }
    }

    public <T> Selector<T> selector(Class<T> type) {
        return new Selector<T>(this, type);
    }

    /** Which database to open and whom to tell; setters chain. */
    public static class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbOpenListener openListener;
        private DbUpgradeListener upgradeListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener listener) {
            this.openListener = listener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener listener) {
            this.upgradeListener = listener;
            return this;
        }
    }

    public interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    /** Called when the file's stored version differs from DaoConfig's; the new version is then stored. */
    public interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }
}
