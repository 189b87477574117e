package com.welrorix.RD.ApiConnection;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.JsonJobsRequest;
import com.welrorix.RD.Model.clsAbout;
import com.welrorix.RD.Model.clsChangeStatus;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsLogIn;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.Model.clsRDMmanager;
import com.welrorix.RD.Model.clsValidationSmartCard;
import com.welrorix.RD.Task.UploadJobAsyncTask;
import com.welrorix.RD.Task.UploadLogAsyncTask;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;
import com.welrorix.RD.Tools.Utils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    /**
     * Used to encode each request's JSON before encryption and to build the reply string in
     * getInformationFromService, so both directions agree on the byte encoding.
     */
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Shared by every service whenever the stored connection is not "https". Each helper sets its
     * timeout just before posting, so the value left on it is whatever the most recent call chose.
     */
    private static SyncHttpClient client = new SyncHttpClient();
    /**
     * Each of these clients belongs to one https helper below, which sets the default
     * SSLSocketFactory and a timeout on it before every post.
     */
    private static SyncHttpClient clientImageJobs = new SyncHttpClient();
    private static SyncHttpClient clientIdTypeCameraJob = new SyncHttpClient();
    private static SyncHttpClient clientReturnReason = new SyncHttpClient();
    private static SyncHttpClient clientStatusJob = new SyncHttpClient();
    private static SyncHttpClient clientChangeStatusJob = new SyncHttpClient();
    private static SyncHttpClient clientUploadJobs = new SyncHttpClient();
    private static SyncHttpClient clientLogIn = new SyncHttpClient();
    private static SyncHttpClient clientCheckJob = new SyncHttpClient();
    private static SyncHttpClient validationSmartCard = new SyncHttpClient();
    /**
     * Declared as AsyncHttpClient but built as a SyncHttpClient, so requests through it still
     * block and run their handler on the calling thread. The other AsyncHttpClient-typed fields
     * below are built the same way.
     */
    private static AsyncHttpClient clientJob = new SyncHttpClient();
    private static SyncHttpClient version = new SyncHttpClient();
    private static AsyncHttpClient clientSentLog = new SyncHttpClient();
    private static AsyncHttpClient clientSetChangeStatusJob = new SyncHttpClient();
    private static AsyncHttpClient changePassword = new SyncHttpClient();
    static final CountDownLatch signal = new CountDownLatch(1);
    private static AsyncHttpClient clientReceivedMessage = new SyncHttpClient();


    /**
     * These values go to the library's setTimeout, which takes milliseconds. timeOutLogIn is used
     * only by postLogin.
     */
    public static final int timeOutLogIn = 9000000;
    /**
     * The limit used by most helpers: job list, images, uploads, id types, statuses, return
     * reasons, version and password change.
     */
    public static final int timeOutJobList = 72000000;
    /**
     * Used by the smart-card, log upload and message helpers, and the same length as
     * timeOutJobList.
     */
    public static final int timeOut = 72000000;
    /**
     * The short limit for job status checks, 5000 milliseconds (five seconds). The plain-http
     * paths for status checks and messages also pass it to setMaxRetriesAndTimeout.
     */
    public static final int timeOutCheckJobs = 5000;

    // Decodes the Base64 response body and runs it through the service cipher.
    private static String getInformationFromService(byte[] responseBody) {

        byte[] result = clsRDMmanager.Encrypt(Base64.decode(
                responseBody, 0));
        // The decoded bytes are read as UTF-8, matching how requests are encoded before the same
        // Encrypt call.
        return new String(result, UTF8_CHARSET);

    }


    /**
     * Posts the login form with timeOutLogIn, which no other helper uses. On https, any exception
     * thrown here is only logged, so the handler may never run and the caller's LoopjCallback then
     * hears nothing.
     */
    private static void postLogin(Context context, String url, RequestParams params,
                                  AsyncHttpResponseHandler responseHandler) {
        // The stored value is compared with equals, so it must not be null. Any value other than
        // exactly "https" takes the plain-http branch with the shared client.
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                clientLogIn.setTimeout(timeOutLogIn);

                clientLogIn.setSSLSocketFactory(socketFactory);

                clientLogIn.post(url, params, responseHandler);

            } catch (Exception e) {
                LogConst.logMsg(context, "NVS::Api", "postLogin  OnFailed   "+e.getMessage(), "Exception");
            }

        } else {
            client.setTimeout(timeOutLogIn);
            client.post(url, params, responseHandler);
        }

    }

    /**
     * Fetches the job list for the given operation code. Like most service methods here, it does
     * nothing and calls no callback when Utils.isOnline reports no connection.
     */
    public static void getJobsService(final Context context, String operation,
                                      final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {
            RequestParams params = new RequestParams();
            JsonJobsRequest jsonJobs = new JsonJobsRequest(context);
            // The job list uses the same GetJobsUrl as the other services; only the request's
            // operation field tells the requests apart.
            final String url = Config.GetJobsUrl(context);
            Log.d("UrlApiGetJobService", url);
            LogConst.logMsg(context, "NVS::Api", "ApiGetJobService  Url   "+url, "info");

            jsonJobs.setOperation(operation);
            // Flag 0 is Base64.DEFAULT, which wraps lines. The server receives the encrypted JSON
            // in the single "Data" form field.
            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonJobs.toString()
                            .getBytes(UTF8_CHARSET)), 0));
            // The log lines use logString, while the body actually sent was built from toString.
            Log.d("RequestApiGetJobService", jsonJobs.logString());
            LogConst.logMsg(context, "NVS::Api", "ApiGetJobService  Request   "+jsonJobs.logString(), "info");

            // With the sync client, the handler below runs to completion before postJobs returns,
            // so getJobsService blocks for the whole round trip.
            Api.postJobs(context, url, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            try {
                                String result = getInformationFromService(responseBody);
                                Utils.printResponce(result, "ResponseApiGetJobService");
                                LogConst.logMsg(context, "NVS::Api", "ApiGetJobService  Response   "+result, "info");

                                // The reply is parsed twice: as a JSONObject to read rslt and msg,
                                // and by Gson into clsJobsList for the callback.
                                final JSONObject json = new JSONObject(result);
                                clsJobsList jobList = new Gson().fromJson(result, clsJobsList.class);
                                // The last-refresh stamp is written for any reply that parses,
                                // before rslt is checked, and is written again after a success.
                                MySharedPreference.setLastRefresh(Utils.getCurrentDateFormat(), context);
                                // Only rslt 0 and 1 reach the callback. A reply with another
                                // value, or with no rslt, returns without calling it.
                                if (json.has("rslt") && json.getInt("rslt") == 0) {
                                        // Success hands the Gson-parsed clsJobsList to the caller
                                        // with true.
                                        loopjCallback.onFinish(jobList, true);
                                    MySharedPreference.setLastRefresh(Utils.getCurrentDateFormat(), context);

                                } else if (json.has("rslt") && json.getInt("rslt") == 1) {

                                    // A fresh list carrying only rslt 1 and the server's msg is
                                    // sent instead of the Gson-parsed jobList.
                                    clsJobsList messageList = new clsJobsList();
                                    messageList.setRslt(1);
                                    messageList.setMsg(json.getString("msg"));
                                    Log.d("ApiGetJobService   jobList  error ", jobList.getMsg() + "");
                                    Log.d("ApiGetJobService   jobList  error ", json.getString("msg") + "");

                                    loopjCallback.onFinish(messageList, false);
                                }

                            } catch (Exception e) {
                                Log.d("ExceptionApiGetJobService", e.toString() + "");
                                LogConst.logMsg(context, "NVS::Api", "ApiGetJobService  Exception   "+e.toString(), "Exception");

                                // Decryption, JSON and Gson failures are reported the same way as
                                // a server refusal: a clsJobsList with rslt 1 and the exception
                                // message.
                                clsJobsList messageList = new clsJobsList();
                                messageList.setRslt(1);
                                messageList.setMsg(e.getMessage());
                                loopjCallback.onFinish(messageList, false);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {
                            // Transport failures, timeouts included, also reach the caller as a
                            // clsJobsList with rslt 1. The message comes from the Throwable and
                            // may be null.
                            clsJobsList messageList = new clsJobsList();
                            messageList.setRslt(1);
                            messageList.setMsg(e.getMessage());
                            loopjCallback.onFinish(messageList, false);
                            Log.d("OnFailedApiGetJobService", e.toString() + "");
                            LogConst.logMsg(context, "NVS::Api", "ApiGetJobService  OnFailed   "+e.toString(), "Exception");

                        }
                    });

        }
    }


    /**
     * Transport for the job list, with timeOutJobList on both paths and the same https-or-http
     * choice as postLogin.
     */
    private static void postJobs(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.d("ConnectionApiGetJobService", MySharedPreference.getConnection(context));

        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                clientJob.setTimeout(timeOutJobList);
                clientJob.setSSLSocketFactory(socketFactory);

                clientJob.post(url, params, responseHandler);
            } catch (Exception e) {
                LogConst.logMsg(context, "NVS::Api", "postJobs  Exception   "+e.toString(), "Exception");
            }
        } else {
            client.setTimeout(timeOutJobList);
            client.post(url, params, responseHandler);
        }
    }


    /**
     * Downloads one image and stores it under imageSaveUrl and imageName. imageUrl is appended to
     * Config.GetImageUrl with no separator added, so one of the two must supply the slash.
     */
    public static void downloadImage(final Context context, String imageUrl, final String imageSaveUrl, final String imageName, final LoopjCallback loopjCallback) {
        final String url = Config.GetImageUrl(context) + imageUrl;

        Log.d("UrlApiDownloadJobService", Config.GetImageUrl(context) + imageUrl);
        LogConst.logMsg(context, "NVS::Api", "ApiDownloadJobService  Url   "+Config.GetImageUrl(context) + imageUrl, "info");

        Api.getImageJobs(context, url,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] bytesImage) {

                        try {

                            // Success is reported only after the bytes are stored. A save failure
                            // becomes onFinish with the exception message and false.
                            DataBaseManager.saveImageToInternalStorage(bytesImage, context, imageSaveUrl, imageName);

                            Log.d("ResponseApiDownloadJobService", imageSaveUrl + imageName + bytesImage.length + "");
                            LogConst.logMsg(context, "NVS::Api", "ApiDownloadJobService  Request   "+imageSaveUrl + imageName + bytesImage.length , "info");

                            // Success passes an empty string as the result.
                            loopjCallback.onFinish("", true);
                        } catch (Exception e) {
                            Log.d("ExceptionApiDownloadJobService", e.toString() + "");
                            LogConst.logMsg(context, "NVS::Api", "ApiDownloadJobService  Exception   "+e.getMessage(), "Exception");

                            e.printStackTrace();
                            loopjCallback.onFinish(e.getMessage(),false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Log.d("OnFailedApiDownloadJobService", error.toString() + "");
                        // Transport failure passes error.getMessage, which can be null.
                        loopjCallback.onFinish(error.getMessage(), false);
                        LogConst.logMsg(context, "NVS::Api", "ApiDownloadJobService  OnFailed   "+error.getMessage(), "Exception");

                    }
                });
    }

    /**
     * Unlike the other helpers, this one issues a GET with no form parameters.
     */
    private static void getImageJobs(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                clientImageJobs.setTimeout(timeOutJobList);
                clientImageJobs.setSSLSocketFactory(socketFactory);

                clientImageJobs.get(url, responseHandler);
            } catch (Exception e) {
                Log.d("exceptionSSl", e.toString());
                LogConst.logMsg(context, "NVS::Api", "getImageJobs  Exception   "+e.getMessage(), "Exception");
            }

        } else {
            client.setTimeout(timeOutJobList);
            // Plain http uses the shared client with timeOutJobList, the same limit as the job
            // list.
            client.get(url, responseHandler);
        }

    }


    /**
     * Blocking download over URL.openStream, without the shared clients or their timeouts. It
     * returns false when the stream never opened, a read failed or closing it failed.
     */
    public static boolean downloadImage2(Context context, String imageUrl, String imageSaveUrl, String imageName) {
        URL url;

        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean completed = false;

        try {

            // Builds the URL the same way as downloadImage: image base URL followed by imageUrl. A
            // malformed result throws MalformedURLException, which is an IOException and is caught
            // below.
            url = new URL(Config.GetImageUrl(context) + imageUrl);
            Log.d("imageUrlBegin", url.toString());
            in = url.openStream();
            // Bytes are copied up to 4096 at a time into the in-memory buffer, so the whole image
            // is held in memory before it is saved.
            byte[] buffer = new byte[4096];
            int n;


            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);

            }
            // Set only when the loop reached end of stream with no IOException.
            completed = true;

        } catch (IOException e) {
            Log.d("exception_downloadimage", e.toString());
            e.printStackTrace();
        } finally {
            // The image is saved only when the whole stream was read.
            if (in != null) {
                try {
                    in.close();
                    if (!completed) {
                        return false;
                    }
                    // These returns sit in finally, so they decide the result even when the try
                    // block ended in an IOException.
                    DataBaseManager.saveImageToInternalStorage(out.toByteArray(), context, imageSaveUrl, imageName);
                    return true;

                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                }
            }

        }
        // Reached when the URL could not be built or the stream never opened, so in stayed null.
        return false;
    }

    /**
     * Uploads one job's file as numbered chunks. When filePath is null, it instead sends a single
     * opening request, whose reply supplies the file GUID, and then calls itself with the
     * compressed zip of selctedId. TotalCount is passed unchanged into that second call, so it
     * must already be the zip's chunk count. sizeChanked is the chunk size in bytes, and the
     * recursive call uses UploadJobAsyncTask.MAX_SIZE.
     */
    public static void getUploadService(final Context context, String filePath, final String fileGUID,
                                        String jobId, String operation, int sizeChanked,
                                        final String selctedId, final String selectedName, final int TotalCount,
                                        UploadJobAsyncTask asyncTask, boolean isWorkBackground, View view, String amDocId, String baTransId, final LoopjCallback loopjCallback) {
        List<byte[]> listData = new LinkedList<byte[]>();

        if (Utils.isOnline(context)) {

            try {
                Log.d("RefreshDialog", "doInBackground" + filePath);
                Log.d("RefreshDialog", "doInBackground" + TotalCount);
                File file = null;

                // With no path, file and result stay null and the loop below makes a single pass
                // that sends empty chunk data.
                if (filePath != null) {
                    file = new File(filePath);

                }
                // result holds the bytes of the current chunk and is reassigned on every pass that
                // has a file.
                byte[] result = null;

                // Sends the file in chunks of sizeChanked bytes, one request per chunk.
                for (int i = 0; i < TotalCount; i++) {

                    // Chunk numbers are 1-based: index runs from 1 to TotalCount.
                    final int index = i + 1;

                    if (filePath != null) {
                        Log.d("FileApiUploadService", file.length() + "");
                        LogConst.logMsg(context, "NVS::Api", "ApiUploadService  File  length is "+file.length(), "info");

                        // Worked example: a 2500-byte file with sizeChanked 1000 and TotalCount 3
                        // gives chunks of 1000, 1000 and 2500 - 2000 = 500 bytes.
                        if (sizeChanked * index > file.length()) {
                            // The remainder here is smaller than sizeChanked, so the cast to int
                            // keeps its value.
                            result = new byte[(int) (file.length() - sizeChanked * (index - 1))];
                        } else {
                            result = new byte[sizeChanked];

                        }

                        BufferedInputStream buf = null;
                        try {
                            // The file is reopened and skipped forward for every chunk, so chunk 3
                            // in the example above skips 2000 bytes before it reads.
                            buf = new BufferedInputStream(new FileInputStream(file));
                            try {
                                buf.skip((index - 1) * sizeChanked);
                                buf.read(result);
                            } finally {
                                // The stream is closed in finally even when skip or read throws,
                                // and that IOException then reaches the handler below.
                                buf.close();
                            }
                        } catch (FileNotFoundException e) {
                            Log.d("ExceptionApiUploadService", e.getMessage());
                            LogConst.logMsg(context, "NVS::Api", "ApiUploadService  Exception  "+e.getMessage(), "Exception");

                            e.printStackTrace();
                            // Reported as the last chunk, so the caller ends the upload as failed.
                            loopjCallback.onFinish(TotalCount, false, fileGUID, index, e.getMessage());
                            // Returning here means nothing more is sent for this file.
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("ExceptionApiUploadService", e.getMessage());
                            LogConst.logMsg(context, "NVS::Api", "ApiUploadService  Exception  "+e.getMessage(), "Exception");

                            // Reported as the last chunk, so the caller ends the upload as failed.
                            loopjCallback.onFinish(TotalCount, false, fileGUID, index, e.getMessage());
                            return;
                        }

                    }
                    RequestParams params = new RequestParams();
                    JsonJobsRequest jsonJobs = new JsonJobsRequest(context);

                    jsonJobs.setOperation(operation);
                    jsonJobs.setFileGUID(fileGUID);
                    jsonJobs.setBaTransId(baTransId);
                    jsonJobs.setAmDocId(amDocId);
                    // Counts are zero-padded to three digits in an English locale, so 7 becomes
                    // "007" with ASCII digits whatever the device language.
                    jsonJobs.setFileTotalCount(String.format(
                            new Locale("en", "EN"), "%03d", TotalCount));
                    if (filePath != null) {
                        jsonJobs.setFileChunkNumber(String.format(
                                new Locale("en", "EN"), "%03d", index));
                    } else {
                        // The opening request sends chunk number -1, which "%03d" formats as
                        // "-01".
                        jsonJobs.setFileChunkNumber(String.format(
                                new Locale("en", "EN"), "%03d", -1));

                    }
                    // result is null only when filePath is null, because every chunk pass with a
                    // file assigns it.
                    if (result != null) {

                        // Chunk bytes are Base64-encoded with DEFAULT flags here, and the whole
                        // JSON is encrypted and Base64-encoded again below.
                        jsonJobs.setFileChunkData(Base64.encodeToString(result, 0));
                    } else {
                        jsonJobs.setFileChunkData("");
                    }

                    // The job id goes with every chunk, the opening request included.
                    jsonJobs.setFileJobId(jobId);

                    if (filePath != null) {

                        // Only the last chunk carries Utils.Md5 of the whole file. Earlier chunks
                        // and the opening request send an empty CRC.
                        if (index == TotalCount) {
                            jsonJobs.setFileCRC(Utils.Md5(context, filePath));
                        } else {
                            jsonJobs.setFileCRC("");
                        }
                    } else {

                        jsonJobs.setFileCRC("");
                    }

                    Utils.printResponce(jsonJobs.logString(), "RequestApiUploadService");
                    LogConst.logMsg(context, "NVS::Api", "ApiUploadService  Request  "+jsonJobs.logString(), "info");

                    // Chunk requests are serialised with uploadToString, not toString as the other
                    // services use. The log lines above use logString() instead.
                    params.put("Data", Base64.encodeToString(
                            clsRDMmanager.Encrypt(jsonJobs
                                    .uploadToString().getBytes(UTF8_CHARSET)), 0));

                    // Every chunk posts to the same job-service URL as the other services.
                    final String url = Config.GetJobsUrl(context);
                    Log.d("ResponseApiUploadService", url);

                    // A "processing" row keyed by jobId is written before every request, the
                    // opening one included.
                    DataBaseManager.insertInUploadFile(context, jobId, selectedName, null, "processing", "upload", null);

                    // The sync client runs this handler before postUploadJobs returns. Each
                    // chunk's reply is therefore handled, and any recursive zip upload has
                    // finished, before the next pass reads the next chunk.
                    Api.postUploadJobs(
                            context,
                            url,
                            params,
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      byte[] responseBody) {

                                    // Decoding happens outside the try, so only JSON errors reach
                                    // the catch below.
                                    String result = getInformationFromService(responseBody);

                                    JSONObject json;
                                    try {
                                        json = new JSONObject(result);
                                        Log.d("ResponseApiUploadService", result);
                                        LogConst.logMsg(context, "NVS::Api", "ApiUploadService  Response  "+result, "info");

                                        JsonJobsRequest jsonjobs = null;
                                        // The data field holds a JSON string that Gson maps back
                                        // onto JsonJobsRequest. Without it, jsonjobs stays null.
                                        if (json.has("data")) {
                                            String jobsJson = json.getString("data");

                                            jsonjobs = new Gson().fromJson(jobsJson, JsonJobsRequest.class);

                                        }

                                        // filePath is the captured parameter, so null marks the
                                        // reply to the opening request. The follow-up call takes
                                        // its path from NameTableDataBase.getFileCompressZip for
                                        // selctedId and the GUID from the server's reply in place
                                        // of the caller's fileGUID. It sends the chunks with
                                        // operation "130" and passes selctedId as the job id.
                                        if (filePath == null) {
                                            if (jsonjobs == null) {
                                                // Reported as the last chunk, so the caller ends the upload as failed.
                                                loopjCallback.onFinish(TotalCount, false, fileGUID, index, json.optString("msg"));
                                                return;
                                            }
                                            // The first request only opened the upload; now send the zip itself.
                                            getUploadService(
                                                    context,
                                                    NameTableDataBase.getFileCompressZip(context, selctedId),
                                                    jsonjobs.getFileGUID(),
                                                    selctedId,
                                                    "130",
                                                    UploadJobAsyncTask.MAX_SIZE,
                                                    selctedId,
                                                    selectedName,
                                                    TotalCount,
                                                    asyncTask,
                                                    isWorkBackground,
                                                    view,
                                                    amDocId,
                                                    baTransId,
                                                    loopjCallback);

                                        } else {

                                            // The callback receives index both as progress and as
                                            // chunk number. On success the last argument is the
                                            // CRC returned in the reply's data; on refusal it is
                                            // the server's msg.
                                            if (index <= TotalCount) {
                                                // rslt is read with getInt and no has check, so a
                                                // chunk reply without it lands in the JSONException
                                                // handler.
                                                if (json.getInt("rslt") == 0) {
                                                    loopjCallback.onFinish(index, true, fileGUID, index, jsonjobs.getFileCRC());
                                                } else {
                                                    loopjCallback.onFinish(index, false, fileGUID, index, json.getString("msg"));
                                                }
                                            }

                                            // Progress moves to index + 1 after each chunk reply
                                            // whatever its result, for example to 4 after chunk 3.
                                            asyncTask.doProgress(index + 1);
                                        }

                                    } catch (JSONException e) {
                                        Log.d("ExceptionApiUploadService", e.getMessage());
                                        LogConst.logMsg(context, "NVS::Api", "ApiUploadService  Exception  "+e.getMessage(), "Exception");

                                        e.printStackTrace();
                                        // A failed opening call is reported as the last chunk, so the caller ends the upload as failed.
                                        loopjCallback.onFinish(filePath == null ? TotalCount : index, false, fileGUID, index, e.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      byte[] responseBody, Throwable e) {

                                    Log.d("OnFailedApiUploadService", e.getMessage());
                                    LogConst.logMsg(context, "NVS::Api", "ApiUploadService  Exception  "+e.getMessage()+"    jobID   "+selctedId, "Exception");

                                    // The failure row is keyed by selctedId, while the processing
                                    // row above used jobId; the recursive zip upload passes
                                    // selctedId as both.
                                    DataBaseManager.insertInUploadFile(context, selctedId, selectedName, e.getMessage(), NameTableDataBase.Failed, "upload", null);


                                    loopjCallback.onFinish(filePath == null ? TotalCount : index, false, fileGUID, index, e.getMessage());


                                }
                            });

                    // Without a file, only the opening request is sent from this loop. The chunks
                    // go out from the recursive call inside its handler.
                    if (filePath == null) {
                        break;
                    }

                }
            } catch (Exception e) {
                // Any other exception stops the remaining chunks with only a log entry and no
                // callback.
                Log.d("ExceptionApiUploadService", e.getMessage());
                LogConst.logMsg(context, "NVS::Api", "ApiUploadService  Exception  "+e.getMessage(), "Exception");

                e.printStackTrace();
            }

        }
    }

    /**
     * Transport for upload chunks. On https, an exception here is only logged, so that chunk's
     * handler may not run and the caller may hear nothing for it.
     */
    private static void postUploadJobs(Context context,
                                       String url, RequestParams params,
                                       AsyncHttpResponseHandler responseHandler) {
        Log.d("ConnectionApiUploadService", MySharedPreference.getConnection(context));

        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                clientUploadJobs.setTimeout(timeOutJobList);
                clientUploadJobs.setSSLSocketFactory(socketFactory);

                clientUploadJobs.post(url, params, responseHandler);
            } catch (Exception e) {
                LogConst.logMsg(context, "NVS::Api", "postUploadJobs  Exception  "+e.getMessage(), "Exception");
            }

        } else {
            client.setTimeout(timeOutJobList);
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Transport for the id type request. Its argument order is params then url, the reverse of
     * postJobs and postUploadJobs.
     */
    private static void getIdTypeCamera(Context context, RequestParams params,
                                        String url, AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                clientIdTypeCameraJob.setTimeout(timeOutJobList);
                clientIdTypeCameraJob.setSSLSocketFactory(socketFactory);

                clientIdTypeCameraJob.post(url, params, responseHandler);
            } catch (Exception e) {
                Log.d("ExceptionApiIdTypeCameraService", e.getMessage());
                LogConst.logMsg(context, "NVS::Api", "ApiIdTypeCameraService  Exception  "+e.getMessage(), "Exception");

            }
        } else {
            client.setTimeout(timeOutJobList);
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Fetches the id type list and caches the full decrypted reply as "id_type" in the user
     * folder.
     */
    public static void getIdTypeCameraJobsService(final Context context, String operation, final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {

            Log.d("UrlApiIdTypeCameraService", Config.GetJobsUrl(context));
            LogConst.logMsg(context, "NVS::Api", "ApiIdTypeCameraService  Url  "+Config.GetJobsUrl(context), "info");

            RequestParams params = new RequestParams();
            JsonJobsRequest jsonJobs = new JsonJobsRequest(context);
            jsonJobs.setOperation(operation);
            LogConst.logMsg(context, "NVS::Api", "ApiIdTypeCameraService  Request  "+jsonJobs.logString(), "info");

            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonJobs.toString()
                            .getBytes(UTF8_CHARSET)), 0));

            Api.getIdTypeCamera(context, params, Config.GetJobsUrl(context),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            try {
                                String result = getInformationFromService(responseBody);
                                Log.d("ResponseApiIdTypeCameraService", result + "");
                                LogConst.logMsg(context, "NVS::Api", "ApiIdTypeCameraService  Response  "+result, "info");

                                JSONObject json = new JSONObject(result);

                                if (json.has("rslt") && json.getInt("rslt") == 0) {
                                    // The callback fires before the cache is written, so code
                                    // inside it that reads "id_type" still sees the previous copy.
                                    loopjCallback.onFinish("", true);
                                    // The whole reply is stored, rslt and msg included, not just
                                    // its data field.
                                    DataBaseManager.save(context,
                                            NameTableDataBase.getUrlUserFolder(context),
                                            "id_type",
                                            result);
                                } else {
                                    // A refusal returns the server's msg with false, and nothing
                                    // is cached.
                                    loopjCallback.onFinish(json.getString("msg"), false);
                                }
                            } catch (Exception e) {
                                Log.d("ExceptionApiIdTypeCameraService", e.toString() + "");
                                LogConst.logMsg(context, "NVS::Api", "ApiIdTypeCameraService  Exception  "+e.getMessage(), "Exception");

                                e.printStackTrace();
                                loopjCallback.onFinish(e.getMessage(), false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {
                            Log.d("OnFailedApiIdTypeCameraService", e.toString() + "");
                            LogConst.logMsg(context, "NVS::Api", "ApiIdTypeCameraService  OnFailed  "+e.getMessage(), "Exception");

                            loopjCallback.onFinish(e.getMessage(), false);
                        }
                    });

        }
    }

    /**
     * Transport for the status list, on its own https client with timeOutJobList.
     */
    private static void getStatusJobs(Context context, RequestParams params,
                                      String url, AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                clientStatusJob.setTimeout(timeOutJobList);
                clientStatusJob.setSSLSocketFactory(socketFactory);

                clientStatusJob.post(url, params, responseHandler);
            } catch (Exception e) {
                Log.d("ExceptionApiGetChangeStatusService", e.toString() + "");
                LogConst.logMsg(context, "NVS::Api", "getStatusJobs  Exception  "+e.getMessage(), "Exception");
            }
        } else {
            client.setTimeout(timeOutJobList);
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Fetches the status list and caches the full reply as "status" in the user folder. As with
     * the id types, the callback runs before the save.
     */
    public static void getStatusJobsService(final Context context, String operation, final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {

            Log.d("UrlApiGetChangeStatusService", Config.GetJobsUrl(context));
            LogConst.logMsg(context, "NVS::Api", "ApiGetChangeStatusService  Url  "+Config.GetJobsUrl(context), "info");

            RequestParams params = new RequestParams();
            JsonJobsRequest jsonJobs = new JsonJobsRequest(context);

            jsonJobs.setOperation(operation);
            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonJobs.toString()
                            .getBytes(UTF8_CHARSET)), 0));

            Log.d("RequestApiGetChangeStatusService", jsonJobs.logString());
            LogConst.logMsg(context, "NVS::Api", "ApiGetChangeStatusService  Request  "+jsonJobs.logString(), "info");

            Api.getStatusJobs(context, params, Config.GetJobsUrl(context),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            try {
                                String result = getInformationFromService(responseBody);
                                Log.d("ResponseApiGetChangeStatusService", result + "");
                                LogConst.logMsg(context, "NVS::Api", "ApiGetChangeStatusService  Response  "+result, "info");

                                JSONObject json = new JSONObject(result);

                                if (json.has("rslt") && json.getInt("rslt") == 0) {
                                    loopjCallback.onFinish("", true);
                                    DataBaseManager.save(context,
                                            NameTableDataBase.getUrlUserFolder(context),
                                            "status",
                                            result);
                                } else {
                                    loopjCallback.onFinish(json.getString("msg"), false);
                                }
                            } catch (Exception e) {
                                Log.d("ExceptionApiGetChangeStatusService", e.toString() + "");
                                LogConst.logMsg(context, "NVS::Api", "ApiGetChangeStatusService  Exception  "+e.getMessage(), "Exception");

                                e.printStackTrace();
                                loopjCallback.onFinish(e.getMessage(), false);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {
                            Log.d("OnFailedApiGetChangeStatusService", e.toString() + "");
                            LogConst.logMsg(context, "NVS::Api", "ApiGetChangeStatusService  OnFailed  "+e.getMessage(), "Exception");

                            loopjCallback.onFinish(e.getMessage(), false);
                        }
                    });

        }
    }

    private static void getChangeStatusJob(Context context,
                                           RequestParams params, String url,
                                           AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                clientChangeStatusJob.setTimeout(timeOutJobList);
                clientChangeStatusJob.setSSLSocketFactory(socketFactory);

                clientChangeStatusJob.post(url, params, responseHandler);
            } catch (Exception e) {
                Log.d("ExceptionApiGetChangeStatusService", e.toString() + "");
                LogConst.logMsg(context, "NVS::Api", "ApiGetChangeStatusService  Exception  "+e.getMessage(), "Exception");

            }

        } else {
            client.setTimeout(timeOutJobList);
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Transport for setChangeStatusJobService, on clientSetChangeStatusJob with timeOutJobList.
     */
    private static void setChangeStatusJob(Context context,
                                           RequestParams params, String url,
                                           AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                clientSetChangeStatusJob.setTimeout(timeOutJobList);
                clientSetChangeStatusJob.setSSLSocketFactory(socketFactory);

                clientSetChangeStatusJob.post(url, params, responseHandler);
            } catch (Exception e) {
                Log.d("ExceptionApiSetStatusJobService", e.toString() + "");
                LogConst.logMsg(context, "NVS::Api", "ApiSetStatusJobService  Exception  "+e.getMessage(), "Exception");

            }

        } else {
            client.setTimeout(timeOutJobList);
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Sends a job's final status. With a fileCRC it confirms a delivered upload using status id 1
     * and the stored change-status form; without one it returns the job using status id 3 and the
     * stored return form. Either way the stored job record supplies amDocId and baTransId. The
     * upload table gets a processing row before the request and a result row only when the request
     * fails, the server refuses it, or an exception occurs.
     */
    public static void setChangeStatusJobService(final String selctedId,
                                                 final String selectedName,
                                                 final Context context,
                                                 String operation,
                                                 boolean isSignature,
                                                 final String fileGUID,
                                                 int totalCount,
                                                 final String fileCRC,
                                                 final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {
            String selectStatus = null;
            int selfteenStatus = 0;
            // A CRC means a delivered upload; without one the job is being returned.
            if (fileCRC != null) {
                selectStatus = DataBaseManager.select(context,
                        NameTableDataBase.getUrlChangeStatus(context, selctedId));
                selfteenStatus = 1;
            } else {
                selectStatus = DataBaseManager.select(context,
                        NameTableDataBase.getUrlReturnStatus(context, selctedId));
                selfteenStatus = 3;
            }
            // Gson returns null for a null or empty stored string, and the status != null checks
            // below allow for that.
            clsChangeStatus status = new Gson().fromJson(selectStatus, clsChangeStatus.class);


            Log.d("UrlApiSetStatusJobService", Config.GetJobsUrl(context));
            LogConst.logMsg(context, "NVS::Api", "ApiSetStatusJobService  Url  "+Config.GetJobsUrl(context), "info");

            RequestParams params = new RequestParams();
            final JsonJobsRequest jsonRequest = new JsonJobsRequest(context);
            jsonRequest.setOperation(operation);
            jsonRequest.setFileJobId(selctedId);
            // selfteenStatus is sent as text, either "1" or "3".
            jsonRequest.setChangeStatusId(Integer.toString(selfteenStatus));
            if (status != null) {
                jsonRequest.setEmail(status.getEmail());
                jsonRequest.setComment(status.getComment());
                jsonRequest.setSendByEmail(status.isSendByEmail());
            }
            // Return reason and return status are sent only for returns, and only when the stored
            // form exists.
            if (fileCRC == null && status != null) {
                jsonRequest.setReturnReasonId(status.getReturnReasonId());
                jsonRequest.setReturnStatus(status.getReturnStatus());
            }
            jsonRequest.setFileGUID(fileGUID);
            // Unlike the chunk requests, the total count here is not padded: 5 is sent as "5", not
            // "005".
            jsonRequest.setFileTotalCount(Integer.toString(totalCount));
            // For returns fileCRC is null, and that null is set on the request as is.
            jsonRequest.setFileCRC(fileCRC);
            String selctedJobs = DataBaseManager.select(context, NameTableDataBase.getUrlJobFolder(context, selctedId) + "/" + selctedId);
            // The job record under its job folder must exist here, because its amDocId and
            // baTransId are read from it before anything is sent.
            clsJobs jobs = new Gson().fromJson(selctedJobs, clsJobs.class);
            jsonRequest.setAmDocId(jobs.getAmDocId());
            jsonRequest.setBaTransId(jobs.getBaTransId());

            Log.d("RequestApiSetStatusJobService", jsonRequest.logString());
            LogConst.logMsg(context, "NVS::Api", "ApiSetStatusJobService  Request  "+jsonRequest.logString(), "info");

            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonRequest.toString()
                            .getBytes(UTF8_CHARSET)), 0));


            // Deliveries are logged as "upload" rows and returns as "change_status" rows carrying
            // the request's status id.
            if (fileCRC != null) {
                DataBaseManager.insertInUploadFile(context, selctedId, selectedName, null, "processing", "upload", null);

            } else {
                DataBaseManager.insertInUploadFile(context, selctedId, selectedName, null, "processing", "change_status", jsonRequest.getStatusId());


            }

            // With the sync client, the handler and any local job update it makes have finished by
            // the time this call returns.
            Api.setChangeStatusJob(context, params, Config.GetJobsUrl(context),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            try {
                                String result = getInformationFromService(responseBody);
                                Log.d("ResponseApiSetStatusJobService", result);
                                LogConst.logMsg(context, "NVS::Api", "ApiSetStatusJobService  Response  "+result, "info");

                                JSONObject json = new JSONObject(result);

                                // rslt 0 writes no upload-table row; only refusals and exceptions
                                // do.
                                if (json.has("rslt") && json.getInt("rslt") == 0) {
                                    loopjCallback.onFinish("", true);
                                } else {
                                    loopjCallback.onFinish(json.getString("msg"), false);
                                    // A "STOPPED" refusal still reports false to the caller. The
                                    // local job, however, is marked stopped after delivery, with
                                    // an English label and an Arabic label, and the row is
                                    // recorded as success with the message.
                                    if (json.get("msg").equals("STOPPED")) {
                                        String selctedJobs = DataBaseManager.select(context, NameTableDataBase.getUrlJobFolder(context, selctedId) + "/" + selctedId);
                                        clsJobs jobs = new Gson().fromJson(selctedJobs, clsJobs.class);
                                        jobs.setReturnedStatus("Stopped after delivery");
                                        jobs.setReturnedStatusAR("تم الإلغاء بعد التسليم");

                                        jobs.setStoppedAfterDelivery(true);
                                        // The updated job is written back under its job folder
                                        // with selctedId as the name, the same place it was read
                                        // from.
                                        DataBaseManager.save(context, NameTableDataBase.getUrlJobFolder(context, selctedId), selctedId, new Gson().toJson(jobs));


                                        if (fileCRC != null) {
                                            DataBaseManager.insertInUploadFile(context, selctedId, selectedName, json.getString("msg"), "success", "upload", null);


                                        } else {
                                            DataBaseManager.insertInUploadFile(context, selctedId, selectedName, json.getString("msg"), "success", "change_status", jsonRequest.getStatusId());


                                        }
                                    } else {

                                        if (fileCRC != null) {
                                            DataBaseManager.insertInUploadFile(context, selctedId, selectedName, json.getString("msg"), NameTableDataBase.Failed, "upload", null);


                                        } else {
                                            DataBaseManager.insertInUploadFile(context, selctedId, selectedName, json.getString("msg"), NameTableDataBase.Failed, "change_status", jsonRequest.getStatusId());


                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Decryption, JSON and job-record errors land here: the row is
                                // marked Failed, then the caller gets the exception message.
                                Log.d("ExceptionApiSetStatusJobService", e.getMessage());
                                LogConst.logMsg(context, "NVS::Api", "ApiSetStatusJobService  Exception  "+e.getMessage()+"    jobId   "+selctedId, "Exception");

                                if (fileCRC != null) {
                                    DataBaseManager.insertInUploadFile(context, selctedId, selectedName, e.getMessage(), NameTableDataBase.Failed, "upload", null);


                                } else {
                                    DataBaseManager.insertInUploadFile(context, selctedId, selectedName, e.getMessage(), NameTableDataBase.Failed, "change_status", jsonRequest.getStatusId());


                                }

                                // In this path the callback comes after the Failed row is written.
                                loopjCallback.onFinish(e.getMessage(), false);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {
                            // Here the callback runs before the Failed row is written, the reverse
                            // of the exception path above.
                            loopjCallback.onFinish(e.getMessage(), false);

                            if (fileCRC != null) {
                                DataBaseManager.insertInUploadFile(context, selctedId, selectedName, e.getMessage(), NameTableDataBase.Failed, "upload", null);


                            } else {
                                DataBaseManager.insertInUploadFile(context, selctedId, selectedName, e.getMessage(), NameTableDataBase.Failed, "change_status", jsonRequest.getStatusId());


                            }

                            Log.d("OnFailedApiSetStatusJobService", e.getMessage());
                            LogConst.logMsg(context, "NVS::Api", "ApiSetStatusJobService  OnFailed  "+e.getMessage(), "Exception");

                        }
                    });

        }
    }

    /**
     * Transport for the return reason list, on clientReturnReason with timeOutJobList.
     */
    private static void getReturnReason(Context context,
                                        RequestParams params, String url,
                                        AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                clientReturnReason.setTimeout(timeOutJobList);
                clientReturnReason.setSSLSocketFactory(socketFactory);

                clientReturnReason.post(url, params, responseHandler);
            } catch (Exception e) {
                Log.d("ExceptionApiGetReturnReasonService", e.getMessage());
                LogConst.logMsg(context, "NVS::Api", "getReturnReason  Exception  "+e.getMessage(), "Exception");

            }
        } else {
            client.setTimeout(timeOutJobList);
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Fetches return reasons and caches the full reply as "return_reasons" in the user folder. As
     * with the other list fetches, the callback fires before the save.
     */
    public static void getReturnReasonService(final Context context,
                                              String operation, final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {
            RequestParams params = new RequestParams();
            JsonJobsRequest jsonJobs = new JsonJobsRequest(context);
            final String url = Config.GetJobsUrl(context);

            Log.d("UrlApiGetReturnReasonService", url);
            LogConst.logMsg(context, "NVS::Api", "ApiGetReturnReasonService  Url  "+url, "info");


            jsonJobs.setOperation(operation);
            Log.d("RequestApiGetReturnReasonService", jsonJobs.logString());
            LogConst.logMsg(context, "NVS::Api", "ApiGetReturnReasonService  Request  "+jsonJobs.logString(), "info");

            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonJobs.toString()
                            .getBytes(UTF8_CHARSET)), 0));


            Api.getReturnReason(context, params, Config.GetJobsUrl(context),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            JSONObject json;
                            try {
                                String resultString = getInformationFromService(responseBody);
                                json = new JSONObject(resultString);
                                Log.d("ResponseApiGetReturnReasonService", resultString + "");
                                LogConst.logMsg(context, "NVS::Api", "ApiGetReturnReasonService  Response  "+resultString, "info");


                                if (json.has("rslt") && json.getInt("rslt") == 0) {
                                    loopjCallback.onFinish("", true);
                                    DataBaseManager.save(context,
                                            NameTableDataBase
                                                    .getUrlUserFolder(context),
                                            "return_reasons",
                                            resultString);
                                } else {
                                    loopjCallback.onFinish(json.getString("msg"), false);
                                }
                            } catch (Exception e) {
                                loopjCallback.onFinish(e.getMessage(), false);
                                Log.d("ExceptionApiGetReturnReasonService", e.getMessage() + "");
                                LogConst.logMsg(context, "NVS::Api", "ApiGetReturnReasonService  Exception  "+e.getMessage(), "Exception");


                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {
                            Log.d("OnFailedApiGetReturnReasonService", e.toString() + "");
                            LogConst.logMsg(context, "NVS::Api", "ApiGetReturnReasonService  OnFailed  "+e.getMessage(), "Exception");

                            loopjCallback.onFinish(e.getMessage(), false);
                        }
                    });

        }
    }


    /**
     * Chooses the file suffix from the UI language and isDefaultLanguage. An Arabic UI with false
     * writes filename_ar and with true writes filename_en; a non-Arabic UI with true writes
     * filename_ar and with false writes filename_en. In effect, true stores under the other
     * language, and exactly one of the four branches runs.
     */
    public static void saveFileMultilanguage(Context context, boolean isDefaultLanguage, String filename, String data) {
        if (MySharedPreference.isArabic(context) && !isDefaultLanguage) {
            DataBaseManager.save(context,
                    NameTableDataBase.getUrlUserFolder(context),
                    filename + "_ar", data);
        } else if (MySharedPreference.isArabic(context) && isDefaultLanguage) {
            DataBaseManager.save(context,
                    NameTableDataBase.getUrlUserFolder(context),
                    filename + "_en", data);
        } else if (!MySharedPreference.isArabic(context) && isDefaultLanguage) {
            DataBaseManager.save(context,
                    NameTableDataBase.getUrlUserFolder(context),
                    filename + "_ar", data);
        } else if (!MySharedPreference.isArabic(context) && !isDefaultLanguage) {
            DataBaseManager.save(context,
                    NameTableDataBase.getUrlUserFolder(context),
                    filename + "_en", data);
        }
    }

    /**
     * Logs in with a user name and password and reports through the three-argument onFinish: code
     * 0 for success, 1 for failure, 2 for success with a warning. Codes 0 and 2 both store the
     * request id and display name first. A rslt other than 0, 1 or 2 produces no callback.
     */
    public static void logInService(final Context context, String operation,
                                    String userName, String password, final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {
            String url = Config.GetJobsUrl(context);
            Log.d("UrlApiLogInService", "" + url);
            LogConst.logMsg(context, "NVS::Api", "ApiLogInService  Url  "+url, "info");

            RequestParams params = new RequestParams();
            // Built with the no-argument constructor, so each field the login sends is set
            // explicitly below, device id and language included.
            JsonJobsRequest jsonJobs = new JsonJobsRequest();
            jsonJobs.setOperation(operation);
            jsonJobs.setUserName(userName);
            jsonJobs.setPassword(password);
            // The device id comes from preferences and is sent with the credentials.
            jsonJobs.setDeviceId(MySharedPreference.getDeviceID(context));
            jsonJobs.setRequestDate(jsonJobs.getRequestDate());
            // Sends language "0" when the stored language is exactly "English", and "1" for
            // anything else.
            jsonJobs.setLang((MySharedPreference.getLanguage(context).equals("English"))?"0":"1");

            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonJobs.toString()
                            .getBytes(UTF8_CHARSET)), 0));

            Log.d("RequestApiLogInService", jsonJobs.logString());
            LogConst.logMsg(context, "NVS::Api", "ApiLogInService  Request  "+jsonJobs.logString(), "info");

            Api.postLogin(context, url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {

                    JSONObject json;
                    try {
                        String result = getInformationFromService(responseBody);
                        // Unlike most services, rslt is read with getInt and no has check, so a
                        // reply without it throws and is reported as code 1 through the catch.
                        json = new JSONObject(result);
                        Log.d("ResponseApiLogInService", "" + result);
                        LogConst.logMsg(context, "NVS::Api", "ApiLogInService  Response  "+result, "info");

                        // rslt: 0 success, 1 failure, 2 success with a warning message.
                        if (json.getInt("rslt") == 0) {
                            // data and rqstId must both be present. getString throws if either is
                            // missing, which sends the flow to the catch with code 1 even though
                            // rslt was 0.
                            logInInitializedData(context,
                                    json.getString("data"),
                                    json.getString("rqstId"));
                            loopjCallback.onFinish("", true,0);
                        } else if (json.getInt("rslt") == 1) {
                            // A server refusal passes msg with false and code 1, and nothing is
                            // stored.
                            loopjCallback.onFinish(json.getString("msg"), false,1);
                            Log.d("OnFailedApiLogInService", "" + json.getString("msg"));
                            LogConst.logMsg(context, "NVS::Api", "ApiLogInService  OnFailed  "+json.getString("msg"), "info");

                        } else if (json.getInt("rslt") == 2) {
                            logInInitializedData(context,
                                    json.getString("data"),
                                    json.getString("rqstId"));

                            // For a warning, the user data has already been stored above, yet the
                            // callback gets false with code 2, so callers must check the code
                            // rather than the flag.
                            loopjCallback.onFinish(json.getString("msg"), false,2);
                            Log.d("WarningApiLogInService", "" + json.getString("msg"));
                            LogConst.logMsg(context, "NVS::Api", "ApiLogInService  Warning  "+json.getString("msg"), "info");

                        }
                    } catch (Exception e) {
                        Log.d("ExceptionApiLogInService", "" + e.toString());
                        LogConst.logMsg(context, "NVS::Api", "ApiLogInService  Exception  "+e.getMessage(), "Exception");

                        // Decryption and parse errors also count as code 1, the same as a refused
                        // login.
                        loopjCallback.onFinish(e.getMessage(),false,1);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable e) {
                    Log.d("OnFailedApiLogInService", e.toString());
                    LogConst.logMsg(context, "NVS::Api", "ApiLogInService  OnFailed  "+e.getMessage(), "Exception");

                    loopjCallback.onFinish(e.getMessage(),false,1);

                }
            });

        }
    }

    /**
     * Short-timeout transport for job status checks. Both paths use timeOutCheckJobs, and plain
     * http also allows one retry through setMaxRetriesAndTimeout.
     */
    private static void checkJobStatus(Context context, RequestParams params, String url, AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                // On https the check client gets the short timeout but no retry setting.
                clientCheckJob.setTimeout(timeOutCheckJobs);

                clientCheckJob.setSSLSocketFactory(socketFactory);

                clientCheckJob.post(url, params, responseHandler);
            } catch (Exception e) {
                Log.d("ExceptionApiCheckStatusJobService", e.toString());
                LogConst.logMsg(context, "NVS::Api", "checkJobStatus  Exception  "+e.getMessage(), "Exception");

            }

        } else {
            client.setTimeout(timeOutCheckJobs);
            // This retry setting stays on the shared client, so later plain-http requests from
            // other services keep it.
            client.setMaxRetriesAndTimeout(1, timeOutCheckJobs);
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Checks the server-side state of one job by fileJobId, using the five-second check timeout.
     */
    public static void checkJobStatusService(final Context context, String operation, String fileJobId, final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {
            RequestParams params = new RequestParams();
            JsonJobsRequest jsonJobs = new JsonJobsRequest(context);
            final String url = Config.GetJobsUrl(context);

            Log.d("UrlApiCheckStatusJobService", url);
            LogConst.logMsg(context, "NVS::Api", "ApiCheckStatusJobService  Url  "+url, "info");


            jsonJobs.setOperation(operation);
            jsonJobs.setFileJobId(fileJobId);
            Log.d("RequestApiCheckStatusJobService", jsonJobs.logString());
            LogConst.logMsg(context, "NVS::Api", "ApiCheckStatusJobService  Request  "+jsonJobs.logString(), "info");

            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonJobs.toString()
                            .getBytes(UTF8_CHARSET)), 0));


            Api.checkJobStatus(context, params, Config.GetJobsUrl(context),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            JSONObject json;
                            try {
                                String resultString = getInformationFromService(responseBody);
                                json = new JSONObject(resultString);
                                if (json.has("rslt") && json.getInt("rslt") == 0) {
                                    // Success passes code 0 with an empty message.
                                    loopjCallback.onFinish("", true, 0);
                                }else{
                                    // Callback codes for this service: 0 on success, -2 when the
                                    // server answers with another rslt, and -1 on transport
                                    // failure or an undecodable reply.
                                    loopjCallback.onFinish(json.getString("msg"), false, -2);

                                }
                                // The reply is logged only after the callback has run.
                                Log.d("ResponseApiCheckStatusJobService", "" + resultString);
                                LogConst.logMsg(context, "NVS::Api", "ApiCheckStatusJobService  Response  "+resultString, "info");

                            } catch (Exception e) {
                                // An undecodable reply is reported like no answer, with -1.
                                Log.d("ExceptionApiCheckStatusJobService", e.getMessage() + "");
                                LogConst.logMsg(context, "NVS::Api", "ApiCheckStatusJobService  Exception  "+e.getMessage(), "Exception");

                                e.printStackTrace();
                                loopjCallback.onFinish(e.getMessage(), false, -1);

                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {
                            loopjCallback.onFinish(e.getMessage(), false, -1);
                            Log.d("OnFailedApiCheckStatusJobService", e.getMessage() + "");
                            LogConst.logMsg(context, "NVS::Api", "ApiCheckStatusJobService  OnFailed  "+e.getMessage(), "Exception");

                        }
                    });

        }
    }

    /**
     * Transport for the smart-card validation request, with timeOut on both paths.
     */
    private static void validationSmartCard(Context context,
                                            RequestParams params, String url,
                                            AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {

            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                // timeOut has the same length as timeOutJobList.
                validationSmartCard.setTimeout(timeOut);
                validationSmartCard.setSSLSocketFactory(socketFactory);

                validationSmartCard.post(url, params, responseHandler);

            } catch (Exception e) {
                Log.d("ExceptionApiValidationCardService", e.toString() + "");
                LogConst.logMsg(context, "NVS::Api", "validationSmartCard  Exception  "+e.getMessage(), "Exception");

            }

        } else {
            client.setTimeout(timeOut);
            client.post(url, params, responseHandler);

        }
    }

    /**
     * Fetches the smart-card settings. On success it updates every shown holder of the
     * status-change wait, then calls back.
     */
    public static void getValidationSmartCardService(final Context context, String operation, final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {
            RequestParams params = new RequestParams();
            JsonJobsRequest jsonJobs = new JsonJobsRequest(context);
            final String url = Config.GetJobsUrl(context);

            Log.d("UrlApiValidationCardService", url);
            LogConst.logMsg(context, "NVS::Api", "ApiValidationCardService  Url  "+url, "info");


            jsonJobs.setOperation(operation);
            Log.d("RequestApiValidationCardService", jsonJobs.logString());
            LogConst.logMsg(context, "NVS::Api", "ApiValidationCardService  Request  "+jsonJobs.logString(), "info");

            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonJobs.toString()
                            .getBytes(UTF8_CHARSET)), 0));

            validationSmartCard(context, params, Config.GetJobsUrl(context),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            JSONObject json;
                            try {
                                String resultString = getInformationFromService(responseBody);
                                json = new JSONObject(resultString);
                                Log.d("ResponseApiValidationCardService", "" + resultString);
                                LogConst.logMsg(context, "NVS::Api", "ApiValidationCardService  Response  "+resultString, "info");

                                if (json.has("rslt") && json.getInt("rslt") == 0) {
                                    clsValidationSmartCard card = new Gson().fromJson(json.getString("data"), clsValidationSmartCard.class);
                                    // The wait is written to preferences, to the static Config
                                    // field and into FAILED_TIME. For example, a wait of 30 and a
                                    // WAIT_TIME_FAILED of 10 give FAILED_TIME 40.
                                    MySharedPreference.setTimeToWaitB4StatusChange(context, card.getTimeToWaitB4StatusChange());
                                    // The Config fields are static, so any later reader in the
                                    // process sees the new values.
                                    Config.TIME_TO_WAIT_B4_STATUS_CHANGE = card.getTimeToWaitB4StatusChange();
                                    Config.FAILED_TIME = (Config.TIME_TO_WAIT_B4_STATUS_CHANGE + Config.WAIT_TIME_FAILED);
                                    // Only the data part is cached, as "validation_smart_card",
                                    // unlike the list services, which store the whole reply.
                                    DataBaseManager.save(context, NameTableDataBase.getUrlUserFolder(context), "validation_smart_card", json.getString("data"));

                                    // The parsed card is also set on the AppController instance
                                    // before the caller is told.
                                    AppController.getInstance().setValidationSmartCard(card);

                                    loopjCallback.onFinish("", true);
                                } else {
                                    loopjCallback.onFinish(json.getString("msg"), false);
                                }
                            } catch (Exception e) {
                                Log.d("ExceptionApiValidationCardService", "" + e.toString());
                                LogConst.logMsg(context, "NVS::Api", "ApiValidationCardService  Exception  "+e.getMessage(), "Exception");

                                loopjCallback.onFinish(e.getMessage(), false);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {
                            Log.d("OnFailedApiValidationCardService", "" + e.toString());
                            LogConst.logMsg(context, "NVS::Api", "ApiValidationCardService  OnFailed  "+e.getMessage(), "Exception");

                            loopjCallback.onFinish(e.getMessage(), false);
                        }
                    });


        }

    }

    /**
     * Maps the login data onto clsLogIn and stores the request id and display name in preferences.
     * A null display name leaves the previously stored name unchanged.
     */
    private static void logInInitializedData(Context context, String info,
                                             String requestId) {
        clsLogIn logIn = new Gson().fromJson(info, clsLogIn.class);
        if (requestId != null) {
            MySharedPreference.setRequestId(requestId, context);
        }

        Log.d("ResponseApiLogInService", "" + logIn.getDisplayName());
        LogConst.logMsg(context, "NVS::Api", "ApiLogInService  logInInitializedData  "+logIn.getDisplayName(), "info");


        if (logIn.getDisplayName() != null) {
            MySharedPreference.setCurrentDisplayName(logIn.getDisplayName(),
                    context);
        }

    }

    /**
     * Transport for the version request, on the version client with timeOutJobList.
     */
    private static void getVersion(Context context, RequestParams params, String url, AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                version.setTimeout(timeOutJobList);
                version.setSSLSocketFactory(socketFactory);

                version.post(url, params, responseHandler);
            } catch (Exception e) {
                Log.d("ExceptionGetVersion", e.toString() + "");
                LogConst.logMsg(context, "NVS::Api", "getVersion  Exception   "+e.toString(), "Exception");

            }

        } else {
            client.setTimeout(timeOutJobList);
            client.post(url, params, responseHandler);
        }

    }

    /**
     * Fetches the server version and stores it as a clsAbout under NameTableDataBase.About, with
     * the licensee when the reply includes one.
     */
    public static void getVersionService(final Context context, String operation, final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {
            RequestParams params = new RequestParams();
            JsonJobsRequest jsonJobs = new JsonJobsRequest(context);
            final String url = Config.GetJobsUrl(context);

            Log.d("UrlGetVersion", url);
            LogConst.logMsg(context, "NVS::Api", "getVersion  Url   "+url, "info");


            jsonJobs.setOperation(operation);
            Log.d("RequestGetVersion", jsonJobs.logString());
            LogConst.logMsg(context, "NVS::Api", "GetVersion  Request   "+jsonJobs.logString(), "info");


            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonJobs.toString()
                            .getBytes(UTF8_CHARSET)), 0));

            getVersion(context, params, Config.GetJobsUrl(context),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            JSONObject json;
                            try {
                                String result = getInformationFromService(responseBody);
                                json = new JSONObject(result);
                                Log.d("ResponseGetVersion", "" + result);
                                LogConst.logMsg(context, "NVS::Api", "GetVersion  Response   "+result, "info");


                                clsAbout about = new clsAbout();
                                // Nothing is saved unless rslt is 0.
                                if (json.has("rslt") && json.getInt("rslt") == 0) {

                                    // Newer servers send an object with version and licensee, older ones a plain version string.
                                    if (json.optJSONObject("data") != null && json.optJSONObject("data").has("version")
                                            && json.getJSONObject("data").has("licensedTo")) {
                                        about.setLicensedTo(json.getJSONObject("data").getString("licensedTo"));
                                        about.setVersion(json.getJSONObject("data").getString("version"));

                                    } else {
                                        // When data is not an object with both keys, it is read
                                        // with getString and stored as the version alone, and
                                        // licensedTo stays unset.
                                        about.setVersion(json.getString("data"));
                                    }

                                    // The cache holds Gson's serialisation of clsAbout, not the
                                    // server's reply.
                                    DataBaseManager.save(context, NameTableDataBase.getUrlUserFolder(context), NameTableDataBase.About, new Gson().toJson(about));
                                    loopjCallback.onFinish("", true);
                                } else {
                                    loopjCallback.onFinish(json.getString("msg"), false);
                                }
                            } catch (Exception e) {
                                Log.d("ExceptionGetVersion", "" + e.toString());
                                LogConst.logMsg(context, "NVS::Api", "GetVersion  Exception   "+e.getMessage(), "Exception");

                                loopjCallback.onFinish(e.getMessage(), false);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {
                            Log.d("OnFailedGetVersion", "" + e.toString());
                            LogConst.logMsg(context, "NVS::Api", "GetVersion  OnFailed   "+e.getMessage(), "Exception");

                            loopjCallback.onFinish(e.getMessage(), false);
                        }
                    });

        }

    }

    /**
     * Transport for the password change, on its own https client with timeOutJobList.
     */
    private static void getChangePassword(Context context, RequestParams params, String url, AsyncHttpResponseHandler responseHandler) {
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

                changePassword.setTimeout(timeOutJobList);
                changePassword.setSSLSocketFactory(socketFactory);

                changePassword.post(url, params, responseHandler);

            } catch (Exception e) {
                Log.d("ExceptionApiChangePassword", e.toString() + "");
                LogConst.logMsg(context, "NVS::Api", "getChangePassword  Exception   "+e.getMessage(), "Exception");

            }

        } else {
            client.setTimeout(timeOutJobList);
            client.post(url, params, responseHandler);
        }

    }

    /**
     * Sends the old and new passwords. Nothing is stored locally, and the callback only reports
     * success for rslt 0 or else the server's msg.
     */
    public static void getChangePasswordService(final Context context, String operation, String oldPassword, String newPassword, final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {
            RequestParams params = new RequestParams();
            JsonJobsRequest jsonJobs = new JsonJobsRequest(context);
            final String url = Config.GetJobsUrl(context);

            Log.d("UrlApiChangePassword", url);
            LogConst.logMsg(context, "NVS::Api", "ApiChangePassword  Url   "+url, "info");

            jsonJobs.setOperation(operation);
            jsonJobs.setNewPassword(newPassword);
            jsonJobs.setOldPassword(oldPassword);

            Log.d("RequestApiChangePassword", jsonJobs.logString());
            LogConst.logMsg(context, "NVS::Api", "ApiChangePassword  Request   "+jsonJobs.logString(), "info");

            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonJobs.toString()
                            .getBytes(UTF8_CHARSET)), 0));

            getChangePassword(context, params, Config.GetJobsUrl(context),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            JSONObject json;
                            try {
                                String result = getInformationFromService(responseBody);
                                json = new JSONObject(result);
                                Log.d("ResponseApiChangePassword", "" + result);
                                LogConst.logMsg(context, "NVS::Api", "ApiChangePassword  Response   "+result, "info");

                                if (json.has("rslt") && json.getInt("rslt") == 0) {
                                    loopjCallback.onFinish("", true);
                                } else {
                                    loopjCallback.onFinish(json.getString("msg"), false);
                                }
                            } catch (Exception e) {
                                Log.d("ExceptionApiChangePassword", "" + e.toString());
                                LogConst.logMsg(context, "NVS::Api", "ApiChangePassword  Exception   "+e.getMessage(), "Exception");

                                loopjCallback.onFinish(e.getMessage(), false);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {
                            Log.d("OnFailedApiChangePassword", "" + e.toString());
                            LogConst.logMsg(context, "NVS::Api", "ApiChangePassword  OnFailed   "+e.getMessage(), "Exception");

                            loopjCallback.onFinish(e.getMessage(), false);
                        }
                    });

        }

    }

    /**
     * Transport for log chunks, with timeOut on both paths.
     */
    private static void uploadLog(Context context, String url, RequestParams params,
                                  AsyncHttpResponseHandler responseHandler) {
        Log.d("ConnectionNVS::apiUploadLog", MySharedPreference.getConnection(context));

        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                clientSentLog.setTimeout(timeOut);
                clientSentLog.setSSLSocketFactory(socketFactory);

                clientSentLog.post(url, params, responseHandler);
            } catch (Exception e) {
                LogConst.logMsg(context, "NVS::Api", "sentLog  Exception  "+e.getMessage(), "Exception");
            }
        } else {
            client.setTimeout(timeOut);
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Uploads a log file in chunks like getUploadService, but sends a log date and the caller's
     * fileCRC with every chunk instead of an MD5 on the last one. When fileURL is null it sends
     * one opening request, and that reply leads to another call with operation "200" and
     * UploadLogAsyncTask.MAX_SIZE.
     */
    public static void uploadLogService(final Context context, String fileURL, final String fileGUID,
                                        String fileCRC, final String fileDate, String operation, int chankSize, final int TotalCount, UploadLogAsyncTask asyncTask,
                                        boolean isWorkBackground, View view, final LoopjCallback loopjCallback) {
        if (Utils.isOnline(context)) {
            try {
                byte[] result = null;
                File file = null;

                if (fileURL != null) {
                    file = new File(fileURL);

                }

                // Sends the log file in chunks of chankSize bytes, one request per chunk.
                for (int i = 0; i < TotalCount; i++) {

                    // Chunk numbers are 1-based and padded to three digits, as in the job upload.
                    final int index = i + 1;

                    if (fileURL != null) {
                        Log.d("FileNVS::apiUploadLog", file.length() + "");
                        LogConst.logMsg(context, "NVS::Api", "NVS::apiUploadLog  File  length is "+file.length(), "info");

                        // Uses the same chunk arithmetic as the job upload: a 2500-byte log with
                        // chankSize 1000 sends 1000, 1000 and 500 bytes.
                        if (chankSize * index > file.length()) {
                            result = new byte[(int) (file.length() - chankSize * (index - 1))];
                        } else {
                            result = new byte[chankSize];

                        }

                        BufferedInputStream buf = null;
                        try {
                            buf = new BufferedInputStream(new FileInputStream(file));
                            try {
                                // Each chunk reopens the file and skips (index - 1) * chankSize
                                // bytes, for example 2000 for chunk 3 of 1000-byte chunks.
                                buf.skip((index - 1) * chankSize);
                                buf.read(result);
                            } finally {
                                buf.close();
                            }
                        } catch (FileNotFoundException e) {
                            Log.d("ExceptionNVS::apiUploadLog", e.getMessage());
                            LogConst.logMsg(context, "NVS::Api", "NVS::apiUploadLog  Exception  "+e.getMessage(), "Exception");

                            e.printStackTrace();
                            // Reported as the last chunk, so the caller ends the upload as failed.
                            loopjCallback.onFinish(TotalCount, false, fileGUID, index, e.getMessage());
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d("ExceptionNVS::apiUploadLog", e.getMessage());
                            LogConst.logMsg(context, "NVS::Api", "NVS::apiUploadLog  Exception  "+e.getMessage(), "Exception");

                            loopjCallback.onFinish(TotalCount, false, fileGUID, index, e.getMessage());
                            return;
                        }

                    }

                    RequestParams params = new RequestParams();
                    JsonJobsRequest jsonJobs = new JsonJobsRequest(context);

                    jsonJobs.setOperation(operation);
                    jsonJobs.setFileGUID(fileGUID);
                    jsonJobs.setFileTotalCount(String.format(
                            new Locale("en", "EN"), "%03d", TotalCount));
                    if (fileURL != null) {
                        jsonJobs.setFileChunkNumber(String.format(
                                new Locale("en", "EN"), "%03d", index));
                    } else {
                        jsonJobs.setFileChunkNumber(String.format(
                                new Locale("en", "EN"), "%03d", -1));

                    }
                    if (result != null) {

                        jsonJobs.setFileChunkData(Base64.encodeToString(result, 0));
                    } else {
                        jsonJobs.setFileChunkData("");
                    }

                    // The log's date goes with every request, the opening one included.
                    jsonJobs.setLogDate(fileDate);

                    // fileCRC is sent unchanged with every chunk, unlike the job upload, which
                    // sends its MD5 only with the last chunk.
                    jsonJobs.setFileCRC(fileCRC);


                    Utils.printResponce(jsonJobs.logString(), "RequestNVS::apiUploadLog");
                    LogConst.logMsg(context, "NVS::Api", "NVS::apiUploadLog  Request  "+jsonJobs.logString(), "info");

                    params.put("Data", Base64.encodeToString(
                            clsRDMmanager.Encrypt(jsonJobs
                                    .uploadToString().getBytes(UTF8_CHARSET)), 0));

                    final String url = Config.GetJobsUrl(context);

                    Api.uploadLog(
                            context,
                            url,
                            params,
                            new AsyncHttpResponseHandler() {

                                @SuppressWarnings("deprecation")
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      byte[] responseBody) {

                                    // As in the job upload, decoding sits outside the try, so only
                                    // JSON errors are caught below.
                                    String result = getInformationFromService(responseBody);


                                    JSONObject json;
                                    try {
                                        json = new JSONObject(result);
                                        Log.d("ResponseNVS::apiUploadLog", result);
                                        LogConst.logMsg(context, "NVS::Api", "NVS::apiUploadLog  Response  "+result, "info");

                                        // The opening reply is only parsed, not checked for rslt,
                                        // before the next call is made.
                                        if (fileURL == null) {
                                            uploadLogService(
                                                    context,
                                                    fileURL,
                                                    fileGUID,
                                                    fileCRC,
                                                    fileDate,
                                                    "200",
                                                    UploadLogAsyncTask.MAX_SIZE,
                                                    TotalCount,
                                                    asyncTask,
                                                    isWorkBackground,
                                                    view,
                                                    loopjCallback);

                                        } else {

                                            if (index <= TotalCount) {
                                                if (json.getInt("rslt") == 0) {
                                                    // Success passes back the caller's fileCRC, not a
                                                    // value from the reply.
                                                    loopjCallback.onFinish(index, true, fileGUID, index, fileCRC);
                                                } else {
                                                    loopjCallback.onFinish(index, false, fileGUID, index, json.getString("msg"));
                                                }
                                            }

                                            // Progress moves to index + 1 after each chunk reply,
                                            // whatever its result.
                                            asyncTask.doProgress(index + 1);
                                        }

                                    } catch (JSONException e) {
                                        Log.d("ExceptionNVS::apiUploadLog", e.getMessage());
                                        LogConst.logMsg(context, "NVS::Api", "NVS::apiUploadLog  Exception  "+e.getMessage()+"    jobID   "+fileURL, "Exception");

                                        e.printStackTrace();
                                        // Unlike the job upload, JSON errors and transport
                                        // failures here report the chunk index rather than
                                        // TotalCount, even for the opening request.
                                        loopjCallback.onFinish(index, false, fileGUID, index, e.getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      byte[] responseBody, Throwable e) {

                                    Log.d("OnFailedNVS::apiUploadLog", e.getMessage());
                                    LogConst.logMsg(context, "NVS::Api", "NVS::apiUploadLog  Exception  "+e.getMessage(), "Exception");

                                    loopjCallback.onFinish(index, false, fileGUID, index, e.getMessage());


                                }
                            });

                    // As in the job upload, without a file only the opening request is sent from
                    // this loop.
                    if (fileURL == null) {
                        break;
                    }

                }
            } catch (Exception e) {
                Log.d("ExceptionNVS::apiUploadLog", e.getMessage());
                LogConst.logMsg(context, "NVS::Api", "NVS::apiUploadLog  Exception  "+e.getMessage(), "Exception");

                e.printStackTrace();
            }

        }

    }


    //======================================  Messages =====================================================================================
    private static void getUnreadMessagesUsingUsername(final Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.d("ConnectionNVS::getUnreadMessagesUsingUsername", MySharedPreference.getConnection(context));


        // Transport for unread messages, with timeOut. On plain http it also sets one retry on the
        // shared client, as checkJobStatus does.
        if (MySharedPreference.getConnection(context).equals("https")) {
            try {
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                clientReceivedMessage.setTimeout(timeOut);
                clientReceivedMessage.setSSLSocketFactory(socketFactory);

                clientReceivedMessage.post(url, params, responseHandler);
            } catch (Exception e) {
                LogConst.logMsg(context, "NVS::Api", "getUnreadMessagesUsingUsername  Exception  "+e.getMessage(), "Exception");
            }
        } else {
            client.setTimeout(timeOut);
            // This retry setting stays on the shared client for later plain-http requests from any
            // service.
            client.setMaxRetriesAndTimeout(1, timeOutCheckJobs);

            client.post(url, params, responseHandler);
        }
    }

    /**
     * Fetches unread messages for the logged-in user and appends them to the stored list on
     * success. Each outcome is reported as a clsMessageList stamped with getCurrentDateFormat2,
     * and a transport failure also sends a plain message first.
     */
    public static void getUnreadMessagesUsingUserNameService(final Context context,
                                                             String operation, final LoopjCallback loopjCallback) {

        if (Utils.isOnline(context)) {

            Log.d("UrlNVS::getUnreadMessagesUsingUsername", Config.GetJobsUrl(context));
            LogConst.logMsg(context, "NVS::Api", "NVS::getUnreadMessagesUsingUsername  Url   "+Config.GetJobsUrl(context), "info");

            RequestParams params = new RequestParams();
            JsonJobsRequest jsonMessages = new JsonJobsRequest(context);
            jsonMessages.setOperation(operation);


            Log.d("RequestNVS::getUnreadMessagesUsingUsername", jsonMessages.logString());
            LogConst.logMsg(context, "NVS::Api", "NVS::getUnreadMessagesUsingUsername  Request   "+jsonMessages.logString(), "info");

            params.put("Data", Base64.encodeToString(
                    clsRDMmanager.Encrypt(jsonMessages.toString()
                            .getBytes(UTF8_CHARSET)), 0));


            Api.getUnreadMessagesUsingUsername(context, Config.GetJobsUrl(context),
                    params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            try {
                                Log.d("ResponseNVS::getUnreadMessagesUsingUsername", responseBody + "");

                                String result = getInformationFromService(responseBody);

                                JSONObject json = new JSONObject(result);
                                // The whole reply goes through Gson into clsMessageList, and
                                // lastRefresh is set locally before the callback sees it.
                                final clsMessageList messageList = new Gson().fromJson(result, clsMessageList.class);


                                Log.d("ResponseNVS::getUnreadMessagesUsingUsername", result + "");
                                LogConst.logMsg(context, "NVS::Api", "NVS::getUnreadMessagesUsingUsername  Response   "+result, "info");
                                messageList.setLastRefresh(Utils.getCurrentDateFormat2());

                                if (json.has("rslt") && json.getInt("rslt") == 0) {
                                    // The caller receives only the newly fetched messages; the
                                    // merge below changes only the stored copy.
                                    loopjCallback.onFinish(messageList, true);

                                    // New messages are appended to the ones already stored.
                                    String selctedJobs = DataBaseManager.select(context, NameTableDataBase.getUrlMessageFolder(context));

                                    clsMessageList jobList = new Gson().fromJson(selctedJobs, clsMessageList.class);

                                    // Stored messages are read through getUrlMessageFolder, and
                                    // the result is saved as "messages" in the user folder. A
                                    // missing or empty stored list is replaced outright; otherwise
                                    // new messages are appended with no removal of repeats, so 3
                                    // stored and 2 fetched save 5.
                                    if (jobList == null || jobList.getData().size() == 0) {
                                        DataBaseManager.save(context,
                                                NameTableDataBase
                                                        .getUrlUserFolder(context),
                                                "messages",
                                                new Gson().toJson(messageList));
                                    } else {
                                        jobList.getData().addAll(messageList.getData());
                                        DataBaseManager.save(context,
                                                NameTableDataBase
                                                        .getUrlUserFolder(context),
                                                "messages",
                                                new Gson().toJson(jobList));

                                    }


                                } else {

                                    // A server refusal comes back as a new list with rslt 1, the
                                    // refresh stamp and msg, and stored messages are left
                                    // untouched.
                                    clsMessageList messageList2 = new clsMessageList();
                                    messageList2.setRslt(1);
                                    messageList2.setLastRefresh(Utils.getCurrentDateFormat2());

                                    messageList2.setMsg(json.getString("msg"));

                                    Log.d("NVS::getUnreadMessagesUsingUsername   messageList  error ", messageList2.getMsg() + "");
                                    Log.d("NVS::getUnreadMessagesUsingUsername   messageList  error ", json.getString("msg") + "");
                                    loopjCallback.onFinish(messageList2, false);


                                }

                            } catch (Exception e) {


                                Log.d("ExceptionNVS::getUnreadMessagesUsingUsername", e.toString() + "");
                                LogConst.logMsg(context, "NVS::Api", "NVS::getUnreadMessagesUsingUsername  Exception   "+e.getMessage(), "Exception");

                                clsMessageList messageList = new clsMessageList();
                                messageList.setRslt(1);
                                messageList.setLastRefresh(Utils.getCurrentDateFormat2());
                                messageList.setMsg(e.getMessage());
                                // Decryption and parse errors are reported like a refusal, with
                                // the exception message as msg.
                                loopjCallback.onFinish(messageList, false);

                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable e) {

                            Log.d("OnFailedNVS::getUnreadMessagesUsingUsername", e.toString() + "");
                            LogConst.logMsg(context, "NVS::Api", "NVS::getUnreadMessagesUsingUsername  OnFailed   "+e.getMessage(), "Exception");

                            // On transport failure the callback fires twice: first with the plain
                            // message string, then with a clsMessageList marked rslt 1, so callers
                            // must handle both argument types.
                            loopjCallback.onFinish(e.getMessage(), false);
                            clsMessageList messageList = new clsMessageList();
                            messageList.setRslt(1);
                            messageList.setLastRefresh(Utils.getCurrentDateFormat2());
                            messageList.setMsg(e.getMessage());
                            loopjCallback.onFinish(messageList, false);

                            Log.d("OnFailedNVS::getUnreadMessagesUsingUsername", e.toString() + "");
                            LogConst.logMsg(context, "NVS::Api", "NVS::getUnreadMessagesUsingUsername  OnFailed   "+e.toString(), "Exception");


                        }
                    });
        }


    }

}
