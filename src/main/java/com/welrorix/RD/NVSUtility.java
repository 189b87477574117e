/*
 * Static helpers and process-wide state for image processing. It gives paths under a public
 * external directory and a temp folder that is created on demand and can be emptied. It also
 * copies files and builds device model strings. Its static fields hold the current detection and
 * enhancement file names, the auto-detected points, and the image view, container and field that
 * MoveDragListener works with. Because all of this state is static, one job is held at a time, and
 * initNVSUtility clears it and drops that job's temp table before a new job starts.
 */
package com.welrorix.RD;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.welrorix.RD.Activities.ManualProcessActivity;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.NameTableDataBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.opencv.core.Point;

public class NVSUtility 
{
	private Context context;
	
	public static File DetectFilename;
	public static String ProcessedFileName = "";
	public static Point[] DetectAutoPoints;
	public static File DetectEnhanceFileName;
	public static String AfterCropEnhanceFileName;
	public static String BeforeCropEnhanceFileName;
	public static boolean isBack;
	public static SubsamplingScaleImageView iView;
	public static LinearLayout lImageContainer;
	public static EditText dragField;
	public static String orgFileName;
	public static int AutoProcessCounter;
	
	public NVSUtility(Context context) 
	{
		super();
		this.context = context;
	}
	
	public static File getMainPath()
	{
		// Creates the directory on first use; the result of mkdirs is not checked, so the returned
		// path may not exist.
		File fMainPath = new File(Environment.getExternalStoragePublicDirectory("ArcMateMobile") + "");
		if(!fMainPath.exists()){fMainPath.mkdirs();}
		return fMainPath;
	}
	
	public static File getTempPath()
	{
		File fMainPath = getMainPath(); 
		File fTempPath = new File(fMainPath, "temp");
		if(!fTempPath.exists()){fTempPath.mkdirs();}
		return fTempPath;
	}
	
	public static void clearTempPath()
	{
		File fTempPath = getTempPath();
		if (fTempPath.exists())
		{
			// Only entries directly inside temp are removed, and File.delete leaves a non-empty
			// subdirectory in place.
			File[] directoryListing = fTempPath.listFiles(); 
			if (directoryListing.length > 0)
			{
					for (File child : directoryListing) // delete files(s)
					{ 
						if (child.exists())
						{
							child.delete(); 
						}
					}
			}
		}
	}
	
	/**
	 * Overwrites dst. The nested finally blocks close both streams even when a read or write
	 * throws; if opening dst throws, the outer finally still closes src.
	 */
	public static void copy(File src, File dst) throws IOException 
	{
		InputStream in;
		in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
	
	public static String getDeviceModelNumber()
	{
		String sDeviceMake = android.os.Build.MANUFACTURER;
	    String sDeviceModel = android.os.Build.MODEL;
	    String sDeviceModelNumber = "";
	    // Case-sensitive. For example, make "samsung" with model "SM-G960F" gives "SAMSUNG
	    // SM-G960F", while model "Nokia 7" with make "Nokia" stays "Nokia 7".
	    if (sDeviceModel.startsWith(sDeviceMake)) 
	    	sDeviceModelNumber = sDeviceModel;
	    else
	    	sDeviceModelNumber = sDeviceMake.toUpperCase() + " " + sDeviceModel ;
	    return sDeviceModelNumber;
	}
	
	public static String getDeviceModelID()
	{
		return android.os.Build.SERIAL;
	}
	
	public static void initNVSUtility(Context context, String jobNum)
	{
		// Drops the temp-folder table named for this job number.
		DataBaseManager.dropTableFromDataBase(context, NameTableDataBase.getUrlJobTempFolder(context,jobNum));	
		AfterCropEnhanceFileName = null;
		DetectEnhanceFileName = null;
		BeforeCropEnhanceFileName = null;
		DetectFilename = null;
		// Reset to null, not the empty string it starts with.
		ProcessedFileName = null;
		DetectAutoPoints = null;
		
		isBack = false;
		// The enhance mode goes back to the photo mode for the new job.
		ManualProcessActivity.SelectedEnhanceMode = ManualProcessActivity.EnhanceModePhoto;
	}
}
