/*
 * Holds the string constants the app uses to label log lines, plus logMsg, which writes those
 * lines to a log file. The constants fall into levels (WARNING, EXCEPTION, INFO), "NVS::"
 * component tags used as headers, and method or step names added to a header or passed as the
 * message. Callers build a header from a component tag and a step name, then call logMsg with a
 * message and a level. logMsg reads the debug mode from AppController to decide whether the line
 * is written, and hands the text to DataBaseManager together with the log file path and log folder
 * from NameTableDataBase.
 */
package com.welrorix.RD.Tools;

import android.content.Context;

import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.NameTableDataBase;

public class LogConst {


    /**
     * Levels are matched by exact, case-sensitive equals in logMsg, so only the exact EXCEPTION
     * string counts as an exception; INFO is lower case while the other two are capitalised.
     */
    public static final String  WARNING = "Warning";
    public static final String  EXCEPTION = "Exception";
    public static final String  INFO = "info";


    /**
     * Component tags are used as the header prefix. For example, RefreshDialog passes
     * REFRESH_DIALOG + "  " + CONSTRICTOR, which gives the header "NVS::RefreshDialog
     * constrictor".
     */
    public static final String SCREEN_Receiver = "NVS::ScreenReceiver";
    public static final String CONNECTION_Receiver = "NVS::ConnectionReceiver";
    public static final String  PENDING_ACTIVITY = "NVS::PendingActivity";
    public static final String  UPLOAD_SERVICE = "NVS::UploadService";
    public static final String  CHECK_JOB_TASK  = "NVS::checkJobTask";
    public static final String  LOADING_DIALOG  = "NVS::LoadingDialog";
    public static final String  SIGNATURE_ACTIVITY  = "NVS::SignatureActivity";
    public static final String  SETTINGS_ACTIVITY = "NVS::SettingsActivity";
    public static final String  LANGUAGE_DIALOG = "NVS::LanguageDialog";
    public static final String  JOB_FRAGMENT = "NVS::JobFragment";
    public static final String  SORT_DIALOG = "NVS::SortDialog";
    public static final String  ATTENTION_DIALOG = "NVS::AttentionDialog";
    public static final String  CHANGE_STATUS_DIALOG = "NVS::ChangeStatusDialog";
    public static final String  LOADING_TASK = "NVS::LoadingTask";
    public static final String  FINGER_PRINT_ACTIVITY  = "NVS::FingerPrintActivity";
    public static final String  CHANGE_STATUS_TASK  = "NVS::ChangeStatusTask";
    public static final String  MESSAGE_LOG_ACTIVITY  = "NVS::MessageLogActivity";
    public static final String  HOME_ACTIVITY  = "NVS::HomeActivity";
    public static final String  ID_FORM_ACTIVITY  = "NVS::IdFormActivity";
    public static final String  REFRESH_DIALOG  = "NVS::RefreshDialog";
    public static final String  LOG_IN_ACTIVITY  = "NVS::LogInActivity";
    public static final String  LOG_IN_TASk  = "NVS::LogInTask";
    public static final String  UPLOAD_JOB_ASYNC_TASK  = "NVS::UploadJobAsyncTask";
    public static final String  LIST_VIEW_JOB_ADAPTER  = "NVS::ListViewJobAdapter";
    public static final String  PENDING_ADAPTER = "NVS::PendingAdapter";
    public static final String  LIST_VIEW_MESSAGE_ADAPTER = "NVS::ListViewMessageAdapter";
    public static final String  CHANGE_PASSWORD_ACTIVITY = "NVS::ChangePasswordActivity";
    public static final String  CHANGE_PASSWORD_TASK = "NVS::ChangePasswordTask";
    public static final String  GET_FROM_DATA_BASE = "NVS::GetFromDataBase";
    public static final String  UPLOAD_LOG_ASYNC_TASK  = "NVS::UploadLogAsyncTask";
    public static final String  MY_SHARED_PREFERENCE = "NVS::MySharePreference";
    public static final String  VALIDATION_SMART_CARD_ACTIVITY  = "NVS::SmartCardValidationActivity";
    public static final String  LOG_OUT  = "NVS::logOut";
    public static final String  DATABASE_MANAGER = "NVS::DataBaseManager";
    public static final String  RETURN_REASON_SPINNER_ADAPTER = "NVS::ReturnReasonSpinnerAdapter";
    public static final String  SPLASH_SCREEN_ACTIVITY = "NVS::SplashScreenActivity";
    public static final String  SUBSCRIPTION_FORM_ACTIVITY = "NVS::subscriptionFormActivity";
    public static final String  ABOUT_ACTIVITY = "NVS::AboutActivity";
    public static final String  DEVICE_NVS_FINGER_PRINT_ACTIVITY = "NVS::DeviceNVSFingerPrintActivity";
    public static final String  TYPE_FACE_UTIL = "NVS::TypefaceUtil";
    public static final String  RECEIVED_MESSAGE_TASK  = "NVS::ReceivedMessageTask";
    public static final String  API  = "NVS::Api";
    public static final String  API_UPLOAD_LOG  = "NVS::apiUploadLog";
    public static final String  API_GET_UNREAD_MESSAGE_USING_USERNAME  = "NVS::getUnreadMessagesUsingUsername";
    public static final String  UTILS  = "NVS::Utils";
    public static final String  ADD_PHOTO_ACTIVITY  = "NVS::AddPhotoActivity";
    public static final String  RETURNED_STATUS_ADAPTER  = "NVS::ReturnedStatusListViewAdapter";
    public static final String  TYPE_SPINNER_ADAPTER  = "NVS::typeSpinnerAdapter";
    /**
     * Step names carry no prefix and are appended to a tag or passed as the message;
     * RefreshDialog.showDialog passes INITIALIZED_DATA as its message.
     */
    public static final String  ON_FINISH  = "onFinish";
    public static final String  ON_POST_EXECUTE  = "onPostExecute";
    public static final String  INITIALIZED_DATA  = "initializedData";
    public static final String  Do_IN_BACKGROUND  = "doInBackGround";
    public static final String  GET_VIEW  = "getView";
    public static final String  INIT_ADAPTER  = "initAdapter";
    public static final String  SET_ONCLICK_LISTENER  = "setOnClickListener";
    public static final String  INIT_PHOTO  = "initPhoto";
    public static final String  ON_CREATE  = "onCreate";
    public static final String  INIT_TOOL_BAR  = "initToolBar";
    public static final String  ON_OPTION_ITEM_SELECTED  = "onOptionsItemSelected";
    public static final String  INITIALIZED_FILE  = "initFile";
    public static final String  ON_RESUME  = "onResume";
    public static final String  ON_DESTROY  = "onDestroy";
    public static final String  GET_DROP_DOWN_VIEW  = "getDropDownView";
    public static final String  ON_PAUSE  = "onPause";
    public static final String  INSERT_IN_UPLOAD_FILE = "insertInUploadFile";
    public static final String  IS_ONLINE = "IsOnline";
    public static final String  IS_OFFLINE = "isOffline";
    public static final String  URL = "Url";
    public static final String  RESPONSE = "Response";
    public static final String  REQUEST = "Request";
    public static final String  HIDE_DIALOG = "hideDialog";
    public static final String  COMPRESS = "NVS::Compress";
    public static final String  DEVICE_NVS_ID_FORM_ACTIVITY = "DeviceNVSIdFormActivity";
    public static final String  INIT = "init";
    public static final String  START_BUTTON = "startButton";
    public static final String  CLEAR_BUTTON = "clearButton";
    public static final String  CANCEL_RUNNING_OPERATION = "cancelRunningOperation";
    public static final String  ON_CREATE_OPTION_MENU = "onCreateOptionsMenu";
    public static final String  ON_FAILED = "OnFailed";
    public static final String  ENROLL = "enroll";
    public static final String  ON_CONFIGURATION_CHANGED = "onConfigurationChanged";
    public static final String  FILE = "File";
    public static final String CONNECTION = "Connection";
    public static final String  CLOSE_SESSION = "closeSession";
    public static final String  FIRST = "first";
    public static final String  SUCCESS = "success";
    public static final String  FOOTER = "footer";
    public static final String  BODY = "body";
    public static final String  RESET_DATA = "reset_data";
    public static final String  OK_BUTTON = "ok_button";
    public static final String  CANCEL_BUTTON = "cancel_button";
    public static final String  CONSTRICTOR = "constrictor";
    /**
     * Names for individual server API calls, kept apart from the "NVS::" component tags.
     */
    public static final String  API_GET_VERSION = "GetVersion";
    public static final String  API_Change_Password = "ApiChangePassword";
    public static final String  API_UPLOAD = "ApiUploadService";
    public static final String  API_DOWNLOAD_IMAGE = "ApiDownloadJobService";
    public static final String  API_VALIDATION_CARD = "ApiValidationCardService";
    public static final String  API_LOG_IN = "ApiLogInService";
    public static final String  API_ID_TYPE_CAMERA = "ApiIdTypeCameraService";
    public static final String  API_SET_CHANGE_STATUS_JOB = "ApiSetStatusJobService";
    public static final String  API_GET_CHANGE_STATUS_JOB = "ApiGetChangeStatusService";
    public static final String  API_GET_RETURN_REASON = "ApiGetReturnReasonService";
    public static final String  API_CHECK_STATUS_JOB = "ApiCheckStatusJobService";
    public static final String  API_GET_JOB = "ApiGetJobService";


    // In "Exception" debug mode only exceptions are written; otherwise every message is.
    public static void logMsg(Context context,String header, String msg,String level) {
        String toLog = header + ": " + msg;
        String debugMode=AppController.getInstance().getDebugMode();
        if(debugMode.equals(LogConst.EXCEPTION)){
            if(level.equals(LogConst.EXCEPTION)){
                // Both branches write to the same destination: the log file path plus the "log"
                // folder that NameTableDataBase provides.
                DataBaseManager.SaveExternalMemory(context,toLog, NameTableDataBase.getUrlLogFile(),NameTableDataBase.getUrlRDFolder("log"));
            }
        }else{
            // Any debug mode other than the exact EXCEPTION string, including "Warning" or "info",
            // logs every message whatever its level.
            DataBaseManager.SaveExternalMemory(context,toLog, NameTableDataBase.getUrlLogFile(),NameTableDataBase.getUrlRDFolder("log"));
        }
    }

}
