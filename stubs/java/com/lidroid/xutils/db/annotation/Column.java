// Stand-in for xUtils 2 (com.lidroid.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Gives a stored field its column name (a field named id or _id is the primary key). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String column();
}
