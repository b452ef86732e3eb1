// Stand-in for xUtils 3 (org.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package org.xutils.db;

import java.util.List;

/** Query over one bean type; findAll() returns every stored row as a new ArrayList. */
public final class Selector<T> {
    private final SqliteStore store;
    private final Class<T> type;

    public Selector(SqliteStore store, Class<T> type) {
        this.store = store;
        this.type = type;
    }

    public List<T> findAll() {
        return store.findAll(type);
    }
}
