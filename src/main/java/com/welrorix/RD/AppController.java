/*
 * Sets up the process when the app starts: it overrides the SERIF font, applies an Arabic or US
 * English locale chosen from a shared preference, and restores the pending upload list from JSON
 * stored in the database. Through getInstance it then holds process-wide state for other screens:
 * the username and password, a refresh flag, a busy flag, smart-card validation data and a debug
 * mode. onCreate must set mInstance before initList runs, because initList reaches the list only
 * through getInstance.
 */
package com.welrorix.RD;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.google.gson.Gson;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsPendingUploadList;
import com.welrorix.RD.Model.clsValidationSmartCard;
import com.welrorix.RD.Tools.TypefaceUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;

public class AppController extends Application{

	private static AppController mInstance;
	private String username;
	private String password;
	private boolean isRefresh=false;
	clsValidationSmartCard validationSmartCard;
	clsPendingUploadList pendingUploadList;
	/**
	 * Static, so there is one busy flag for the whole process, whichever instance reads or writes
	 * it.
	 */
	private static boolean isBusy=false;	
	String	debugMode;
	
	@Override
	public void onCreate() {
		super.onCreate();
		TypefaceUtil.overrideFont(this, "SERIF", "fonts/DroidSansArabic.ttf");	
		
		// Must come before initList, which calls getInstance(); left unset, that call would return
		// null and throw there.
		mInstance=this;	
		changeLanguage();
		initList();
		Log.d("AppController","appController");
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return mInstance;
	}
	
	
	/**
	 * The two branches differ only in the Locale they build; each also changes the JVM default
	 * locale, not just the app resources.
	 */
	public void changeLanguage(){
		if(MySharedPreference.isArabic(getBaseContext()))
		{
			Locale locale = new Locale("ar"); 
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config, null);
		}
		else
		{
			Locale locale = new Locale("en", "US"); 
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config, null);
		}
	}
	 	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setIsRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
	
	public clsPendingUploadList getPendingUploadList() {
		return pendingUploadList;
	}

	public void setPendingUploadList(clsPendingUploadList pendingUploadList) {
		this.pendingUploadList = pendingUploadList;
	}
	
	
	
	private void initList(){
		
		String pendingUploadFiles;
        File urlUploadFile;        
        // The stored JSON is read here but used only when the upload file exists.
        pendingUploadFiles=DataBaseManager.select(getApplicationContext(), NameTableDataBase.getUrlUploadFile(getApplicationContext()));        
        urlUploadFile=new File(NameTableDataBase.getFileUpload(getApplicationContext()));
        
        // Gives getPendingUploadList an empty default when there is no upload file.
        AppController.getInstance().setPendingUploadList(new clsPendingUploadList());
        LinkedList<Object> BackupList = new LinkedList<Object>() ;
        
        if(urlUploadFile.exists())
        {
        	// Gson returns null for null or empty JSON, which would replace the empty default set
        	// above.
        	AppController.getInstance().setPendingUploadList(new Gson().fromJson(pendingUploadFiles, clsPendingUploadList.class));

        	Log.d("AppController",""+AppController.getInstance().IsBusy());


        }	
	}
	
	
	public clsValidationSmartCard getValidationSmartCard() {
		return validationSmartCard;
	}

	public void setValidationSmartCard(clsValidationSmartCard validationSmartCard) {
		this.validationSmartCard = validationSmartCard;
	}

	public boolean IsBusy() {
		return isBusy;
	}

	public void setIsBusy(boolean isBusy) {
		
		// Writes the static field, so the result is the same whichever instance this is called on.
		AppController.getInstance().isBusy = isBusy;
	}
	
	
	public String getDebugMode() {
		// Falls back to "Exception", the same level string ExceptionHandler passes to
		// LogConst.logMsg.
		if(debugMode==null)
			debugMode="Exception"; ;
		return debugMode;
	}

	public void setDebugMode(String debugMode) {
		this.debugMode = debugMode;
	}
}
