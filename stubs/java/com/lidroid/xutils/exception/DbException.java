// Stand-in for xUtils 2 (com.lidroid.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package com.lidroid.xutils.exception;

/** Unchecked, so every catch (DbException) in the app compiles whatever the call declares. */
public class DbException extends RuntimeException {
    public DbException(Throwable cause) {
        super(cause);
    }
}
