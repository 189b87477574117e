/*
 * Shared constants: three int ids FP1 to FP3 with NONE as -1, preference key names, an intent
 * extra key, and the dialog kinds that OpEnroll passes to onDisplayMessage.
 */
package com.welrorix.RD.FingerPrint;

public class Constants
{	
	public static final int FP1 = 1;
	public static final int FP2 = 2;
	public static final int FP3 = 3;
	public static final int NONE = -1;
	
	// preferences keys
	public static final String PREF_KEY_SECURITY = "securityLevel";
	public static final String PREF_KEY_CONSOLIDATION = "consolidation";
	/**
	 * Holds the same text as EXTRA_KEY_ANTISPOOFING, so both keys read the same string.
	 */
	public static final String PREF_KEY_ANTISPOOFING = "antispoofing";
	public static final String PREF_KEY_TEMPLATE_TYPE = "templateType";
	public static final String PREF_KEY_ANTISPOOFING_ENROLL = "antispoofingOnEnroll";
	public static final String PREF_KEY_MULTIPLE = "multipleEnroll";
	public static final String PREF_KEY_ANTISPOOFING_LEVEL = "antispoofingLevel";
	
	// intent extras
	public static final String EXTRA_KEY_ANTISPOOFING = "antispoofing";

	public enum DIALOG_TYPE
	{
		ERROR,
		PROGRESS_SPINNER,
		RESULT_OK,
		RESULT_NOK,
		PROGRESS_HORIZONTAL
	}
}
