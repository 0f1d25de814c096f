/*
 * Adapts a list of NotificatonItemDataModel objects to a RecyclerView. getItemViewType maps each
 * item's notification type string from NotiType to a NotifItemViewType code. onCreateViewHolder
 * inflates the birthday layout whatever the code, and onBindViewHolder writes the item's index and
 * type string into that holder's name view. Three static ViewHolder classes each look up their
 * child views once in the constructor and keep the row's position and type in package-visible
 * fields. Each forwards button or row clicks to a listener interface that it declares.
 */
package com.obverix.reunion.notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import nit.main.classes.R;

public class NotFrgRecl extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference as passed in, so later changes to the caller's list are what getItemCount
     * and onBindViewHolder read.
     */
    private ArrayList<NotificatonItemDataModel> notifications;
    private LayoutInflater inflater;
    private Context context;
    private NotificationsListAdapter.BirthDayWishViewHolder.BirthdayWishItemClickListner birthdayWishClickListner;
    private NotificationsListAdapter.AskForContactDetailViewHolder.AskForContactDetailItemListener askForPersonalDetailListnere;
    private NotificationsListAdapter.EventItemViewHolder.NotificationItemClickListener eventsClickListener;
    /**
     * Codes handed to RecyclerView as view types; each matches one NotiType string, and they only
     * need to differ from each other.
     */
    public static interface NotifItemViewType {
        int BIRTHDAY = 1; // Birthday message text Edit text and send button layout
        int ASK_FOR_CONTACT_DETAIL = 3; // Response to ask for personal detail reject and accept button layout and image
        int NEW_EVENTS = 6; // New Events and offers notification layout with image
    }
    /**
     * Server type strings, matched exactly and case-sensitively by the switch in getItemViewType.
     */
    public static interface NotiType {
        String BIRTH_DAY = "birthday";
        String ASK_FOR_CONTACT_DETAIL = "askForContactDetail";
        String NEW_ACTIVE_EVENT = "newEvent";
    }

    private DisplayImageOptions optionsForUserPhoto;
    private ImageLoader imageLoaderUniversal;
    private Drawable defaultIconDrawable;
    public NotFrgRecl(ArrayList<NotificatonItemDataModel> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
        // The inflater is fetched once here and reused by onCreateViewHolder for every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // A String switch compares with equals, so a value such as "Birthday" does not match
        // BIRTH_DAY and falls through to the toast below.
        switch (notifications.get(position).getNtoficationType()) {
            case NotiType.BIRTH_DAY:
                return NotifItemViewType.BIRTHDAY;
            case NotiType.NEW_ACTIVE_EVENT:
                return NotifItemViewType.NEW_EVENTS;
            case NotiType.ASK_FOR_CONTACT_DETAIL:
                return NotifItemViewType.ASK_FOR_CONTACT_DETAIL;
        }
        // A type outside NotiType shows a short toast and yields -1. onCreateViewHolder still
        // builds a row for it because it ignores the view type.
        Toast.makeText(context, "Item Type not match", Toast.LENGTH_SHORT).show();
        return -1;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        NotificatonItemDataModel notificatonItemDataModel = notifications.get(pos);
        // Every item currently uses the birthday layout
        BirthDayWishViewHolder birthDayWishViewHolder = (BirthDayWishViewHolder) viewHolder;
        // For the third item with type newEvent this shows "index 2 >newEvent"; the photo and
        // message box are not touched.
        birthDayWishViewHolder.alumniName.setText("index " + pos
                +" >"+ notificatonItemDataModel.getNtoficationType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies the layout params.
        View view = inflater.inflate(R.layout.birthday_wish_layout, parent, false);
        // The listener is null here, so a non-empty message passes the check in onClick but
        // reaches no callback.
        return new BirthDayWishViewHolder(view, null);
    }

    public static class BirthDayWishViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
         /**
          * position and notificationType are plain fields that whoever binds the holder must set;
          * onClick sends position exactly as last set.
          */
         String notificationType;
        int position;
        TextView alumniName;
        ImageView alumniPhoto;
        EditText editText;
        ImageButton sendButton;
        BirthdayWishItemClickListner listnere;
        public BirthDayWishViewHolder(View itemView, BirthdayWishItemClickListner clickListner) {
            super(itemView);
            alumniName = (TextView) itemView.findViewById(R.id.birthday_msg_alumni_name_txt);
            alumniPhoto = (ImageView) itemView.findViewById(R.id.birthday_msg_alumni_photo_img);
            editText = (EditText) itemView.findViewById(R.id.birthday_msg_edit_txt);
            sendButton = (ImageButton) itemView.findViewById(R.id.birthday_msg_send_btn);
            // The holder is its own click listener, so no listener object is made per bind.
            sendButton.setOnClickListener(this);
            listnere = clickListner;
        }

        @Override
        public void onClick(View v) {
            // Trimming first makes a message of only spaces count as empty: "   " trims to length
            // 0 and shows the toast.
            String msg = editText.getText().toString().trim();
            if(msg.length()<1){
                Toast.makeText(v.getContext(), "Can't Send Empty Message.", Toast.LENGTH_SHORT).show();
            }else if (listnere != null) {
                listnere.onSendMsgClick(position, msg);
            }
        }
        public static interface BirthdayWishItemClickListner{
            void onSendMsgClick(int position, String msg);
        }
    }

    public static class AskForContactDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        int position;
        String alumniId;
        String notificationType;
        AskForContactDetailItemListener listnere;
        TextView alumniName;
        ImageView alumniPhoto;
        Button acceptBtn;
        Button declineBtn;

        public AskForContactDetailViewHolder(View view, AskForContactDetailItemListener listener) {
            super(view);
            listnere = listener;
            alumniName = (TextView) view.findViewById(R.id.ask_for_personal_info_item_alumni_name_txt);
            alumniPhoto = (ImageView) view.findViewById(R.id.ask_for_personal_info_item_alumni_photo_img);
            acceptBtn = (Button) view.findViewById(R.id.ask_for_personal_info_item_accept_btn);
            declineBtn = (Button) view.findViewById(R.id.ask_for_personal_info_item_decline_btn);
            acceptBtn.setOnClickListener(this);
            declineBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both buttons share this handler and the view id picks the callback. There is no null
            // check, so the constructor's listener must be non-null before either button is
            // tapped.
            switch (v.getId()){
                case R.id.ask_for_personal_info_item_accept_btn:
                    listnere.onAcceptBtnClicked(position, notificationType, alumniId);
                    break;
                case R.id.ask_for_personal_info_item_decline_btn:
                    listnere.onDeclineBtnClicked(position, notificationType, alumniId);
                    break;
            }
        }

        public static interface AskForContactDetailItemListener {
            void onAcceptBtnClicked(int position, String NotificationType, String alumniId);
            void onDeclineBtnClicked(int position, String NotificationType, String alumniId);
        }
    }
    public static class EventItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView photo;
        String notificationType;
        int position;
        private NotificationItemClickListener listener;

        public EventItemViewHolder(View view, NotificationItemClickListener listener) {
            super(view);
            this.listener = listener;
            title = (TextView) view.findViewById(R.id.birthday_notification_txt);
            photo = (ImageView) view.findViewById(R.id.birthday_notification_img);
            // The whole row is clickable, not only the title or the image.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends the position and type fields as last set; the listener must be non-null.
            listener.OnNotificationItemClick(position, notificationType);

        }

        public static interface NotificationItemClickListener{
            void OnNotificationItemClick(int position, String type);
        }
    }

}
