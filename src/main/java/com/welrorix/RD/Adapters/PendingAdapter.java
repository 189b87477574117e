/*
 * Turns a clsPendingUploadList into cards in a RecyclerView, one card per queued upload or status
 * change, showing its type, state, job id, username, dates and any failure message.
 * onBindViewHolder reads every value from pendingUploadList by position, resets the recycled
 * card's optional views, and then decides whether the refresh icon shows. When online, the icon's
 * click starts a retry: RefreshDialog for uploads, or LoadingDialog plus ChangeStatusTask for
 * status changes. For rows still processing, the click instead writes a fresh pending record
 * through DataBaseManager and sends a local "refresh_upload" broadcast. The public fields item and
 * position let a caller mark one row to be drawn selected on its next bind.
 */
package com.welrorix.RD.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrorix.RD.ApiConnection.Config;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsPendingJob;
import com.welrorix.RD.Model.clsPendingUploadList;
import com.welrorix.RD.R;
import com.welrorix.RD.Task.ChangeStatusTask;
import com.welrorix.RD.Tools.AsyncTaskFinishedListener;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.LoadingDialog;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.RefreshDialog;
import com.welrorix.RD.Tools.Utils;

public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.MyViewHolder> {

    /**
     * Backing data for every row; getItemCount and onBindViewHolder both read its
     * getPendingUploads() list by index, so the list and the adapter's positions must stay in
     * step.
     */
    public clsPendingUploadList pendingUploadList;
    Context context;
    /**
     * Passed unchanged to each ChangeStatusTask started from a retry; the adapter itself draws
     * nothing into it.
     */
    View view;
    /**
     * Passed unchanged to every RefreshDialog and ChangeStatusTask the adapter creates.
     */
    AsyncTaskFinishedListener finishedListener;
    /**
     * Together with position, marks one row for highlighting: when item is non-null and a bound
     * row's index equals position, that card is drawn selected and item is cleared, so the
     * highlight is applied once.
     */
    public View item;
    public int position;
    /**
     * Created for a change_status retry; the next bind of any row dismisses it.
     */
    private LoadingDialog loadingDialog;

    public PendingAdapter(clsPendingUploadList pendingUploadList , Context context , AsyncTaskFinishedListener finishedListener , View view) {

        this.pendingUploadList = pendingUploadList;
        this.context = context;
        this.view = view;
        this.finishedListener = finishedListener;
        LogConst.logMsg(context , "NVS::PendingAdapter    " , "constrictor" , "info");

    }

    @Override
    public PendingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LogConst.logMsg(context , "NVS::PendingAdapter    " , "onCreateViewHolder" , "info");

        View  itemView   = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pending_card, parent, false);

        return new PendingAdapter.MyViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final PendingAdapter.MyViewHolder holder, final int position) {

        LogConst.logMsg(context , "NVS::PendingAdapter    " , "onBindViewHolder   initializedData" , "info");

        // Clearing item after the match means later binds of the same row, for example after
        // scrolling back, draw it unselected again.
        if (item != null && this.position == position){
            holder.itemView.setSelected(true);
            item = null;
        }else {
            holder.itemView.setSelected(false);
        }

        // Rebinding, for example after the list is reloaded, is what closes a loading dialog
        // opened by a change_status retry.
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }

        // Only the exact type "upload" gets the upload label; any other type string is labelled as
        // a status change.
        holder.typeTextView.setText(pendingUploadList.getPendingUploads().get(position).getType().equals("upload") ?  context.getString(R.string.upload_file) : context.getString(R.string.change_status));
        // Maps the three known states to their labels; any other state string, such as a failure
        // value, falls through to the failed label.
        if (pendingUploadList.getPendingUploads().get(position).getState().equals("pending")){
            holder.stateTextView.setText(context.getString(R.string.pending));
        }else if (pendingUploadList.getPendingUploads().get(position).getState().equals("success")){
            holder.stateTextView.setText(context.getString(R.string.success));
        }else  if (pendingUploadList.getPendingUploads().get(position).getState().equals("processing")){
            holder.stateTextView.setText(context.getString(R.string.processing));
        }else {
            holder.stateTextView.setText(context.getString(R.string.failed));
        }
        holder.jobIdTextView.setText(pendingUploadList.getPendingUploads().get(position).getSelectedId());

        // Names longer than 20 characters are cut to their first 20 plus "...", so a 25-character
        // name shows as 23 characters; a name of exactly 20 is shown whole.
        if (pendingUploadList.getPendingUploads().get(position).getJobUsername().length() > 20) {
            holder.usernameTextView.setText(pendingUploadList.getPendingUploads().get(position).getJobUsername().substring(0,20) + "...");
        }else {
            holder.usernameTextView.setText(pendingUploadList.getPendingUploads().get(position).getJobUsername());
        }
        // Both stored dates go through Utils.toGmtString before display.
        holder.dateSuccessTextView.setText(Utils.toGmtString(context , pendingUploadList.getPendingUploads().get(position).getDate_success()));
        holder.dateUploadTextView.setText(Utils.toGmtString(context , pendingUploadList.getPendingUploads().get(position).getDate_upload()));

        Log.d("NVS::PendingAdapter" , pendingUploadList.getPendingUploads().get(position).getState());

        if (pendingUploadList.getPendingUploads().get(position).getMsgFailed() != null) {
            Log.d("NVS::PendingAdapter" , pendingUploadList.getPendingUploads().get(position).getMsgFailed());
        }

        // The holder may be recycled from a card that showed these views, so both start hidden
        // here and are reopened only by the checks below.
        holder.refreshImageView.setVisibility(View.GONE);
        holder.msgFailedLinearLayout.setVisibility(View.GONE);

        Log.d("PendingAdapter" , (Utils.getMinusTowDateByMinutes(context , Utils.getCurrentDate() , pendingUploadList.getPendingUploads().get(position).getDate_upload()) > Config.FAILED_TIME) + "");
        Log.d("PendingAdapter" , ((pendingUploadList.getPendingUploads().get(position).getState().equals("success") || pendingUploadList.getPendingUploads().get(position).getState().equals("processing")) ? false : true) + "");
        Log.d("PendingAdapter" , (pendingUploadList.getPendingUploads().get(position).getState().equals("processing")) + "");
        // Shows the icon for any state other than success or processing, e.g. pending or failed. A
        // processing entry gets it only once the value from Utils.getMinusTowDateByMinutes between
        // now and its upload date exceeds Config.FAILED_TIME. A processing row below that limit
        // and every success row keep it hidden.
        if (((pendingUploadList.getPendingUploads().get(position).getState().equals("success") || pendingUploadList.getPendingUploads().get(position).getState().equals("processing")) ? false : true) || (pendingUploadList.getPendingUploads().get(position).getState().equals("processing") && (Utils.getMinusTowDateByMinutes(context , Utils.getCurrentDate() , pendingUploadList.getPendingUploads().get(position).getDate_upload()) > Config.FAILED_TIME))){
            holder.refreshImageView.setVisibility(View.VISIBLE);
        }

        Log.d("NVS::PendingAdapter" , position + "   " + pendingUploadList.getPendingUploads().get(position).getState());
        // The message panel is considered for failed and success entries. The heading reads error
        // unless a success entry carries a message, in which case it reads reason. The panel opens
        // only if getMsgFailed() is non-null.
        if (pendingUploadList.getPendingUploads().get(position).getState().equals(NameTableDataBase.Failed) || pendingUploadList.getPendingUploads().get(position).getState().equals("success")){

            holder.msgErrorTextView.setText(R.string.error);
            if (pendingUploadList.getPendingUploads().get(position).getState().equals("success")){
                if (pendingUploadList.getPendingUploads().get(position).getMsgFailed() != null) {
                    holder.msgErrorTextView.setText(R.string.reason);
                }
            }
            if (pendingUploadList.getPendingUploads().get(position).getMsgFailed() != null) {
                holder.msgFailedLinearLayout.setVisibility(View.VISIBLE);
                holder.msgFailedTextView.setText(pendingUploadList.getPendingUploads().get(position).getMsgFailed());
            }

        }


        // When online, an upload entry opens RefreshDialog for its id and username, and a
        // change_status entry shows the loading dialog and runs ChangeStatusTask; a type matching
        // neither does nothing. When offline, an attention dialog is shown instead.
        holder.refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("refreshImageView" , Utils.isOnline(context) + "");
                if (Utils.isOnline(context)) {
                    Log.d("refreshImageView" , pendingUploadList.getPendingUploads().get(position).getType() + "");
                    if (pendingUploadList.getPendingUploads().get(position).getType().equals("upload")) {
                        Log.d("response", pendingUploadList.getPendingUploads().get(position).getSelectedId());
                        RefreshDialog refreshDialog = new RefreshDialog(context, pendingUploadList.getPendingUploads().get(position).getSelectedId(), pendingUploadList.getPendingUploads().get(position).getJobUsername(), null, finishedListener);
                        refreshDialog.showDialog();

                    }
                    if (pendingUploadList.getPendingUploads().get(position).getType().equals("change_status")) {
                        Log.d("response", pendingUploadList.getPendingUploads().get(position).getSelectedId());
                        loadingDialog = new LoadingDialog(context);
                        loadingDialog.showDialog();
                        new ChangeStatusTask(context, pendingUploadList.getPendingUploads().get(position).getSelectedId(), pendingUploadList.getPendingUploads().get(position).getJobUsername(), false, view, finishedListener, false).execute("");
                    }
                } else {
                    final AttentionDialog attentionDialog = new AttentionDialog(context);
                    attentionDialog.showDialog(context.getResources().getString(R.string.message_upload), context.getResources().getString(R.string.attention), context.getResources().getString(R.string.ok), null);
                    attentionDialog.okButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Re-enables the icon when the offline notice is acknowledged, then
                            // closes the notice.
                            holder.refreshImageView.setEnabled(true);

                            attentionDialog.dismiss();

                        }
                    });
                }
            }
        });

        // Replaces the listener set just above, so a processing row's icon never retries directly;
        // its click only queues the entry again.
        if(pendingUploadList.getPendingUploads().get(position).getState().equals("processing")){

            holder.refreshImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (pendingUploadList.getPendingUploads().get(position).getType().equals("upload")) {

                        // Writes a new pending record with the same id, username and type; only
                        // status changes pass getStatusId(), while uploads pass null in that slot.
                        DataBaseManager.insertInUploadFile(context, pendingUploadList.getPendingUploads().get(position).getSelectedId() , pendingUploadList.getPendingUploads().get(position).getJobUsername(),null,"pending","upload",null);
                    }

                    if (pendingUploadList.getPendingUploads().get(position).getType().equals("change_status")){

                        DataBaseManager.insertInUploadFile(context, pendingUploadList.getPendingUploads().get(position).getSelectedId() , pendingUploadList.getPendingUploads().get(position).getJobUsername(),null,"pending","change_status",pendingUploadList.getPendingUploads().get(position).getStatusId());

                    }

                    // The adapter does not change its own list here; the "refresh_upload" local
                    // broadcast is the only signal sent after the record is written.
                    Intent intent = new Intent("refresh_upload");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                }
            });

        }
    }

    /**
     * The row count is the size of the pending list at the moment of the call.
     */
    @Override
    public int getItemCount() {
        LogConst.logMsg(context , "NVS::PendingAdapter    " , "getItemCount" , "info");
        return pendingUploadList.getPendingUploads().size();
    }

    /**
     * Looks up each card's views once, when the card is inflated, so onBindViewHolder can reuse
     * them on every bind without searching the layout again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView typeTextView , stateTextView , usernameTextView , dateSuccessTextView , dateUploadTextView,msgFailedTextView , jobIdTextView,msgErrorTextView;
        ImageView refreshImageView;
        LinearLayout msgFailedLinearLayout;

        MyViewHolder(View itemView) {

            super(itemView);
            typeTextView = (TextView) itemView.findViewById(R.id.type_textView);
            stateTextView = (TextView) itemView.findViewById(R.id.state_textView);
            usernameTextView = (TextView) itemView.findViewById(R.id.job_username_textView);
            dateSuccessTextView = (TextView) itemView.findViewById(R.id.date_success_textView);
            dateUploadTextView = (TextView) itemView.findViewById(R.id.date_upload_textView);
            refreshImageView = (ImageView) itemView.findViewById(R.id.refresh_ImageView);
            msgFailedLinearLayout = (LinearLayout) itemView.findViewById(R.id.msg_failed_linearLayout);
            msgFailedTextView = (TextView) itemView.findViewById(R.id.msg_failed_textView);
            jobIdTextView = (TextView) itemView.findViewById(R.id.job_id_textView);
            msgErrorTextView = (TextView) itemView.findViewById(R.id.msg_error_TextView);

        }

    }


}
