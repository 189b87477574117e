/*
 * Lists change-status options as radio buttons in separate list rows, allowing one choice at a
 * time. Because the buttons are not in one RadioGroup, the adapter keeps them exclusive itself
 * through mSelectedPosition and mSelectedRB. getView redraws every row unchecked and re-checks the
 * chosen one, and a click unchecks the previously chosen button. The clicked item is exposed
 * through selectedStatus.
 */
package com.welrorix.RD.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.Model.clsChangeStatus;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.ChangeStatusDialog;
import com.welrorix.RD.Tools.LogConst;

import java.util.List;

public class ReturnedStatusListViewAdapter extends ArrayAdapter<clsChangeStatus> {


    /**
     * Index of the last clicked row; it stays -1 until the first click, and until then the status
     * passed in decides which row starts checked.
     */
    private int mSelectedPosition = -1;

    /**
     * The button currently shown checked, kept so a click on another row can uncheck it without
     * rebinding the list.
     */
    private RadioButton mSelectedRB;

    clsChangeStatus status;
    String selectedId,selectedName;
    ChangeStatusDialog dialog;
    Context context;
    private String mUserApllication = "";

    /**
     * Set only by a click; a row pre-checked from the status argument leaves this null until the
     * user taps a row.
     */
    public clsChangeStatus selectedStatus;

    List<clsChangeStatus> items;

    public ReturnedStatusListViewAdapter(Context context, ChangeStatusDialog dialog, int layoutResourceId, List<clsChangeStatus> items, clsChangeStatus status, String selectedId, String selectedName) {
        super(context, layoutResourceId, items);
        this.dialog = dialog;
        this.status = status;
        this.selectedId = selectedId;
        this.selectedName = selectedName;
        this.items = items;
        this.context = context;
        LogConst.logMsg(context , "NVS::ReturnedStatusListViewAdapter    " , "constrictor" , "info");
    }


    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {

        LogConst.logMsg(context , "NVS::ReturnedStatusListViewAdapter    " , "getView    initializedData" , "info");

        parent.setClickable(true);
        View row = null;
        // Reuses a recycled row when the list offers one, otherwise inflates item_returned_status.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.item_returned_status, null);
        } else {
            row = convertView;
        }
        final clsChangeStatus item = getItem(position);
        if (item != null) {

            RadioButton rb = (RadioButton) row.findViewById(R.id.item_radioButton);
            if (rb !=null){
                Log.d("NVS::ReturnedStatusListViewAdapter", "mo null");
                rb.setText(item.getStatusName());
                // A recycled row may still be checked from an earlier position, so every button
                // starts unchecked before the selection is applied.
                rb.setChecked(false);
                // Checks the row the user clicked. Before any click, pre-checks the row whose id
                // matches the status passed in, so an existing choice shows as selected.
                if (mSelectedPosition != -1) {
                    if (position == mSelectedPosition) {
                        mSelectedRB = (RadioButton)rb;
                        mSelectedRB.setChecked(true);
                    }
                } else if (status != null){
                    if (item.getStatusId().equals(status.getStatusId())){
                        mSelectedRB = (RadioButton)rb;
                        mSelectedRB.setChecked(true);
                        Log.d("NVS::ReturnedStatusListViewAdapter", position + "  " + item.getStatusId() + "  " + status.getStatusId());
                    }
                }
            }

            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicking the row already chosen unchecks nothing. Example: with row 2
                    // pre-checked from status and mSelectedPosition still -1, tapping row 4
                    // unchecks row 2's button and records 4.
                    if (position != mSelectedPosition && mSelectedRB != null) {

                        Log.d("NVS::ReturnedStatusListViewAdapter", "radioButtonClick");
                        mSelectedRB.setChecked(false);
                    }

                    mUserApllication = "";
                    mSelectedPosition = position;
                    mSelectedRB = (RadioButton) v;
                    selectedStatus = getItem(position);

                }
            });

            // For Arabic, the radio drawable moves to the right side and the button gets a right
            // margin of 100 and top and bottom margins of 10, in pixels.
            if (MySharedPreference.isArabic(getContext())) {

                rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.custom_radio_button, 0);

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = 100; //right margin
                params.topMargin = 10; //top margin
                params.bottomMargin = 10;
                rb.setLayoutParams(params);

            }

        }
        return row;
    }
}
