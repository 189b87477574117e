/*
 * Builds path strings for per-user app data and for an app folder on external storage; it creates
 * no files or folders itself. getUrl... methods return paths relative to the app folder "RD". Most
 * getFile... methods prefix context.getFilesDir() to make those paths absolute, while methods
 * built on getUrlAccessibleFolder start at the external storage directory instead. Every per-user
 * path sits under RD/users/<username>, with the username taken from
 * MySharedPreference.getCurrentUsername, so a change of logged-in user moves all of these paths.
 * Job paths add the Jobs folder and the job id, and the file-name constants name the entries
 * inside a job folder.
 */
package com.welrorix.RD.DataBase;

import android.content.Context;
import android.os.Environment;

import com.welrorix.RD.Tools.Utils;

import java.util.UUID;

public class NameTableDataBase {

    /**
     * Root folder name used both for the internal relative paths and on external storage.
     */
    public static final String APP_FOLDER_PATH = "RD";
    public static final String USERS_FOLDER_PATH = "users";
    public static final String JOBS = "jobs";
    /**
     * Job folders, internal and external, are built with this value "Jobs". JOBS holds a
     * different, lowercase string.
     */
    public static final String PACKAGES = "Jobs";
    public static final String MESSAGES = "messages";
    public static final String IMAGES = "images";
    public static final String JPG = ".jpg";
    public static final String ZIP = ".zip";
    /**
     * PENDING names the per-user upload folder and PENDING_FILE names the file inside it.
     */
    public static final String PENDING = "pending";
    public static final String PENDING_FILE = "pending_file";
    /**
     * Prefix for temporary photos; getFileTempPhoto appends a random UUID and ".jpg" to it.
     */
    public static final String TEMP_Photo = "temp_photo_";
    public static final String TEMP_Folder = "temp_folder";
    public static final String PUBLIC_FOLDER = "public_folder";

    public static final String COLOR = "color";
    public static final String SIZE = "size";
    public static final String FORM_ID = "form_id";
    public static final String PHOTO_A = "photo_A.jpg";
    public static final String PHOTO_B = "photo_B.jpg";
    public static final String SIGNATURE = "signature.png";
    public static final String FINGER_PRINT = "finger_print.png";
    public static final String INFO_CAMERA = "info_camera";
    public static final String CHANGE_STATUS = "change_status";
    public static final String RETURN_STATUS = "return_status";
    public static final String VALIDATION_SMART_CARD = "validation_smart_card";
    public static final String RETURN_REASONS = "return_reasons";
    public static final String ID_TYPE = "id_type";
    /**
     * About and Failed are not final, so assigning About changes what getUrlAbout and getFileAbout
     * return from then on.
     */
    public static String About = "about";
    public static String Failed = "failed";
    public static final String UPLOAD = "upload";
    public static final String LOG = "log";
    public static final String UPLOAD_LOG = "upload log";
    public static final String STATUS = "status";
    public static final String PROCESSING = "processing";
    public static final String FINISH = "finish";
    public static final String SUCCESS = "success";

    public static String getUrlUsersFolder() {
        // Hardcodes "/users", the same text as USERS_FOLDER_PATH, giving "RD/users".
        return NameTableDataBase.getUrlFolderAPP() + "/users";
    }

    public static String getUrlUploadFolder(Context context) {
        // For user "ali" this gives "RD/users/ali/pending".
        return NameTableDataBase.getUrlUserFolder(context) + "/" + PENDING;
    }

    public static String getUrlUploadFile(Context context) {
        return getUrlUploadFolder(context) + "/" + PENDING_FILE;
    }

    public static String getFileUpload(Context context) {
        // Produces the same absolute path as getUploadFile, e.g. filesDir +
        // "/RD/users/ali/pending/pending_file".
        return context.getFilesDir() + "/" + getUrlUploadFolder(context) + "/" + PENDING_FILE;
    }

    public static String getUrlMessageFolder(Context context) {
        return getUrlUserFolder(context) + "/" + MESSAGES;
    }

    public static String getFileMessage(Context context) {
        // Absolute form of the per-user messages folder, e.g. filesDir + "/RD/users/ali/messages".
        return context.getFilesDir() + "/" + getUrlMessageFolder(context);
    }

    public static String getUrlUserFolder(Context context) {
        // If both the stored and the AppController usernames are null, string concatenation
        // inserts the text "null", giving "RD/users/null".
        return getUrlUsersFolder() + "/" + MySharedPreference.getCurrentUsername(context);
    }

    public static String getUrlJobsFolder(Context context) {
        return getUrlUserFolder(context) + "/" + PACKAGES;
    }

    public static String getUrlJobFolder(Context context, String id) {
        // For user "ali" and id "42" this gives "RD/users/ali/Jobs/42". Every per-job getter below
        // appends to this path.
        return getUrlJobsFolder(context) + "/" + id;
    }

    public static String getFileJobFolder(Context context, String id) {
        // Absolute form of getUrlJobFolder, e.g. filesDir + "/RD/users/ali/Jobs/42".
        return context.getFilesDir() + "/" + getUrlJobsFolder(context) + "/" + id;
    }

    public static String getUrlJobImageFolder(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + IMAGES;
    }

    public static String getUrlJobTempFolder(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + TEMP_Folder;
    }

    public static String getUrlJobSizeSignatureFolder(Context context, String id) {
        // Names the same entry, "size", that getFileSize turns into an absolute path. The color
        // pair below works the same way.
        return getUrlJobFolder(context, id) + "/" + SIZE;
    }

    public static String getUrlJobColorSignatureFolder(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + COLOR;
    }

    public static String getUrlFormId(Context context, String id) {
        // The form-id entry sits directly in the job folder, beside the photos and signature.
        return getUrlJobFolder(context, id) + "/" + FORM_ID;
    }

    public static String getUrlPhotoA(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + PHOTO_A;
    }

    public static String getUrlPhotoB(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + PHOTO_B;
    }

    public static String getUrlSignature(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + SIGNATURE;
    }

    public static String getUrlFingerPrint(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + FINGER_PRINT;
    }

    public static String getUrlCompressZip(Context context, String id) {
        // The zip is named after the job id inside that job's own folder: id "42" gives
        // "RD/users/ali/Jobs/42/42.zip".
        return getUrlJobFolder(context, id) + "/" + id + ZIP;
    }

    public static String getUrlInfoCamera(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + INFO_CAMERA;
    }

    public static String getFilePhotoA(Context context, String id) {
        // Absolute form of getUrlPhotoA: for id "42" it gives filesDir +
        // "/RD/users/ali/Jobs/42/photo_A.jpg".
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + PHOTO_A;
    }

    public static String getFilePhotoB(Context context, String id) {
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + PHOTO_B;
    }

    public static String getFileFormID(Context context, String id) {
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + FORM_ID;
    }

    public static String getFileSignature(Context context, String id) {
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + SIGNATURE;
    }

    public static String getFileColor(Context context, String id) {
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + COLOR;
    }

    public static String getFileSize(Context context, String id) {
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + SIZE;
    }

    public static String getFileCompressZip(Context context, String id) {
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + id + ZIP;
    }

    public static String getUploadFolder(Context context) {
        // Same folder as the one getFileUpload uses; getUploadFile appends PENDING_FILE to it.
        return context.getFilesDir() + "/" + getUrlUserFolder(context) + "/" + PENDING;
    }

    public static String getUploadFile(Context context) {
        return getUploadFolder(context) + "/" + PENDING_FILE;
    }

    public static String getFileFingerPrint(Context context, String id) {
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + FINGER_PRINT;
    }

    public static String getFileTempPhoto(Context context, String id) {
        // The random UUID gives each call a new name, so the caller must keep the returned path to
        // find that photo again.
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + TEMP_Photo + UUID.randomUUID().toString() + JPG;
    }

    public static String getFileInfoCamera(Context context, String id) {
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + INFO_CAMERA;
    }

    public static String getUrlStatus(Context context) {
        // One status entry per user, not per job.
        return getUrlUserFolder(context) + "/" + STATUS;
    }

    public static String getFileChangeStatus(Context context, String id) {
        // Per-job change-status entry. The return-status methods below follow the same
        // relative/absolute pair pattern.
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + CHANGE_STATUS;
    }

    public static String getUrlChangeStatus(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + CHANGE_STATUS;
    }

    public static String getFileReturnStatus(Context context, String id) {
        return context.getFilesDir() + "/" + getUrlJobFolder(context, id) + "/" + RETURN_STATUS;
    }

    public static String getUrlReturnStatus(Context context, String id) {
        return getUrlJobFolder(context, id) + "/" + RETURN_STATUS;
    }

    public static String getFileValidationSmartCard(Context context) {
        // Per-user entry, not tied to any job id.
        return context.getFilesDir() + "/" + getUrlUserFolder(context) + "/" + VALIDATION_SMART_CARD;
    }

    public static String getUrlValidationSmartCard(Context context) {
        return getUrlUserFolder(context) + "/" + VALIDATION_SMART_CARD;
    }

    public static String getUrlReasons(Context context) {
        // Return reasons and id types are stored once per user, beside the Jobs folder.
        return getUrlUserFolder(context) + "/" + RETURN_REASONS;
    }

    public static String getUrlIdType(Context context) {
        return getUrlUserFolder(context) + "/" + ID_TYPE;
    }

    public static String getUrlAbout(Context context) {
        return getUrlUserFolder(context) + "/" + About;
    }

    public static String getFileAbout(Context context) {
        return context.getFilesDir() + "/" + getUrlUserFolder(context) + "/" + About;
    }

    public static String getUrlPublicFolderUser(Context context) {
        // A separate tree inside the user folder with one subfolder per job id, e.g.
        // "RD/users/ali/public_folder/42".
        return getUrlUserFolder(context) + "/" + PUBLIC_FOLDER;
    }

    public static String getFilePublicFolderUser(Context context) {
        return context.getFilesDir() + "/" + getUrlUserFolder(context) + "/" + PUBLIC_FOLDER;
    }

    public static String getUrlPublicFolderUserJob(Context context, String id) {
        return getUrlPublicFolderUser(context) + "/" + id;
    }

    public static String getFilePublicFolderUserJob(Context context, String id) {
        // The public-folder file getters below build on this path, not on the job folder.
        return context.getFilesDir() + "/" + getUrlPublicFolderUserJob(context, id);
    }

    public static String getUrlPublicFolderUserSignature(Context context, String id) {
        return getUrlPublicFolderUserJob(context, id) + "/" + SIGNATURE;
    }

    public static String getFilePublicFolderUserSignature(Context context, String id) {
        return getFilePublicFolderUserJob(context, id) + "/" + SIGNATURE;
    }

    public static String getUrlPublicFolderUserPhotoA(Context context, String id) {
        return getUrlPublicFolderUserJob(context, id) + "/" + PHOTO_A;
    }

    public static String getFilePublicFolderUserPhotoA(Context context, String id) {
        return getFilePublicFolderUserJob(context, id) + "/" + PHOTO_A;
    }

    public static String getUrlPublicFolderUserPhotoB(Context context, String id) {
        return getUrlPublicFolderUserJob(context, id) + "/" + PHOTO_B;
    }

    public static String getFilePublicFolderUserPhotoB(Context context, String id) {
        return getFilePublicFolderUserJob(context, id) + "/" + PHOTO_B;
    }

    public static String getUrlPublicFolderUserFingerPrint(Context context, String id) {
        return getUrlPublicFolderUserJob(context, id) + "/" + FINGER_PRINT;
    }

    public static String getFilePublicFolderUserFingerPrint(Context context, String id) {
        return getFilePublicFolderUserJob(context, id) + "/" + FINGER_PRINT;
    }

    public static String getUrlPublicFolderUserFormId(Context context, String id) {
        return getUrlPublicFolderUserJob(context, id) + "/" + FORM_ID;
    }

    public static String getFilePublicFolderUserFormId(Context context, String id) {
        return getFilePublicFolderUserJob(context, id) + "/" + FORM_ID;
    }

    public static String getUrlPublicFolderUserTypePhoto(Context context, String id) {
        // The TypePhoto methods resolve to the INFO_CAMERA entry, "info_camera".
        return getUrlPublicFolderUserJob(context, id) + "/" + INFO_CAMERA;
    }

    public static String getFilePublicFolderUserTypePhoto(Context context, String id) {
        return getFilePublicFolderUserJob(context, id) + "/" + INFO_CAMERA;
    }

    public static String getUrlTestFolderUser(Context context) {
        // Uses the literal "job", giving "RD/users/ali/job", which is separate from the "Jobs"
        // folder.
        return getUrlUserFolder(context) + "/job";
    }

    public static String getFileTestFolderUser(Context context) {
        return context.getFilesDir() + "/" + getUrlTestFolderUser(context);
    }

    public static String getUrlAccessibleFolder() {
        // Starts at Environment.getExternalStorageDirectory(), giving "<external>/RD". Unlike the
        // methods above, it does not depend on the current user.
        return Environment.getExternalStorageDirectory() + "/" + APP_FOLDER_PATH;
    }

    public static String getUrlRDFolder(String folder) {
        // Appends the string from Utils.getCurrentDateFormat2(), so the result changes with the
        // current date. The path is relative to the folder passed in.
        return folder + "/" + Utils.getCurrentDateFormat2();
    }

    public static String getFileRDFolder(String folder) {
        // Absolute form under external storage: "<external>/RD/<folder>/<date string>".
        return getUrlAccessibleFolder() + "/" + folder + "/" + Utils.getCurrentDateFormat2();
    }

    public static String getUrlLogFile() {
        // Only a file name, with no folder: the date string plus ".log".
        return Utils.getCurrentDateFormat2() + ".log";
    }

    public static String getFolderFinishJobsFolder() {
        // Gives "<external>/RD/Jobs/finish".
        return getUrlAccessibleFolder() + "/" + PACKAGES + "/" + FINISH;
    }

    public static String getFolderLogFolder() {
        // Gives "<external>/RD/log".
        return getUrlAccessibleFolder() + "/" + LOG;
    }

    public static String getFileFinishJobsFolder(String id) {
        // One ".txt" file per job id in the finish folder: id "42" gives
        // "<external>/RD/Jobs/finish/42.txt".
        return getFolderFinishJobsFolder() + "/" + id + ".txt";
    }

    public static String getFileSpecificFileInAccessibleFolder(String folder, String file) {
        return getUrlAccessibleFolder() + "/" + folder + "/" + file;
    }

    public static String getFileSpecificFileInAccessibleFolderLog(String folder, String file) {
        // The file name is used twice, as a folder and as the base name: folder "upload" and file
        // "x" give "<external>/RD/upload/x/x.log".
        return getUrlAccessibleFolder() + "/" + folder + "/" + file + "/" + file + ".log";
    }

    public static String getFileCompressZip(String folder, String file) {
        return getFileSpecificFileInAccessibleFolder(folder, file) + ZIP;
    }

    public static String getUrlFolderAPP() {
        // Every internal path starts from this relative "RD", which is why getUrl... results need
        // getFilesDir() to become absolute.
        return APP_FOLDER_PATH;
    }

}
