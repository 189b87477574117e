/*
 * Binds an array of packed strings to message cards in a RecyclerView. onBindViewHolder splits
 * each entry into a date and a message, converts the date with Utils.toGmtString and fills the two
 * text views cached by MyViewHolder. getItemCount reports the array length.
 */
package com.welrorix.RD.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrorix.RD.R;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.Utils;

public class ListViewMessageAdapter extends RecyclerView.Adapter<ListViewMessageAdapter.MyViewHolder> {
    String[] listMessage;
    Context context;
    View view;

    public ListViewMessageAdapter(String[] listMessage, Context context,View view) {
        this.listMessage = listMessage;
        this.context = context;
        this.view = view;
        LogConst.logMsg(context, "NVS::ListViewMessageAdapter    ","constrictor", "info");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogConst.logMsg(context, "NVS::PendingAdapter    ","onCreateViewHolder", "info");
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_messages_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Log.d("MessageActivity", listMessage[position]+"");

        // Each entry holds the date and the message separated by six spaces
        String[] parts = listMessage[position].split("      ");
        // An entry without the separator yields only one part, so parts[1] below throws
        // ArrayIndexOutOfBoundsException. If the message itself contains six spaces, only the text
        // before them is shown, as in "d      a      b" giving "a".
        String date = Utils.toGmtString(context,parts[0]);
        String message = parts[1];
        holder.dateTextView.setText(date);

        holder.messageTextView.setText(message);
    }

    @Override
    public int getItemCount() {
        LogConst.logMsg(context, "NVS::ListViewMessageAdapter    ","getItemCount", "info");
        // The array is used as given, so it must be non-null and every entry must follow the
        // date-and-message format.
        return listMessage.length;
    }

    /**
     * Looks up the date and message views once per inflated card, by the ids used in
     * item_messages_card.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextView,messageTextView;
        MyViewHolder(View view) {
            super(view);
            messageTextView = (TextView) view.findViewById(R.id.message_TextView);
            dateTextView = (TextView) view.findViewById(R.id.date_TextView);
        }
    }
}
