// Stand-in for xUtils 2 (com.lidroid.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package com.lidroid.xutils.db.sqlite;

/** Same condition as xUtils 3's; DbUtils hands it to the shared SQLite store. */
public class WhereBuilder extends org.xutils.db.sqlite.WhereBuilder {
    private WhereBuilder(String column, String op, Object value) {
        super(column, op, value);
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }
}
