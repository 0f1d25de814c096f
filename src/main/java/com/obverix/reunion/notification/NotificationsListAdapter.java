/*
 * Feeds a RecyclerView with notification rows of three kinds: contact-detail requests, birthdays
 * and new events. Each row comes from a NotificatonItemDataModel whose type string picks the
 * layout and whose data object is cast to the matching model. getItemViewType maps the string to a
 * NotificationItemViewType constant, onCreateViewHolder inflates that layout and hands the holder
 * the listener set for that kind, and onBindViewHolder fills text and photos and writes the
 * position and type string into the holder. Holders forward button or row taps to their listener
 * with that stored position, so listeners must be set before rows are first created.
 */
package com.obverix.reunion.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obverix.reunion.alums.BasicUserDetailsDataMOdel;
import com.obverix.reunion.events.EventDetailsDataModel;

import java.util.ArrayList;

import nit.main.classes.DataStorage;
import nit.main.classes.R;

public class NotificationsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held by reference, not copied, so the caller and the adapter share one list, read on every
	 * count and bind.
	 */
	private ArrayList<NotificatonItemDataModel> notifications;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Handed to each contact-detail holder when it is created; the holder keeps that instance.
	 */
	private AskForContactDetailViewHolder.AskForContactDetailItemListener askForPersonalDetailListnere;

	/**
	 * One loader instance shared by the whole app, combined with options built once in the
	 * constructor.
	 */
	private ImageLoader imageLoaderUniversal;
	private DisplayImageOptions optionsForUserPhoto;
	private Drawable defaultIconDrawable;
	private EventItemViewHolder.NotificationItemClickListener eventsClickListener;
	private BirthDayWishViewHolder.BirthdayWishItemClickListner birthdayWishClickListner;

	public NotificationsListAdapter(ArrayList<NotificatonItemDataModel> notifications, Context context) {
		this.notifications = notifications;
		this.context = context;
		setAskForPersonalDetailListnere(askForPersonalDetailListnere);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoaderUniversal = ImageLoader.getInstance();
		defaultIconDrawable = context.getResources().getDrawable(R.drawable.ic_account_box_grey);
		// Light grey while loading, the account icon for an empty URI, memory and disk caching,
		// RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), power-of-two downsampling and a
		// 300 ms fade; resetting before loading clears a recycled view's previous photo.
		optionsForUserPhoto = new DisplayImageOptions.Builder().showImageOnLoading(new ColorDrawable(Color.LTGRAY))
				.showImageForEmptyUri(defaultIconDrawable).showImageOnFail(defaultIconDrawable)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getItemViewType(int pos) {
		// The type must not be null, since a switch on a String throws NullPointerException for
		// null.
		String type = notifications.get(pos).getNtoficationType();
		switch (type) {
		case "askForContactDetail":
			return NotificationItemViewType.ASK_FOR_CONTACT_DETAIL;
			
		case "newEvent":
			return NotificationItemViewType.NEW_EVENTS;
			
		case "birthday":
			return NotificationItemViewType.BIRTHDAY;
			
		default:
			break;
		}
		
		// Any other type string gives -1, which onCreateViewHolder inflates as an event row and
		// onBindViewHolder leaves unfilled.
		return -1;
	}
	
	@Override
	public int getItemCount() {
		return notifications.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);

		switch (viewType) {
		// ASK FOR CONTACT DETAIL
		case NotificationItemViewType.ASK_FOR_CONTACT_DETAIL:
			// The cast holds only if whoever builds the list pairs "askForContactDetail" with a
			// BasicUserDetailsDataMOdel.
			BasicUserDetailsDataMOdel askForContactDetail = (BasicUserDetailsDataMOdel) notifications.get(position)
					.getNotificationData();
			String alumniName = askForContactDetail.getFirst_name() + " " + askForContactDetail.getLast_name();
			String alumniPhoto = askForContactDetail.getPhoto();
			String notificatonType = "askForContactDetail";
			final AskForContactDetailViewHolder askForContactDetailViewHolder = (AskForContactDetailViewHolder) holder;
			askForContactDetailViewHolder.alumniName.setText(alumniName);
			// Kept in the holder so the accept and decline callbacks can report which alumnus the
			// request came from.
			askForContactDetailViewHolder.alumniId = ((BasicUserDetailsDataMOdel) notifications.get(position)
					.getNotificationData()).getAlumni_id();
			// On failure the listener swaps the options' fallback icon for a plain red drawable;
			// success needs no extra work.
			imageLoaderUniversal.displayImage(alumniPhoto, askForContactDetailViewHolder.alumniPhoto,
					optionsForUserPhoto, new SimpleImageLoadingListener() {
						ImageView imageView = askForContactDetailViewHolder.alumniPhoto;

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							imageView.setImageDrawable(new ColorDrawable(Color.RED));
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
						};
					});
			// Clicks report this index as it was at bind time, so it matches the list only while
			// the list order is unchanged since then.
			askForContactDetailViewHolder.position = position;
			askForContactDetailViewHolder.notificationType = notificatonType;
			break;

		// BIRTHDAY
		case NotificationItemViewType.BIRTHDAY:
			final BirthDayWishViewHolder birthdayWishViewHolder = (BirthDayWishViewHolder) holder;
			BasicUserDetailsDataMOdel birthDayDetailDataModel = (BasicUserDetailsDataMOdel) notifications.get(position)
					.getNotificationData();

			imageLoaderUniversal.displayImage(birthDayDetailDataModel.getPhoto(), birthdayWishViewHolder.alumniPhoto,
					optionsForUserPhoto, new SimpleImageLoadingListener() {
						ImageView imageView = birthdayWishViewHolder.alumniPhoto;

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							imageView.setImageDrawable(new ColorDrawable(Color.RED));
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
						};
					});

			// The holder keeps this position and a fixed type so a send tap can be reported
			// without reading the list.
			birthdayWishViewHolder.position = position;
			birthdayWishViewHolder.notificationType = "birthday";
			// A recycled holder must not show the text typed for the alumnus it showed before.
			birthdayWishViewHolder.editText.setText("");
			// Compares, ignoring case, against the logged-in user's id stored in preferences under
			// "id"; the alumni id must not be null.
			if (birthDayDetailDataModel.getAlumni_id().equalsIgnoreCase(DataStorage.getPreferences(context, "id"))) {
				birthdayWishViewHolder.alumniName.setText("Happiest B\u2019day dear user! Have A wonderful one.");
				// On the user's own birthday there is no one to send a wish to, so the input and
				// send button are hidden.
				birthdayWishViewHolder.editText.setVisibility(View.GONE);
				birthdayWishViewHolder.sendButton.setVisibility(View.GONE);
			} else {
				alumniName = birthDayDetailDataModel.getFirst_name() + " " + birthDayDetailDataModel.getLast_name()
						+ " have birthday today.";
				birthdayWishViewHolder.alumniName.setText(alumniName);
				// Both views are set visible again because this holder may have been reused from
				// an own-birthday row that hid them.
				birthdayWishViewHolder.editText.setVisibility(View.VISIBLE);
				birthdayWishViewHolder.sendButton.setVisibility(View.VISIBLE);
			}
			break;

		// EVENT
		case NotificationItemViewType.NEW_EVENTS:
			final EventItemViewHolder eventItemViewHolder = (EventItemViewHolder) holder;
			// The cast holds only if "newEvent" items carry an EventDetailsDataModel.
			EventDetailsDataModel activeEventsDataModel = (EventDetailsDataModel) notifications.get(position)
					.getNotificationData();
			eventItemViewHolder.title.setText("Hey! we have come up with a dazzling event "
					+ activeEventsDataModel.getevent_name() + " today. Looking for your presence");
			// The event's first photo goes through the same user-photo options, so a missing URI
			// shows the account icon.
			imageLoaderUniversal.displayImage(activeEventsDataModel.getevent_photo1(), eventItemViewHolder.photo,
					optionsForUserPhoto, new SimpleImageLoadingListener() {
						ImageView imageView = eventItemViewHolder.photo;

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							imageView.setImageDrawable(new ColorDrawable(Color.RED));
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
						};
					});
			eventItemViewHolder.notificationType = "newEvent";
			eventItemViewHolder.position = position;
			break;
		default:
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		View view;
		// The view type returned by getItemViewType selects the layout and the holder class; each
		// holder gets whichever listener is set at this moment.
		if (viewType == NotificationItemViewType.ASK_FOR_CONTACT_DETAIL) {
			System.out.println("on GetViewHolder = " + viewType);
			view = inflater.inflate(R.layout.ask_for_personal_detail_list_item, parent, false);
			viewHolder = new AskForContactDetailViewHolder(view, getAskForPersonalDetailListnere());
		} else if (viewType == NotificationItemViewType.BIRTHDAY) {
			System.out.println("on GetViewHolder = " + viewType);
			view = inflater.inflate(R.layout.birthday_wish_layout, parent, false);
			viewHolder = new BirthDayWishViewHolder(view, getBirthdayWishClickListner());
		} else {
			System.out.println("on GetViewHolder = " + viewType);
			view = inflater.inflate(R.layout.notifications_list_item_birthday, parent, false);
			viewHolder = new EventItemViewHolder(view, getEventsClickListener());
		}

		return viewHolder;
	}

	public BirthDayWishViewHolder.BirthdayWishItemClickListner getBirthdayWishClickListner() {
		return birthdayWishClickListner;
	}

	/**
	 * Takes effect only for birthday holders created after this call.
	 */
	public void setBirthdayWishClickListner(BirthDayWishViewHolder.BirthdayWishItemClickListner birthdayWishClickListner) {
		this.birthdayWishClickListner = birthdayWishClickListner;
	}

	public AskForContactDetailViewHolder.AskForContactDetailItemListener getAskForPersonalDetailListnere() {
		return askForPersonalDetailListnere;
	}

	/**
	 * Takes effect only for contact-detail holders created after this call.
	 */
	public void setAskForPersonalDetailListnere(AskForContactDetailViewHolder.AskForContactDetailItemListener askForPersonalDetailListnere) {
		this.askForPersonalDetailListnere = askForPersonalDetailListnere;
	}

	/**
	 * Holds one contact-detail row's views plus the position, type and alumni id written by
	 * onBindViewHolder.
	 */
	public static class AskForContactDetailViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
		int position;
		String notificationType;
		String alumniId;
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
			// Both buttons share this holder's onClick, which tells them apart by view id.
			acceptBtn.setOnClickListener(this);
			declineBtn.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ask_for_personal_info_item_accept_btn:
				// Reports the stored position, type and alumni id instead of asking the adapter.
				listnere.onAcceptBtnClicked(position, this.notificationType, this.alumniId);
				break;

			case R.id.ask_for_personal_info_item_decline_btn:
				listnere.onDeclineBtnClicked(position, this.notificationType, this.alumniId);
				break;

			default:
				break;
			}
		}

		/**
		 * Implemented by the screen that owns the list to act on accept or decline.
		 */
		public static interface AskForContactDetailItemListener {
			void onAcceptBtnClicked(int position, String type, String alumniId);

			void onDeclineBtnClicked(int position, String type, String alumniId);
		}
	}

	/**
	 * Holds one event row; the whole row is the click target.
	 */
	public static class EventItemViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
		int position;
		String notificationType;
		TextView title;
		ImageView photo;
		private NotificationItemClickListener listener;

		public EventItemViewHolder(View view, NotificationItemClickListener listener) {
			super(view);
			this.listener = listener;
			title = (TextView) view.findViewById(R.id.birthday_notification_txt);
			photo = (ImageView) view.findViewById(R.id.birthday_notification_img);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Passes the position and "newEvent" type stored at bind time.
			listener.OnNotificationItemClick(this.position, notificationType);
		}

		/**
		 * Implemented by the screen that owns the list to open the tapped event.
		 */
		public interface NotificationItemClickListener {
			void OnNotificationItemClick(int position, String type);
		}
	}

	/**
	 * Holds one birthday row with a text field and send button for a wish.
	 */
	public static class BirthDayWishViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

		int position;
		String notificationType;

		ImageView alumniPhoto;
		TextView alumniName;
		EditText editText;
		ImageButton sendButton;
		BirthdayWishItemClickListner listnere;

		public BirthDayWishViewHolder(View itemView, BirthdayWishItemClickListner clickListner) {
			super(itemView);
			alumniName = (TextView) itemView.findViewById(R.id.birthday_msg_alumni_name_txt);
			alumniPhoto = (ImageView) itemView.findViewById(R.id.birthday_msg_alumni_photo_img);
			editText = (EditText) itemView.findViewById(R.id.birthday_msg_edit_txt);
			sendButton = (ImageButton) itemView.findViewById(R.id.birthday_msg_send_btn);
			// Only the send button is clickable, not the row itself.
			sendButton.setOnClickListener(this);
			listnere = clickListner;

		}

		@Override
		public void onClick(View v) {
			// Trimmed first, so " " counts as empty and shows the toast instead of calling the
			// listener.
			String msg = editText.getText().toString().trim();
			if (msg.length() < 1)
				Toast.makeText(v.getContext(), "Can't Send Empty Message.", Toast.LENGTH_SHORT).show();
			else
				listnere.onSendMsgClick(position, msg);
		}

		/**
		 * Receives the row position and the trimmed, non-empty wish text.
		 */
		public interface BirthdayWishItemClickListner {
			void onSendMsgClick(int position, String msg);

		}

	}

	/**
	 * Arbitrary but distinct view-type ids; only their distinctness matters to RecyclerView's
	 * holder pools.
	 */
	public interface NotificationItemViewType {
		int ASK_FOR_CONTACT_DETAIL = 3;
		int NEW_EVENTS = 6;
		int BIRTHDAY = 1;
	}

	public EventItemViewHolder.NotificationItemClickListener getEventsClickListener() {
		return eventsClickListener;
	}

	/**
	 * Takes effect only for event holders created after this call.
	 */
	public void setEventsClickListener(EventItemViewHolder.NotificationItemClickListener eventsClickListener) {
		this.eventsClickListener = eventsClickListener;
	}
}
