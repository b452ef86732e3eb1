// Stand-in for the Easemob chat SDK 2.x: the reasons a dropped connection reports.
package com.easemob;

public class EMError {
    public static final int CONNECTION_CONFLICT = -1014;
    public static final int USER_REMOVED = -1023;
}
