/*
 * Holds one compile-time constant flag, LOG, set to false.
 */
package com.welrorix.RD;

public class MyDebug {
	public final static boolean LOG = false;
}
