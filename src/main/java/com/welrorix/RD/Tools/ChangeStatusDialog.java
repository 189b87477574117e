/*
 * Records either a return or a delivery for one job, identified by selectedID and selectedName.
 * showDialog is the entry point: it loads the stored return reasons and picks showReturnStatus or
 * showChangeStatus. Both methods inflate the same layout, prefill it from a previously saved
 * status record, and read the stored job JSON. Their ok buttons update that job, save it and a
 * status record back to the local database, and queue a pending upload entry. The return path then
 * runs ChangeStatusTask when online; the delivery path finishes the host activity and sends a
 * refresh broadcast.
 */
package com.welrorix.RD.Tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Adapters.ReturnReasonSpinnerAdapter;
import com.welrorix.RD.Adapters.ReturnedStatusListViewAdapter;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsChangeStatus;
import com.welrorix.RD.Model.clsChangeStatusList;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsReturnReasons;
import com.welrorix.RD.Model.clsReturnReasonsList;
import com.welrorix.RD.R;
import com.welrorix.RD.Task.ChangeStatusTask;

import java.util.List;

public class ChangeStatusDialog extends Dialog implements Validator.ValidationListener {

    /**
     * Created and shown by the return path's ok handler just before ChangeStatusTask starts.
     * Because the field is static, code can reach it without holding this dialog.
     */
    public static LoadingDialog loadingDialog;
    TextView titleTextView;
    public EditText commentEditText, emailEditText;
    public Spinner reasonSpinner;
    LinearLayout reasonLayout;
    private LinearLayout autoEmailLayout;
    Button okButton;
    public CheckBox autoEmailCheckBox;
    AsyncTaskFinishedListener finishedListener;
    /**
     * Selects the form: true builds the return form with its reason spinner, false builds the
     * delivery form with the email option.
     */
    boolean isReturn;
    /**
     * Status id written into the upload entry and the saved status record: "3" on the return path,
     * "1" on the delivery path, and null until a show method sets it.
     */
    String idStatus;
    clsChangeStatus status;
    clsReturnReasonsList returnReasonsList;
    clsChangeStatusList returnedStatusList;
    ReturnReasonSpinnerAdapter returnReasonSpinnerAdapter;
    View coordinatorLayout;
    String selectedID;
    String selectedName;
    private Button cancel;
    private ReturnedStatusListViewAdapter adapter;
    private BroadcastReceiver mMessageReceiver;
    private LinearLayout emailLayout;

    /**
     * Only stores its arguments; nothing is inflated until showDialog runs. coordinatorLayout may
     * be null, and the delivery path checks for that before finishing its activity.
     * finishedListener is passed through to ChangeStatusTask.
     */
    public ChangeStatusDialog(Context context, String selectedID, String selectedName, clsChangeStatus status, boolean isReturn,
                              View coordinatorLayout, AsyncTaskFinishedListener finishedListener) {
        super(context);
        LogConst.logMsg(context, "NVS::checkJobTask  NVS::ChangeStatusDialog", "constrictor", "info");
        this.selectedID = selectedID;
        this.status = status;
        this.selectedName = selectedName;
        this.isReturn = isReturn;
        this.coordinatorLayout = coordinatorLayout;
        this.finishedListener = finishedListener;
    }


    /**
     * Builds the return form: it sets the reason spinner, prefills the comment and reason from any
     * saved return status, and wires ok to classify the return and save the job.
     */
    public void showReturnStatus(clsReturnReasonsList returnReasonsList) {
        Log.d("changeStatusDialog", "3");
        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "showReturnStatusinitializedData", "info");
        // The title feature must be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        AppController.getInstance().changeLanguage();
        setContentView(R.layout.dialog_returned_status);

        setCanceledOnTouchOutside(true);
        show();


        // Copies the current window attributes and changes only the size to WRAP_CONTENT, so the
        // dialog shrinks to fit the form.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = ChangeStatusDialog.this.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "showReturnStatus  select returned status list from dataBase", "info");
        // Reads the stored status list JSON and parses it with Gson; the adapter below is built
        // from its data.
        String statusList = DataBaseManager.select(getContext(), NameTableDataBase.getUrlStatus(getContext()));
        returnedStatusList = new Gson().fromJson(statusList, clsChangeStatusList.class);


        commentEditText = (EditText) findViewById(R.id.comment_editText);
        emailEditText = (EditText) findViewById(R.id.email_editText);
        autoEmailCheckBox = (CheckBox) findViewById(R.id.auto_check_email_checkBox);
        reasonSpinner = (Spinner) findViewById(R.id.reason_spinner);
        okButton = (Button) findViewById(R.id.ok_button);
        reasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_linearLayout);
        autoEmailLayout = (LinearLayout) findViewById(R.id.auto_check_linearLayout);
        cancel = (Button) findViewById(R.id.cancel_action_button);
        titleTextView = (TextView) findViewById(R.id.title_textView);

        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "initAdapter", "info");

        adapter = new ReturnedStatusListViewAdapter(getContext(), this, R.layout.item_returned_status, returnedStatusList.getData(),
                status, selectedID, selectedName);

        // For Arabic the comment text is right-aligned.
        if (MySharedPreference.isArabic(getContext())) {
            commentEditText.setGravity(Gravity.RIGHT);
        }

        // showDialog only calls this method when isReturn is true, so this branch holds all of the
        // return form's setup.
        if (isReturn) {
            LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "initAdapter return reason spinner adapter", "info");

            titleTextView.setText(R.string.returned_status);
            idStatus = Integer.toString(3);
            // The spinner lists the reasons that showDialog loaded.
            returnReasonSpinnerAdapter = new ReturnReasonSpinnerAdapter(getContext(), selectedID, R.layout.spinner_type, returnReasonsList.getData());
            reasonSpinner.setAdapter(returnReasonSpinnerAdapter);

            LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "select return status from dataBase", "info");

            // Prefills from a saved return status record. A null parse result, meaning no saved
            // record, leaves the comment empty and the spinner on its first item.
            String returnedStatus = DataBaseManager.select(getContext(), NameTableDataBase.getUrlReturnStatus(getContext(), selectedID));
            clsChangeStatus returnedChangeStatus = new Gson().fromJson(returnedStatus, clsChangeStatus.class);
            if (returnedChangeStatus != null) {
                if (returnedChangeStatus.getComment() != null) {
                    commentEditText.setText(returnedChangeStatus.getComment());
                }

                LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "return status is not null", "info");
                Log.d("NVS::ChangeStatusDialog", "" + returnedChangeStatus.getReturnReasonId());
                LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "return reason id is " + returnedChangeStatus.getReturnReasonId(), "info");

                if (returnedChangeStatus.getReturnReasonId() != null) {
                    LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "initAdapter by select item (" + returnedChangeStatus.getReturnReasonId() + ")", "info");
                    // Moves the spinner to the item whose value matches the saved reason id.
                    ReturnReasonSpinnerAdapter.selectSpinnerItemByValue(reasonSpinner, returnedChangeStatus.getReturnReasonId());
                }
            }
            new clsJobs();
            // The job JSON is stored under the job folder path plus "/" plus its id. It is saved
            // back under that same id below.
            String job = DataBaseManager.select(getContext(), NameTableDataBase.getUrlJobFolder(getContext(), selectedID) + "/" + selectedID);
            final clsJobs finalJobs = new Gson().fromJson(job, clsJobs.class);


            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "ok_button  setOnClickListener", "info");

                    if (isReturn) {
                        // The selected item is cast directly, so the spinner adapter must hold
                        // clsReturnReasons items.
                        clsReturnReasons returnReason = (clsReturnReasons) reasonSpinner.getSelectedItem();

                        String selectedReason = returnReason.getId();

                        Log.d("NVS::ListViewJobAdapter  debug   selectedReason  ", selectedReason);
                        Log.d("NVS::ListViewJobAdapter  debug   selectedReason  ", returnReason.getId());

                        // Maps the chosen reason to a job status. Reason id "0" gives status id 2,
                        // "Cancelled". A reason whose group id is "2" gives status id 0,
                        // "[Empty]". Any other reason gives status id 3, "Returned". For example,
                        // reason "7" in group "1" is marked Returned.
                        if (!selectedReason.equals("0")) {

                            if (!returnReason.getGroupId().equals("2")) {
                                finalJobs.setReturnReasonId(selectedReason);
                                finalJobs.setReturnedStatusId(Integer.toString(3));
                                finalJobs.setReturnedStatus("Returned");
                            } else {
                                finalJobs.setReturnReasonId(selectedReason);
                                finalJobs.setReturnedStatusId(Integer.toString(0));
                                finalJobs.setReturnedStatus("[Empty]");
                            }

                        } else {
                            finalJobs.setReturnReasonId(selectedReason);
                            finalJobs.setReturnedStatusId(Integer.toString(2));
                            finalJobs.setReturnedStatus("Cancelled");
                        }

                        if (isReturn) {
                            if (returnReason != null) {
                                Log.d("NVS::ChangeStatusDialog", returnReason.getId());
                                String reason_id = "";
                                if (!returnReason.getId().equals("0")) {
                                    reason_id = returnReason.getId();
                                } else {
                                    reason_id = "0";
                                }

                                LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "ok_button  setOnClickListener    get select return reason and save it (" + reason_id + ")", "info");

                                // Saves a return_status record under the job folder with idStatus
                                // "3", the typed comment, the reason id and the job's document and
                                // transaction ids.
                                DataBaseManager.save(getContext(), NameTableDataBase.getUrlJobFolder(getContext(), selectedID), "return_status", new Gson()
                                        .toJson(new clsChangeStatus(idStatus, "",
                                                false, commentEditText.getText().toString(), false,
                                                reason_id, finalJobs.getAmDocId(), finalJobs.getBaTransId())));
                            }
                            ChangeStatusDialog.this.dismiss();

                            LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "ok_button  setOnClickListener  insertInUploadFile    change_status   pending", "info");

                            // Queues a pending change_status upload entry for this job with
                            // idStatus "3".
                            DataBaseManager.insertInUploadFile(getContext(), selectedID, selectedName, null, "pending", "change_status", idStatus);

                            Log.d("NVS::ChangeStatusDialog", returnReason.getGroupId());
                            Log.d("NVS::ChangeStatusDialog", selectedReason);
                            Log.d("NVS::ChangeStatusDialog", finalJobs.getReturnedStatus());

                            LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "ok_button  setOnClickListener    isOffline  " +
                                            "NVS::ChangeStatusTask    information of job is edit in database ",
                                    "info");

                            // Writes the updated job back under its id, replacing the JSON read
                            // when the form opened.
                            DataBaseManager.save(getContext(), NameTableDataBase.getUrlJobFolder(getContext(), selectedID), selectedID, new Gson().toJson(finalJobs));
                        }
                    }
                    // Online, a loading dialog is shown and ChangeStatusTask runs for this job,
                    // reporting through finishedListener. Offline, only a local broadcast tells
                    // listeners to refresh.
                    if (Utils.isOnline(getContext())) {
                        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "ok_button  setOnClickListener    IsOnline  " +
                                "NVS::ChangeStatusTask"
                                , "info");
                        loadingDialog = new LoadingDialog(getContext());
                        loadingDialog.showDialog();
                        new ChangeStatusTask(getContext(), selectedID, selectedName, false, coordinatorLayout, finishedListener, false).execute("");

                    } else {
                        Intent intent = new Intent("refresh_jobs_offline_change_status");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                }
            });

            // Cancel only closes the dialog; nothing is saved or queued.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ChangeStatusDialog.this.dismiss();
                    LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "cancel_button  setOnClickListener", "info");
                }
            });
        }

    }

    /**
     * Builds the delivery form. When isReturn is true (showDialog found no reasons), the title and
     * prefill steps are skipped and the ok handler does nothing beyond logging.
     */
    public void showChangeStatus() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        AppController.getInstance().changeLanguage();
        setContentView(R.layout.dialog_returned_status);

        setCanceledOnTouchOutside(true);
        show();
        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "showChangeStatusinitializedData", "info");

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = ChangeStatusDialog.this.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "showChangeStatusinitializedData", "info");

        commentEditText = (EditText) findViewById(R.id.comment_editText);
        emailEditText = (EditText) findViewById(R.id.email_editText);
        autoEmailCheckBox = (CheckBox) findViewById(R.id.auto_check_email_checkBox);
        reasonSpinner = (Spinner) findViewById(R.id.reason_spinner);
        okButton = (Button) findViewById(R.id.ok_button);
        reasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
        emailLayout = (LinearLayout) findViewById(R.id.email_linearLayout);
        autoEmailLayout = (LinearLayout) findViewById(R.id.auto_check_linearLayout);
        cancel = (Button) findViewById(R.id.cancel_action_button);
        titleTextView = (TextView) findViewById(R.id.title_textView);

        if (MySharedPreference.isArabic(getContext())) {
            commentEditText.setGravity(Gravity.RIGHT);
        }

        if (!isReturn) {

            // The delivery form hides the reason row and shows the auto-email checkbox.
            reasonLayout.setVisibility(View.GONE);
            autoEmailLayout.setVisibility(View.VISIBLE);

            titleTextView.setText(R.string.change_status);
            idStatus = Integer.toString(1);

            autoEmailCheckBox.setChecked(false);
            // Ticking the checkbox shows the email field and unticking hides it; the field's text
            // is kept either way.
            autoEmailCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (autoEmailCheckBox.isChecked()) {
                        emailLayout.setVisibility(View.VISIBLE);
                    } else {
                        emailLayout.setVisibility(View.GONE);
                    }
                }
            });


            LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "showChangeStatusselect change status from database", "info");

            // Prefills the checkbox, email visibility, comment and email from any saved
            // change_status record. A null result leaves the defaults in place.
            String changeStatus = DataBaseManager.select(getContext(), NameTableDataBase.getUrlChangeStatus(getContext(), selectedID));
            clsChangeStatus returnedChangeStatus = new Gson().fromJson(changeStatus, clsChangeStatus.class);
            Log.d("NVS::ChangeStatusDialog", "" + returnedChangeStatus);

            if (returnedChangeStatus != null) {
                Log.d("NVS::ChangeStatusDialog", "" + returnedChangeStatus.isSendByEmail());
                autoEmailCheckBox.setChecked(returnedChangeStatus.isSendByEmail());
                if (returnedChangeStatus.isSendByEmail()) {
                    emailLayout.setVisibility(View.VISIBLE);
                }
                if (returnedChangeStatus.getComment() != null) {
                    commentEditText.setText(returnedChangeStatus.getComment());
                }
                if (returnedChangeStatus.getEmail() != null)
                    emailEditText.setText(returnedChangeStatus.getEmail());
            }
        }

        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "showChangeStatusselect job from database", "info");

        new clsJobs();
        String job = DataBaseManager.select(getContext(), NameTableDataBase.getUrlJobFolder(getContext(), selectedID) + "/" + selectedID);
        final clsJobs finalJob = new Gson().fromJson(job, clsJobs.class);

        // On ok, the delivery is queued, the email is checked, and only a valid or empty email
        // leads to saving, refreshing and closing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "showChangeStatusok_button  setOnClickListener", "info");

                if (!isReturn) {

                    LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "showChangeStatusok_button  setOnClickListener  insertInUploadFile      upload    pending", "info");

                    // The upload entry is queued before the email check, so it is added on every
                    // press, including presses that the check then rejects.
                    DataBaseManager.insertInUploadFile(getContext(), selectedID, selectedName, null, "pending", "upload", null);

                    // An empty email passes, so the email is optional; only non-empty text must
                    // match an address pattern.
                    if (isValidEmail(emailEditText.getText())) {
                        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "ok_button  setOnClickListener    NVS::ChangeStatusTask    email is valid", "info");

                        // A delivery always clears the reason to "0" and sets status id "1" with
                        // the label "Delivered".
                        finalJob.setReturnReasonId("0");
                        finalJob.setReturnedStatusId(idStatus);
                        finalJob.setReturnedStatus("Delivered");
                        Log.d("NVS::ChangeStatusDialog", "" + autoEmailCheckBox.isChecked());

                        // Saves the change_status record with the email, the comment and the
                        // checkbox state, which the next prefill reads.
                        DataBaseManager.save(getContext(), NameTableDataBase.getUrlJobFolder(getContext(), selectedID), "change_status", new Gson()
                                .toJson(new clsChangeStatus(idStatus, emailEditText.getText().toString(), true, commentEditText.getText().toString(), autoEmailCheckBox.isChecked(), "", finalJob.getAmDocId(), finalJob.getBaTransId())));

                        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "showChangeStatusok_button  setOnClickListener  isOffline", "info");

                        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "ok_button  setOnClickListener    isOffline  " +
                                "NVS::ChangeStatusTask    information of job is edit in database ",
                                "info");

                        DataBaseManager.save(getContext(), NameTableDataBase.getUrlJobFolder(getContext(), selectedID), selectedID, new Gson().toJson(finalJob));
                        // When a coordinator view was given, its context is cast to Activity and
                        // that screen is finished.
                        if (coordinatorLayout != null) {
                            ((Activity) coordinatorLayout.getContext()).finish();

                        }


                        // Broadcasts jobs_refresh_offline so job lists can reload, then closes the
                        // dialog.
                        Intent intent = new Intent("jobs_refresh_offline");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                        dismiss();
                    } else {
                        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "ok_button  setOnClickListener    NVS::ChangeStatusTask    email is invalid", "info");
                        // On an invalid email the dialog stays open with a short toast, so the
                        // user can correct the address.
                        Toast.makeText(getContext(), R.string.valid_email, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Cancel clears HomeActivity.isJobRefreshOffline before closing.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "cancel_button  setOnClickListener    NVS::ChangeStatusTask", "info");
                HomeActivity.isJobRefreshOffline = false;
                ChangeStatusDialog.this.dismiss();
            }
        });

    }

    /**
     * Entry point. It loads the return reasons from the database and uses the return form only
     * when isReturn is true and the reasons parsed to a non-null list; otherwise it uses the
     * delivery form.
     */
    public void showDialog() {

        LogConst.logMsg(getContext(), "NVS::ChangeStatusDialog", "show dialog select reason List from dataBase", "info");

        String returnReasons = DataBaseManager.select(getContext(), NameTableDataBase.getUrlReasons(getContext()));
        returnReasonsList = new Gson().fromJson(returnReasons, clsReturnReasonsList.class);

        if (isReturn && returnReasonsList != null) {
            showReturnStatus(returnReasonsList);
        } else {
            showChangeStatus();
        }

    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return true;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    @Override
    public void onValidationSucceeded() {

    }

    /**
     * Shows each collated Saripaar message as the error on its field. Every failing view is cast
     * to EditText, so only EditText fields may be annotated.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            EditText editText = (EditText) view;
            editText.setError(message);
        }
    }

}
