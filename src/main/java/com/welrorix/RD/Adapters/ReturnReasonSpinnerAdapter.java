/*
 * Shows return reasons in a Spinner, each as its Arabic or English title depending on
 * MySharedPreference.isArabic, optionally tinted with the reason's own color. getView draws the
 * closed spinner with spinner_type, and getDropDownView draws the open list's rows with
 * spinner_return_reason_drop_down. Both inflate a new row on each call rather than reusing
 * convertView. selectSpinnerItemByValue picks a reason by its id.
 */
package com.welrorix.RD.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.Model.clsReturnReasons;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.LogConst;

import java.util.List;

public class ReturnReasonSpinnerAdapter extends ArrayAdapter {

    List<clsReturnReasons> returnReasonses;
    Context context;
    String selectedIdReason;

    public ReturnReasonSpinnerAdapter(Context context, String selectedId, int resource, List<clsReturnReasons> items) {

        super(context, resource, items);
        this.returnReasonses = items;
        this.context = context;
        this.selectedIdReason = selectedId;
        Log.d("NVS::ReturnReasonSpinnerAdapter" , items.size() + "");
        LogConst.logMsg(context , "NVS::ReturnReasonSpinnerAdapter    " , "constrictor" , "info");
    }


    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE));
        View row = layoutInflater.inflate(R.layout.spinner_return_reason_drop_down, parent, false);
        TextView nameTextView = (TextView) row.findViewById(R.id.name_textView);
        nameTextView.setText(MySharedPreference.isArabic(context) ? returnReasonses.get(position).getArabicTitle() : returnReasonses.get(position).getEnglishTitle());
        // A non-empty color is stored without the leading "#", which is added here, so "FF0000"
        // becomes "#FF0000"; an empty string keeps the layout's own text color.
        if (!"".equals(returnReasonses.get(position).getColor())){
            nameTextView.setTextColor(Color.parseColor("#" + returnReasonses.get(position).getColor()));
        }
        return row;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE));
        View row = layoutInflater.inflate(R.layout.spinner_type, parent, false);
        TextView nameTextView = (TextView) row.findViewById(R.id.name_textView);
        nameTextView.setText(MySharedPreference.isArabic(context) ? returnReasonses.get(position).getArabicTitle() : returnReasonses.get(position).getEnglishTitle());
        if (!"".equals(returnReasonses.get(position).getColor())){
            nameTextView.setTextColor(Color.parseColor("#" + returnReasonses.get(position).getColor()));
        }
        return row;

    }

    /**
     * Requires the spinner's adapter to be a ReturnReasonSpinnerAdapter, or the cast fails. Scans
     * positions in order and selects the first reason whose id equals value; with no match, the
     * current selection is left as it is.
     */
    public static void selectSpinnerItemByValue(Spinner spnr, String value) {
        ReturnReasonSpinnerAdapter adapter = (ReturnReasonSpinnerAdapter) spnr.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            if (((clsReturnReasons) adapter.getItem(position)).getId().equals(value)) {
                spnr.setSelection(position);
                return;
            }
        }
    }

}
