/*
 * Shows a list of clsChangeStatus entries in a Spinner by their Arabic or English title, chosen by
 * MySharedPreference.isArabic on each call. The closed spinner uses spinner_type and the open list
 * uses spinner_type_drop_down. Each call inflates a fresh row without reusing convertView and logs
 * through LogConst.
 */
package com.welrorix.RD.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.Model.clsChangeStatus;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.LogConst;

import java.util.List;

public class TypeSpinnerAdapter extends ArrayAdapter
{
    List<clsChangeStatus> typeList;
    Context context;

    public TypeSpinnerAdapter(Context context, int resource, List<clsChangeStatus> items) {

        super(context, resource, items);
        LogConst.logMsg(context , "NVS::typeSpinnerAdapter" , "constrictor" , "info");
        this.typeList = items;
        this.context = context;
    }


    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LogConst.logMsg(context , "NVS::typeSpinnerAdapter" , "getDropDownView" , "info");

        LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE));
        View row = layoutInflater.inflate(R.layout.spinner_type_drop_down, parent, false);
        // Reads the title from typeList, the same list given to the superclass, so row positions
        // match the spinner's items.
        String name = MySharedPreference.isArabic(context) ? typeList.get(position).getArabicTitle() : typeList.get(position).getEnglishTitle();
        TextView nameTextView = (TextView) row.findViewById(R.id.name_textView);
        nameTextView.setText(name);

        return row;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LogConst.logMsg(context , "NVS::typeSpinnerAdapter" , "getView" , "info");

        LayoutInflater layoutInflater = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE));
        // idType holds the same title text that is shown in the row and written to the log below.
        String idType = MySharedPreference.isArabic(context) ? typeList.get(position).getArabicTitle() : typeList.get(position).getEnglishTitle();
        View row = layoutInflater.inflate(R.layout.spinner_type, parent, false);
        TextView nameTextView = (TextView) row.findViewById(R.id.name_textView);
        nameTextView.setText(idType);

        LogConst.logMsg(context , "NVS::typeSpinnerAdapter" , "getView    idType is   " + idType, "info");

        return row;

    }

}
