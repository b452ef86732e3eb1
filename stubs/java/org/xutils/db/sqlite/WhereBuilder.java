// Stand-in for xUtils 3 (org.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package org.xutils.db.sqlite;

/** One condition "column op value"; toString() is its SQL, with the value written as a literal. */
public class WhereBuilder {
    private final String sql;

    protected WhereBuilder(String column, String op, Object value) {
        String o = op.trim();
        if ("==".equals(o)) {
            o = "=";
        }
        String lit;
        if (value == null) {
            o = "=".equals(o) ? "IS" : "!=".equals(o) || "<>".equals(o) ? "IS NOT" : o;
            lit = "NULL";
        } else if (value instanceof Boolean) {
            lit = (Boolean) value ? "1" : "0";
        } else if (value instanceof Number) {
            lit = value.toString();
        } else {
            lit = "'" + value.toString().replace("'", "''") + "'";
        }
        sql = "\"" + column + "\" " + o + " " + lit;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    @Override
    public String toString() {
        return sql;
    }
}
