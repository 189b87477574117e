package com.welrorix.RD.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrorix.RD.ApiConnection.Api;
import com.welrorix.RD.Model.clsJobsList;
import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.LoopjCallback;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Uploads the log file at filePath in MAX_SIZE-byte chunks. It reports progress through doProgress
 * and the outcome through the listener it was given.
 */
public class UploadLogAsyncTask extends AsyncTask<String, Integer, Integer> {
    public static final int MAX_SIZE = 400000;
    // the listener passed to this task
    private final AsyncTaskFinishedListener finishedListener;
    // is all success chunck task
    final List<Boolean> isAllSuccessChunk = new LinkedList<>();

    Context context;
    int TotalCount;
    ProgressBar progressBar;
    TextView counterTextView;
    private TextView maxTextView;
    // counter is the value the will fill the text Or progress bar
    // size the value of total size
    private int size;
    private Integer counter;
    View view;


    // boolean value for check the updload is in background or not
    boolean isWorkBackground;
    // the file date
    String fileDate;

    // the file path
    String filePath;

    // the file guide
    String fileGuide;

    // the file crc
    String fileCRC;

    public UploadLogAsyncTask(Context context, ProgressBar progressBar, TextView counterTextView, TextView maxTextView, AsyncTaskFinishedListener listener, boolean isWorkBackground, View view, String filePath, String FileGuide, String FileCRC, String FileDate) {
        this.context = context;
        this.progressBar = progressBar;
        this.counterTextView = counterTextView;
        this.maxTextView = maxTextView;
        this.finishedListener = listener;
        this.isWorkBackground = isWorkBackground;
        this.view = view;
        this.filePath = filePath;
        this.fileGuide = FileGuide;
        this.fileCRC = FileCRC;
        this.fileDate = FileDate;
        LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "constrictor", "info");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogConst.logMsg(context, "NVS::UploadLogAsyncTask", "onPostExecute     isWorkBackground    " + isWorkBackground, "info");

        if (!isWorkBackground) {
            size = 0;
            counter = 0;
            progressBar.setMax(size);
            progressBar.setProgress(counter);

            counterTextView.setText(counter + "");
            if (Locale.getDefault().getDisplayLanguage().equals(context.getString(R.string.arabic)))
                maxTextView.setText(size + " " + "/");
            else
                maxTextView.setText("/ " + size);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        LogConst.logMsg(context, "NVS::UploadLogAsyncTask", "doInBackGround", "info");
        File file = new File(filePath);
        // Rounded up: 900,000 bytes gives ceil(2.25) = 3 chunks. An empty or missing file gives 0.
        TotalCount = (int) Math.ceil(file.length() / (double) MAX_SIZE);

        if (!isWorkBackground) {
            setProgressMax(TotalCount);
        }

        Api.uploadLogService(context, filePath, fileGuide, fileCRC, fileDate, "200", MAX_SIZE, TotalCount, UploadLogAsyncTask.this, isWorkBackground, view, new LoopjCallback() {

            @Override
            public void onFinish(clsJobsList clsLogInResult, boolean result) {

            }

            @Override
            public void onFinish(String response, boolean result) {

            }

            @Override
            public void onFinish(clsMessageList messageList, boolean result) {

            }

            @Override
            public void onFinish(int totalCount, boolean result) {

            }

            @Override
            public void onFinish(String response, boolean result, int chunkIndex) {

            }

            @Override
            public void onFinish(int chunkIndex, boolean result, String status, int statusCode, String message) {
                LogConst.logMsg(context, "NVS::UploadLogAsyncTask", "doInBackGround    uploadLogService    onFinish  result  " + result, "info");

                isAllSuccessChunk.add(result);
                Log.d("NVS::UploadLogAsyncTask   apiUploadLog   ", "  uploadLogService   isAllSuccessChunk     " + result);
                Log.d("NVS::UploadLogAsyncTask   apiUploadLog   ", "  uploadLogService   isAllSuccessChunk     " + message);

                // The final chunk reports an index equal to TotalCount; earlier chunks only record
                // their result.
                if (chunkIndex == TotalCount) {
                    //check if the result is true or false
                    // - > true    finishLisenter = 0
                    // - > false    finishListener =  1;
                    if (result && !isAllSuccessChunk.contains(false)) {
                        finishedListener.onTaskFinished(0);
                    } else {
                        finishedListener.onTaskFinished(1);
                    }

                }
            }
        });

        // There is no onPostExecute, so callers learn the outcome only through their listener.
        return null;
    }


    private void setProgressMax(int maxChunks) {
        progressBar.setMax(maxChunks);

    }

    public void doProgress(int value) {
        publishProgress(value);
    }


    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress[0]);
        LogConst.logMsg(context, "NVS::UploadJobAsyncTask", "onProgressUpdate", "info");
        // The bar uses size and counter after they are updated, matching the text. The text shows
        // TotalCount + 1 with a leading "/ " whatever the device language.
        if (!isWorkBackground) {
            counter = progress[0];
            size = TotalCount + 1;
            progressBar.setMax(size);
            progressBar.setProgress(counter);
            maxTextView.setText("/ " + size);
            counterTextView.setText(counter + "");
        }
    }
}
