/*
 * Holds only the constant PREFS_FILENAME and has no behaviour.
 */
package com.welrorix.RD.Tools;

public class ConnectionManager {

    public static final String PREFS_FILENAME = "RetentionDepartment";
}
