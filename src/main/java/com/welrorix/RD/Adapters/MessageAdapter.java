/*
 * Shows each entry of a clsMessageList as a card with its creation date, converted by
 * Utils.toGmtString, and its message text. getItemCount and onBindViewHolder both read
 * messageList.getData(), so the list and its data must be non-null. Any change to them must be
 * followed by a RecyclerView notify call to keep positions in range.
 */
package com.welrorix.RD.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrorix.RD.Model.clsMessageList;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.Utils;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    public clsMessageList messageList;
    public View item;
    public int position;
    Context context;
    View view;


    public MessageAdapter(clsMessageList messageList, Context context, View view) {
        this.messageList = messageList;
        this.context = context;
        this.view = view;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_card, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // position indexes the same data list that getItemCount measures.
        holder.dateTextView.setText(Utils.toGmtString(context,messageList.getData().get(position).getCreationDate()));
        holder.messageTextView.setText(messageList.getData().get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        return messageList.getData().size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView dateTextView, messageTextView;

        /**
         * Looks up the views once per inflated card, by the ids used in item_message_card.
         */
        MyViewHolder(View view) {
            super(view);
            dateTextView = (TextView) view.findViewById(R.id.date_textView);
            messageTextView = (TextView) view.findViewById(R.id.message_textView);
        }
    }
}
