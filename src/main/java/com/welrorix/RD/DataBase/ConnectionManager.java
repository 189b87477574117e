/*
 * Holds one string constant, a preferences file name.
 */
package com.welrorix.RD.DataBase;

public class ConnectionManager {

	public static final String PREFS_FILENAME = "RD_PREF";
}
