/*
 * Renders each job as a list row showing a shortened name and address, the caller note, the
 * delivery time, a colored status label and a localized return-reason line. getView reads the
 * status and reason tables through DataBaseManager and parses them with Gson on each call. It then
 * matches the job's returned status id and return reason id against the parsed entries. Rows are
 * recycled through a ViewHolder stored as the view's tag, so each per-row setting is reset or
 * overwritten on every bind. The static position field, together with a non-null item field, marks
 * which row is drawn highlighted.
 */
package com.welrorix.RD.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrorix.RD.DataBase.DataBaseManager;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.clsChangeStatusList;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.Model.clsReturnReasonsList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.LogConst;

import java.util.List;

public class ListViewJobAdapter extends ArrayAdapter<clsJobs> {
    /**
     * Backing rows. The same list object is passed to ArrayAdapter in the constructor, and
     * getCount and getView index it directly.
     */
    public List<clsJobs> jobsList = null;
    public int mSelectedItem;
    /**
     * Only its nullness is read here: a non-null value, together with position, is the condition
     * for drawing a row as highlighted.
     */
    public View item;
    /**
     * Index of the highlighted row. Being static, one value is shared by every ListViewJobAdapter
     * instance, and getView refers to it by class name because its own position parameter hides
     * it.
     */
    public static int  position ;
    int layoutResourceId;
    Context mContext;
    private String subString;
    private clsJobs objectItem;

    public ListViewJobAdapter(Context context, int resource, List<clsJobs> jobsList) {
        super(context, resource, jobsList);
        layoutResourceId = resource;
        mContext = context;
        this.jobsList = jobsList;
        LogConst.logMsg(context, "NVS::ListViewJobAdapter    ", "onCreate", "info");
    }

    /**
     * Replaces the contents in place by clearing and refilling the same list object, so
     * ArrayAdapter's own reference sees the new rows too. Passing that same list as the argument
     * would empty it before addAll and leave no rows.
     */
    public void addItems(List<clsJobs> clsJobsList) {
        jobsList.clear();
        jobsList.addAll(clsJobsList);
        LogConst.logMsg(mContext, "NVS::ListViewJobAdapter    ", "addItems", "info");
    }


    @Override
    public int getCount() {
        return jobsList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = null;
        ViewHolder viewHolder = null;

        LogConst.logMsg(mContext, "NVS::ListViewJobAdapter    ", "getView   select returnedStatusList and returnReasonsList from database", "info");
        // Status and reason tables are read from the database and parsed again for every row
        // drawn. Gson returns null for null or empty JSON, which is why both lists are checked
        // below.
        String returendStatusJson = DataBaseManager.select(getContext(), NameTableDataBase.getUrlStatus(getContext()));
        clsChangeStatusList returedStatusList = new Gson().fromJson(returendStatusJson, clsChangeStatusList.class);
        String reasonList = DataBaseManager.select(getContext(), NameTableDataBase.getUrlReasons(getContext()));
        clsReturnReasonsList returnReasonsList = new Gson().fromJson(reasonList, clsReturnReasonsList.class);


        // New row: inflate it with attachToRoot false, since the list adds the view itself, then
        // cache its views in a holder kept as the row's tag.
        if (convertView == null) {
            LogConst.logMsg(mContext, "NVS::ListViewJobAdapter    ", "getView   itemView is null  initializedData", "info");
            itemView = ((LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(layoutResourceId, parent, false);
            TextView nameTextView = (TextView) itemView.findViewById(R.id.name_textView);
            TextView addressTextView = (TextView) itemView.findViewById(R.id.address_textView);
            TextView msgTextView = (TextView) itemView.findViewById(R.id.msg_textView);
            TextView dateTextView = (TextView) itemView.findViewById(R.id.date_textView);
            RelativeLayout containerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.container_relativeLayout);
            TextView labelStatusTextView = (TextView) itemView.findViewById(R.id.status_Label);
            TextView reasonTextView = (TextView) itemView.findViewById(R.id.reason_textView);
            // The five-argument constructor fills only the name, address, message and date views;
            // the status label and reason views are looked up from itemView further down instead.
            viewHolder = new ViewHolder(containerRelativeLayout, nameTextView, addressTextView, msgTextView, dateTextView);
            itemView.setTag(viewHolder);

        } else {
            LogConst.logMsg(mContext, "NVS::ListViewJobAdapter    ", "getView   itemView is not null  initializedData", "info");

            // Recycled row: reuse the holder attached by setTag when the row was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            RelativeLayout containerRelativeLayout = viewHolder.containerRelativeLayout;
            TextView nameTextView = viewHolder.nameTextView;
            TextView addressTextView = viewHolder.addressTextView;
            TextView msgTextView = viewHolder.msgTextView;
            TextView dateTextView = viewHolder.dateTextView;
            TextView labelStatusTextView = viewHolder.labelStatusTextView;
            TextView reasonTextView = viewHolder.reasonTextView;
            itemView = convertView;

        }

        // Long names and addresses are shortened with an ellipsis
        if (jobsList.get(position).getName().length() > 18) {
            // Example: a 25-character name keeps characters 0 to 17 and shows as those 18 plus "
            // ...", while a name of exactly 18 characters is shown whole. getName must not return
            // null.
            subString = jobsList.get(position).getName().substring(0, 18);
            viewHolder.nameTextView.setText(subString + " ...");
        } else {
            viewHolder.nameTextView.setText(jobsList.get(position).getName());
        }

        if (jobsList.get(position).getAddress().length() > 28) {
            // Same rule with a 28-character limit: a 30-character address shows its first 28
            // characters plus " ...".
            subString = jobsList.get(position).getAddress().substring(0, 28);
            viewHolder.addressTextView.setText(subString + " ...");
        } else {
            viewHolder.addressTextView.setText(jobsList.get(position).getAddress());
        }



        Log.d("NVS::ListViewJobAdapter  debug   0", jobsList.get(position).getName());
        Log.d("NVS::ListViewJobAdapter  debug   1", jobsList.get(position).getId());

        // The label is found through itemView on every bind, because the holder built above does
        // not carry it.
        TextView labelStatusTextView = (TextView) itemView.findViewById(R.id.status_Label);
        // Reset before matching, because a recycled row would otherwise keep the previous job's
        // status color.
        labelStatusTextView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_very_light));
        // Only the first status whose id equals the job's returned status id is used. With no
        // match or an empty color the label keeps the layout's gray. Otherwise the color is a hex
        // string without "#", and Color.parseColor throws IllegalArgumentException if it is not valid hex.
        for (int i = 0; returedStatusList != null && i < returedStatusList.getData().size(); i++) {
            Log.d("NVS::ListViewJobAdapter  debug   2", (returedStatusList.getData().get(i).getStatusId().equals(jobsList.get(position).getReturnedStatusId())) + "");
            // equals is called on each entry's status id, so entries need a non-null id; a null
            // job status id simply never matches.
            if (returedStatusList.getData().get(i).getStatusId().equals(jobsList.get(position).getReturnedStatusId())) {


                if (!returedStatusList.getData().get(i).getColor().equals("")) {
                    Log.d("NVS::ListViewJobAdapter  debug   3", returedStatusList.getData().get(i).getColor() + "");
                    labelStatusTextView.setBackgroundColor(Color.parseColor("#" + returedStatusList.getData().get(i).getColor()));

                }
                break;
            } else {
                continue;
            }
        }


        ((TextView) itemView.findViewById(R.id.reason_textView)).setVisibility(View.GONE);
        ((TextView) itemView.findViewById(R.id.reason_textView)).setText("");
        // The reason view was just hidden and emptied so that a recycled row does not show the
        // previous job's reason. It becomes visible only on a match below.
        if (returnReasonsList != null){
            Log.d("NVS::ListViewJobAdapter  debug   5", returnReasonsList.getData().size() + "");
        for (int i = 0; i < returnReasonsList.getData().size(); i++) {
            Log.d("NVS::ListViewJobAdapter  debug   6", returnReasonsList.getData().get(i).getId().equals(jobsList.get(position).getReturnReasonId()) + "");
            // The first reason whose id equals the job's return reason id is used; with no match
            // the line stays hidden.
            if (returnReasonsList.getData().get(i).getId().equals(jobsList.get(position).getReturnReasonId())) {
                TextView reasonTextView = (TextView) itemView.findViewById(R.id.reason_textView);
                Log.d("NVS::ListViewJobAdapter  debug   7", jobsList.get(position).getReturnReasonId() + "   arabic");
                Log.d("NVS::ListViewJobAdapter  debug   7", returnReasonsList.getData().get(i).getId() + "   arabic");
                Log.d("NVS::ListViewJobAdapter  debug   7", returnReasonsList.getData().get(i).getArabicTitle() + "   arabic");
                Log.d("NVS::ListViewJobAdapter  debug   7", returnReasonsList.getData().get(i).getEnglishTitle() + "   english");
                reasonTextView.setVisibility(View.VISIBLE);

                Log.d("NVS::ListViewJobAdapter  debug   8", (jobsList.get(position).getReturnReasonId().equals("0")) + "");
                // Reason id "0" hides the line even when the table has an entry for it.
                if (jobsList.get(position).getReturnReasonId().equals("0"))
                    reasonTextView.setVisibility(View.GONE);

                Log.d("NVS::ListViewJobAdapter  debug  9", returnReasonsList.getData().get(i).getColor() + "");

                // Title and color are set only when the entry has a color. With an empty color the
                // view stays visible but keeps the empty text set before the loop.
                if (!returnReasonsList.getData().get(i).getColor().equals("")) {
                    Log.d("NVS::ListViewJobAdapter  debug   10", returnReasonsList.getData().get(i).getArabicTitle() + "");
                    Log.d("NVS::ListViewJobAdapter  debug   11", returnReasonsList.getData().get(i).getEnglishTitle() + "");
                    // The title language follows MySharedPreference.isArabic, which is read on
                    // every bind.
                    if (MySharedPreference.isArabic(getContext()))
                        reasonTextView.setText(returnReasonsList.getData().get(i).getArabicTitle());
                    else
                        reasonTextView.setText(returnReasonsList.getData().get(i).getEnglishTitle());

                    // As with the status label, the color is hex without "#", and an invalid value
                    // makes Color.parseColor throw.
                    reasonTextView.setTextColor(Color.parseColor("#" + returnReasonsList.getData().get(i).getColor()));

                }
                break;
            } else {
                continue;
            }
        }}


        viewHolder.msgTextView.setText(jobsList.get(position).getCallerNote());
        viewHolder.dateTextView.setText(jobsList.get(position).getDeliveryTime());

        // ListViewJobAdapter.position is the static field, compared here with this row's position
        // parameter. Both branches set the background and the name color, so a recycled view never
        // carries the highlight to another row.
        if (item != null && ListViewJobAdapter.position == position) {

            TextView textView = (TextView) itemView.findViewById(R.id.name_textView);
            textView.setTextColor(getContext().getResources().getColor(R.color.accent));
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.container_relativeLayout);
            relativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_check_listview));
        } else {
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.container_relativeLayout);
            relativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_uncheck_listview));
            viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.primary_dark));
        }

        return itemView;
    }
    /**
     * Caches a row's views so recycled rows skip findViewById; one instance is attached to each
     * inflated row through setTag.
     */
    public static class ViewHolder {
        TextView nameTextView, addressTextView, msgTextView, dateTextView, labelStatusTextView, reasonTextView;
        private RelativeLayout containerRelativeLayout;

        public ViewHolder(RelativeLayout containerRelativeLayout, TextView nameTextView, TextView addressTextView, TextView msgTextView, TextView dateTextView, TextView labelStatusTextView, TextView reasonTextView) {
            this.nameTextView = nameTextView;
            this.addressTextView = addressTextView;
            this.msgTextView = msgTextView;
            this.dateTextView = dateTextView;
            this.labelStatusTextView = labelStatusTextView;
            this.reasonTextView = reasonTextView;

        }

        public ViewHolder(RelativeLayout containerRelativeLayout, TextView nameTextView, TextView addressTextView, TextView msgTextView, TextView dateTextView) {
            this.nameTextView = nameTextView;
            this.addressTextView = addressTextView;
            this.msgTextView = msgTextView;
            this.dateTextView = dateTextView;
        }
    }
}
