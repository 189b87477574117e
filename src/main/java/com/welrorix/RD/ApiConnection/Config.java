/*
 * Holds app-wide constants (two version strings, numeric operation codes kept as strings, and
 * mutable static int and long values) plus two helpers. The helpers build server URLs from the
 * scheme and host stored in MySharedPreference, so they must be called after those preferences are
 * set.
 */
package com.welrorix.RD.ApiConnection;

import android.content.Context;

import com.welrorix.RD.DataBase.MySharedPreference;

import java.util.Random;

public class Config {
	public static final String ALLOWED_VERSION = "1.0.16.0820";
	public static final String VERSION = "1.1.20.0126";
	public static final String OP_VERSION = "100";
	public static final String OP_JOBS = "110";
	public static final String OP_LOG_IN = "105";
	public static final String OP_RETURN_REASONS = "120";
	public static final String OP_STATUS = "140";
	public static final String OP_UPLOAD_JOB = "130";
	public static final String OP_CHECK_JOB = "160";
	public static final String OP_CHANGE_PASSWORD = "20";
	public static final String OP_VALIDATION_CARD = "150";
	public static final String OP_ID_TYPE = "180";
	public static final String OP_CHANGE_STATUS = "190";
	public static final String OP_UPLOAD_LOG = "200";
	public static final String OP_GET_MESSAGE = "220";
	public static int TIME_TO_DELETE_ACCESSIBLY_FILE = 10;
	public static int WAIT_TIME_FAILED = 15;
	public static int TIME_TO_WAIT_B4_STATUS_CHANGE = -1;
	public static long ONE_MINUTE_IN_SECOND = 60;
	public static int FAILED_TIME = -1;
	public static int MINUTES_GET_MESSAGE = 1;
	/**
	 * The URL is the stored scheme, then "://", then the stored host, then "/rdm.ashx?rqstId="
	 * followed by the stored request id. When no request id is stored, the query value is left
	 * empty rather than holding the text "null". The random number drawn here does not feed into
	 * the result.
	 */
	public static String GetJobsUrl(Context context) {
		int min = 0;
		int max = 15;
		Random r = new Random();
		int i1 = r.nextInt(max - min) + min;
		if(MySharedPreference.getRequestId(context)!= null) {
			return MySharedPreference.getConnection(context) + "://" + MySharedPreference.getIpDomain(context) + "/rdm.ashx?rqstId="+MySharedPreference.getRequestId(context);
		}else{
			return MySharedPreference.getConnection(context) + "://" + MySharedPreference.getIpDomain(context) + "/rdm.ashx?rqstId=";
		}

	}
	/**
	 * Returns the server root with a trailing slash, built from the same scheme and host as
	 * GetJobsUrl, so callers can append a relative image path directly.
	 */
	public static String GetImageUrl(Context context) {
		return MySharedPreference.getConnection(context) + "://" + MySharedPreference.getIpDomain(context) + "/";
	}
}
