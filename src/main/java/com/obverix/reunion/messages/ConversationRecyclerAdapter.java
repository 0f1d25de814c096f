/*
 * Binds chat messages to rows in reverse order, so the list's first entry is drawn at the bottom
 * and its last at the top. A message whose status reads "received", in any letter case, gets the
 * friend row layout, and every other status gets the own-message layout. Both row kinds show the
 * text in a font loaded once from assets and a reformatted timestamp. The list is held by
 * reference, so a caller that changes it must notify the adapter itself.
 */
package com.obverix.reunion.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverix.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;

import nit.main.classes.R;

public class ConversationRecyclerAdapter extends
        RecyclerView.Adapter<ConversationRecyclerAdapter.ConversationMyMsgHolder>{

    private Context context;
    private ArrayList<ChatDataModel> items;
    private Typeface typeface;
    private LayoutInflater inflater;

    public ConversationRecyclerAdapter(Context context, ArrayList<ChatDataModel> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(),"Roboto_Regular.ttf");
    }

    @Override
    public int getItemViewType(int position) {
        // Reverses the index: with 5 items, position 0 reads index 4 and position 4 reads index 0.
        position = items.size() -(position+1);
        String status = items.get(position).getStatus();
        return (status.equalsIgnoreCase("received") ?ConversationType.MSG_RECEIVED
                :ConversationType.MSG_SENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ConversationMyMsgHolder holder, int position) {
        holder.position = position;
        // Same reversal as in getItemViewType, so the row's type and its content come from the
        // same message.
        String datetime = items.get(items.size()-(position+1)).getDatetime();
        holder.message.setText(items.get(items.size()-(position+1)).getMessage());
        try {
            // Parses the server's "yyyy-MM-dd HH:mm:ss" text and reformats it as day, short month,
            // year and time.
            String formatedDate = Utils.formatedDate(Utils.parseDate(datetime,"yyyy-MM-dd HH:mm:ss"),
                    "dd MMM, yyyy, HH:mm");
            holder.time.setText(formatedDate);
        } catch (ParseException e) {
            // Holders are reused, so the time is cleared on a parse failure rather than left
            // showing an earlier row's value.
            holder.time.setText("");
            e.printStackTrace();
        }
    }

    @Override
    public ConversationMyMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType only returns these two values.
        switch (viewType) {
            case ConversationType.MSG_SENT:
                view = inflater.inflate(R.layout.conversation_my_msg_item, parent, false);
                break;
            case ConversationType.MSG_RECEIVED:
                view = inflater.inflate(R.layout.conversation_frnd_msg_item, parent, false);
                break;
        }
        // The second argument is the view type; it stays in the holder's position field until
        // onBindViewHolder overwrites it with the adapter position.
        ConversationMyMsgHolder alumHolder = new ConversationMyMsgHolder(view, viewType);
        alumHolder.message.setTypeface(typeface);
        return alumHolder;
    }

    public ArrayList<ChatDataModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<ChatDataModel> items) {
        this.items = items;
    }

    /**
     * Appends and then empties the argument list, so the caller can't reuse it. It does not notify
     * the adapter.
     */
    public void addItemInList(ArrayList<ChatDataModel> additionalItems){
        this.items.addAll(additionalItems);
        additionalItems.clear();
    }

    public static class ConversationMyMsgHolder extends RecyclerView.ViewHolder {
        TextView time;
        RelativeLayout layout;
        TextView message;
        int position;
        public ConversationMyMsgHolder(View view, int position) {
            super(view);
            // The cast requires each row layout's root view to be a RelativeLayout.
            layout = (RelativeLayout) view;
            time = (TextView) view.findViewById(R.id.conversation_msg_time);
            message = (TextView) view.findViewById(R.id.conversation_msg);
            this.position = position;
        }
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private interface ConversationType{
        int MSG_SENT = 0;
        int MSG_RECEIVED = 1;

    }
}
