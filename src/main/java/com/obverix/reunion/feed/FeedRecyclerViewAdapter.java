/*
 * Shows a mixed feed in a RecyclerView. Each FeedDataModel becomes one of six card kinds, picked
 * by its feed_type string: job, event, news, alumspeak, eminent or status. getItemViewType maps
 * that string to a FeedViewType number, onCreateViewHolder inflates and styles the matching layout
 * and wraps it in a holder, and onBindViewHolder casts the item's feed_details to the matching
 * model and fills in that holder's views. Photos load asynchronously through the Universal Image
 * Loader singleton, and the listeners hide a card's photo when its load fails or is cancelled.
 * Each holder keeps the position it was last bound to and reports taps, with that position and its
 * feed type string, to one shared FeedViewHolderClicks listener.
 */
package com.obverix.reunion.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obverix.reunion.events.EventDetailsDataModel;
import com.obverix.reunion.events.EventJoinedUserDetail;
import com.obverix.reunion.events.EventJoinedUsersDataModel;
import com.obverix.reunion.job.JobDetailDataModel;
import com.obverix.utils.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import nit.main.classes.R;

/**
 * Adapter for the feed list. It owns the item list, two fonts, two image display presets and the
 * click listener it hands to every holder it creates.
 */
public class FeedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied. Every position passed to getItemViewType, onBindViewHolder
     * and the click callbacks is an index into this list.
     */
    private ArrayList<FeedDataModel> items;
    /**
     * Fonts are read from assets once, in the constructor, and applied to views in
     * onCreateViewHolder rather than on every bind, since they never change per item.
     */
    private Typeface headingTypeface;
    private Typeface typeface;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The process-wide loader instance returned by ImageLoader.getInstance, so its memory and disc
     * caches are shared with anything else that uses the same singleton.
     */
    private ImageLoader imageLoaderUniversal;
    /**
     * Preset for content photos: light grey while loading, dark grey for an empty URI and red when
     * the load fails.
     */
    private DisplayImageOptions options;
    /**
     * Preset for user avatars: the grey account icon stands in for an empty or failed URI, and
     * loaded images fade in.
     */
    private DisplayImageOptions optionsForUserPhoto;
    private Drawable defaultIconDrawable;
    /**
     * Shared by every holder created in onCreateViewHolder, so one object receives the clicks for
     * all card kinds.
     */
    private FeedJobHolder.FeedViewHolderClicks mlistener;

    /**
     * The list argument becomes the adapter's item list directly. The fonts, the loader and both
     * display presets are built here, once per adapter.
     */
    public FeedRecyclerViewAdapter(FeedJobHolder.FeedViewHolderClicks listener, Context context, ArrayList<FeedDataModel> jobs) {
        this.mlistener = listener;
        this.context = context;
        this.items = jobs;
        // Used by onCreateViewHolder. Caching it here avoids looking up the system service for
        // every new holder.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Regular.ttf");
        this.headingTypeface = Typeface.createFromAsset(context.getAssets(), "robotoMedium.ttf");
        this.imageLoaderUniversal = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory but drops
        // transparency. resetViewBeforeLoading clears a recycled ImageView first, so it does not
        // show the previous card's picture while the new one loads.
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(new ColorDrawable(Color.LTGRAY)).showImageForEmptyUri(new ColorDrawable(Color.DKGRAY)).showImageOnFail(new ColorDrawable(Color.RED)).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
        // Must be loaded before the avatar preset is built on the next line, because that builder
        // takes this drawable for its empty-URI and failure images.
        this.defaultIconDrawable = context.getResources().getDrawable(R.drawable.ic_account_box_grey);
        // IN_SAMPLE_POWER_OF_2 decodes at a sample size of 2, 4, 8 and so on, chosen to fit the
        // target view. This is cheaper than exact scaling for small avatar views.
        // FadeInBitmapDisplayer(300) fades each loaded image in over 300 ms.
        this.optionsForUserPhoto = new DisplayImageOptions.Builder().showImageOnLoading(new ColorDrawable(Color.LTGRAY)).showImageForEmptyUri(this.defaultIconDrawable).showImageOnFail(this.defaultIconDrawable).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public int getItemCount() {
        // The item count is the current list size, so the list must be non-null from construction
        // on.
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's feed_type string, case-sensitively, to a FeedViewType number. A null
        // feed_type makes this String switch throw NullPointerException.
        switch (this.items.get(position).getFeed_type()) {
            case "eminent":
                return FeedViewType.EMINENT_ALUM;
            case "status":
                return FeedViewType.STATUS;
            case "alumspeak":
                return FeedViewType.ALUM_SPEAK;
            case "job":
                return FeedViewType.JOB;
            case "news":
                return FeedViewType.NEWS;
            case "event":
                return FeedViewType.EVENT;
            // Any other string, for example "Job" with a capital letter, falls through to the
            // superclass result below.
            default:
                break;
        }
        // RecyclerView.Adapter's default getItemViewType returns 0. No FeedViewType constant is 0,
        // so onCreateViewHolder's switch matches no case for such items.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the view type from the item, so the casts below hold only if feed_details is
        // the model class that matches feed_type; otherwise a ClassCastException is thrown.
        int type = getItemViewType(position);
        switch (type) {
            case FeedViewType.JOB:
                // Job cards read the poster's name and photo plus the job fields from
                // JobDetailDataModel.
                JobDetailDataModel jobDetailDataModel = (JobDetailDataModel) this.items.get(position).getFeed_details();
                FeedJobHolder jobHolder = (FeedJobHolder) holder;
                // Recording the bound position lets the holder's onClick report which item was
                // tapped. It also lets the image listeners check whether the holder has since been
                // rebound.
                jobHolder.position = position;
                jobHolder.userName.setText(jobDetailDataModel.getFirst_name() + " " + jobDetailDataModel.getLast_name());
                // Loads the poster's avatar with the avatar preset. The listener only acts on
                // failure; completion needs nothing extra because the loader has already set the
                // bitmap.
                this.imageLoaderUniversal.displayImage(jobDetailDataModel.getUser_photo(), jobHolder.userPhoto, this.optionsForUserPhoto, new SimpleImageLoadingListener() {
                    // The holder's ImageView is captured when the listener is created, so the
                    // failure callback changes the view that was bound here.
                    ImageView imageView = jobHolder.userPhoto;

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed avatar load replaces the photo with a solid red drawable.
                        this.imageView.setImageDrawable(new ColorDrawable(Color.RED));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
                String jobTitle = jobDetailDataModel.getjob_title();
                String jobCompany = jobDetailDataModel.getcompany_name();
                // The combined title reads "<company> is hiring <title>". The middle text " is
                // hiring " is 11 characters long.
                SpannableString spannableJobTitleString = new SpannableString(jobCompany + " is hiring " + jobTitle);
                // Enlarge the company name and the job title
                spannableJobTitleString.setSpan(new RelativeSizeSpan(1.2f), 0, jobCompany.length(), 0);
                // The second span starts at ((len - 1) + 10) + 1, which is len + 10. For a
                // 4-letter company and a 3-letter job title, the span runs from 14 to 15 + 3 = 18.
                // That covers the last space of " is hiring " (index 14) and the title at 15..17.
                spannableJobTitleString.setSpan(new RelativeSizeSpan(1.2f), ((jobCompany.length() - 1) + 10) + 1, (jobCompany + " is hiring ").length() + jobTitle.length(), 0);
                Date jobDateTime = null;
                try {
                    // A ParseException leaves jobDateTime null, and the null check below then
                    // skips the relative-time call.
                    jobDateTime = Utils.parseDate(jobDetailDataModel.getjob_posted_on(), "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                GregorianCalendar nowCalendar = new GregorianCalendar();
                Calendar jobCal = Calendar.getInstance();
                jobCal.setTimeZone(nowCalendar.getTimeZone());
                if (jobDateTime != null) {
                    DateUtils.getRelativeTimeSpanString(jobDateTime.getTime(), nowCalendar.getTimeInMillis(), DateUtils.SECOND_IN_MILLIS);
                }
                try {
                    // The card's time comes from the feed item's own creation time, not from the
                    // job's posted date. It is shown as relative text measured against the current
                    // clock, down to seconds. If parsing fails, the time text is left unchanged.
                    jobHolder.time.setText(DateUtils.getRelativeTimeSpanString(Utils.parseDate(this.items.get(position).getFeedCreatedDateTime(), "yyyy-MM-dd HH:mm:ss").getTime(), new GregorianCalendar().getTimeInMillis(), DateUtils.SECOND_IN_MILLIS));
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                jobHolder.jobTitle.setText(spannableJobTitleString);
                jobHolder.description.setText(jobDetailDataModel.getjob_description());
                // Comment label rule, shared by all card kinds: 0 shows "COMMENT", 1 shows "1
                // COMMENT" and any other count, such as 7, shows "7 COMMENTS".
                if (jobDetailDataModel.getComment() == 0) {
                    jobHolder.commentBtn.setText("COMMENT");
                    // Each branch returns instead of breaking, which ends the bind for this card
                    // kind.
                    return;
                } else if (jobDetailDataModel.getComment() == 1) {
                    jobHolder.commentBtn.setText(jobDetailDataModel.getComment() + " COMMENT");
                    return;
                } else {
                    jobHolder.commentBtn.setText(jobDetailDataModel.getComment() + " COMMENTS");
                    return;
                }
            case FeedViewType.EVENT:
                // Event cards combine the poster, a date badge split into day, month and year, an
                // optional photo, the attendee sentence and the join button.
                EventDetailsDataModel eventDetailDataModel = (EventDetailsDataModel) this.items.get(position).getFeed_details();
                FeedEventHolder eventHolder = (FeedEventHolder) holder;
                // Stored for clicks, and compared by the cancel listener below against its
                // captured bind position.
                eventHolder.position = position;
                eventHolder.userName.setText(eventDetailDataModel.getFirst_name() + " " + eventDetailDataModel.getLast_name());
                // Same label rule as the job card: 0 gives "COMMENT", 1 gives "1 COMMENT",
                // anything else gives "N COMMENTS".
                if (eventDetailDataModel.getComment() == 0) {
                    eventHolder.commentBtn.setText("COMMENT");
                } else if (eventDetailDataModel.getComment() == 1) {
                    eventHolder.commentBtn.setText(eventDetailDataModel.getComment() + " COMMENT");
                } else {
                    eventHolder.commentBtn.setText(eventDetailDataModel.getComment() + " COMMENTS");
                }
                // No listener is passed, so a failed avatar simply shows the grey account icon
                // from the avatar preset.
                this.imageLoaderUniversal.displayImage(eventDetailDataModel.getUser_photo(), eventHolder.userPhoto, this.optionsForUserPhoto, null);
                // An empty photo URL hides the ImageView entirely rather than showing the
                // dark-grey empty-URI placeholder. Calling length() requires the value to be
                // non-null.
                if (eventDetailDataModel.getevent_photo1().length() < 1) {
                    eventHolder.eventPhoto.setVisibility(View.GONE);
                } else {
                    // The view must be made visible again here, because a recycled holder may have
                    // been hidden by an earlier card with no photo or a failed load.
                    eventHolder.eventPhoto.setVisibility(View.VISIBLE);
                    this.imageLoaderUniversal.displayImage(eventDetailDataModel.getevent_photo1(), eventHolder.eventPhoto, this.options, new SimpleImageLoadingListener() {
                        // Captures this holder's photo view for the callbacks below.
                        ImageView imageView = eventHolder.eventPhoto;

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // After the default handling, a failed photo is hidden, so the card
                            // collapses instead of showing the red failure drawable.
                            super.onLoadingFailed(imageUri, view, failReason);
                            this.imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Lets the default cancel handling run first, before this listener may
                            // hide the view.
                            super.onLoadingCancelled(imageUri, view);
                            // A cancelled load also hides the photo, unless the recycled view was
                            // bound to another card meanwhile, whose photo it now shows.
                            if (eventHolder.position == position)
                                this.imageView.setVisibility(View.GONE);
                        }
                    });
                }
                try {
                    // The server's event date uses day-month-year order, so it is parsed with
                    // "dd-MM-yyyy HH:mm:ss" and then reformatted with "dd MMM, yyyy".
                    Date eventDate = Utils.parseDate(eventDetailDataModel.getdate_time(), "dd-MM-yyyy HH:mm:ss");
                    String dateString = Utils.formatedDate(eventDate, "dd MMM, yyyy");
                    // The offsets follow the "dd MMM, yyyy" layout. For "05 Mar, 2016", 0..2 gives
                    // "05", 3..6 gives "Mar" and 8..12 gives "2016"; index 6 is the comma and 7 is
                    // the space.
                    eventHolder.eventDay.setText(dateString.substring(0, 2));
                    eventHolder.eventMonth.setText(dateString.substring(3, 6));
                    eventHolder.eventYear.setText(dateString.substring(8, 12));
                } catch (ParseException pe) {
                    pe.printStackTrace();
                    // On a parse failure, the raw "dd-MM-yyyy ..." text is sliced instead. For
                    // "05-03-2016 10:00:00" this gives "05", "03" and "2016", so the month shows
                    // as a number here rather than an abbreviation.
                    eventHolder.eventDay.setText(eventDetailDataModel.getdate_time().substring(0, 2));
                    eventHolder.eventMonth.setText(eventDetailDataModel.getdate_time().substring(3, 5));
                    eventHolder.eventYear.setText(eventDetailDataModel.getdate_time().substring(6, 10));
                }
                eventHolder.eventName.setText(eventDetailDataModel.getevent_name());
                // Starts empty. The sentence is built only when the joined-users block is marked
                // available, and an empty result hides the title view below.
                String displayJoineTxt = "";
                EventJoinedUsersDataModel joinedUserListDataModel = eventDetailDataModel.getEvent_join_by();
                // The availability flag is compared without regard to case, so "YES" and "Yes"
                // count as available.
                if (joinedUserListDataModel.getIsavailable().equalsIgnoreCase("yes")) {
                    joinedUserListDataModel.getTotal();
                    // The sentence names at most two attendees, taken from the end of the array:
                    // the last user first, then the one before it.
                    EventJoinedUserDetail[] joinedUsers = joinedUserListDataModel.getUsers();
                    // Example: with users [A B, C D, E F] and the event Gala, the text becomes "E
                    // F and C D are attending Gala". With only [A B] it becomes "A B is attending
                    // Gala".
                    if (joinedUsers.length > 0) {
                        displayJoineTxt = displayJoineTxt.concat(joinedUsers[joinedUsers.length - 1].getFirst_name() + " " + joinedUsers[joinedUsers.length - 1].getLast_name());
                        if (joinedUsers.length > 1) {
                            displayJoineTxt = displayJoineTxt.concat(" and ");
                            displayJoineTxt = displayJoineTxt.concat(joinedUsers[joinedUsers.length - 2].getFirst_name() + " " + joinedUsers[joinedUsers.length - 2].getLast_name());
                            displayJoineTxt = displayJoineTxt.concat(" are attending " + eventDetailDataModel.getevent_name());
                        } else {
                            displayJoineTxt = displayJoineTxt.concat(" is ");
                            displayJoineTxt = displayJoineTxt.concat("attending " + eventDetailDataModel.getevent_name());
                        }
                    }
                    // The city is appended whenever it is non-empty, even when the user array is
                    // empty. In that case the text is only " at " followed by the city.
                    String eventCity = eventDetailDataModel.getCity();
                    if (eventCity != null && eventCity.length() > 0) {
                        displayJoineTxt = displayJoineTxt.concat(" at " + eventDetailDataModel.getCity());
                    }
                }
                // A non-empty sentence makes the title visible again. This matters for recycled
                // holders where an earlier card hid it.
                if (displayJoineTxt.length() > 0) {
                    eventHolder.eventTitle.setVisibility(View.VISIBLE);
                    eventHolder.eventTitle.setText(displayJoineTxt);
                } else {
                    eventHolder.eventTitle.setVisibility(View.GONE);
                }
                try {
                    // Same relative creation-time text as the job card, using the feed item's
                    // creation time rather than the event date.
                    CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(Utils.parseDate(this.items.get(position).getFeedCreatedDateTime(), "yyyy-MM-dd HH:mm:ss").getTime(), new GregorianCalendar().getTimeInMillis(), DateUtils.SECOND_IN_MILLIS);
                    eventHolder.time.setText(timeAgo);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Completed events hide the join button. Any other status, compared without regard
                // to case, shows it again, because the holder may be reused from a completed
                // event.
                if (eventDetailDataModel.getEvent_status().equalsIgnoreCase("completed")) {
                    eventHolder.joinEventBtn.setVisibility(View.GONE);
                    return;
                } else {
                    eventHolder.joinEventBtn.setVisibility(View.VISIBLE);
                    return;
                }
            case FeedViewType.NEWS:
                // News cards show an optional photo, a title, a description and the comment count.
                NewsDataModel newsDetail = (NewsDataModel) this.items.get(position).getFeed_details();
                FeedNewsHolder newsHolder = (FeedNewsHolder) holder;
                newsHolder.position = position;
                // As with events, an empty URL hides the photo instead of showing the empty-URI
                // placeholder.
                if (newsDetail.getNews_photo1().length() < 1) {
                    newsHolder.newsPhoto.setVisibility(View.GONE);
                } else {
                    // Shown again because the holder may come from a card whose photo was hidden.
                    newsHolder.newsPhoto.setVisibility(View.VISIBLE);
                    this.imageLoaderUniversal.displayImage(newsDetail.getNews_photo1(), newsHolder.newsPhoto, this.options, new SimpleImageLoadingListener() {
                        ImageView imageView = newsHolder.newsPhoto;

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // A failed news photo is hidden, so the card collapses to its text.
                            this.imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Not if the recycled view was bound to another card meanwhile.
                            if (newsHolder.position == position)
                                this.imageView.setVisibility(View.GONE);
                            // Unlike the event listener, this calls the default cancel handling
                            // after the visibility check.
                            super.onLoadingCancelled(imageUri, view);
                        }
                    });
                }
                // The title and description are plain text. Their fonts were set when the holder
                // was created.
                String newsTitle = newsDetail.getNews_name();
                newsHolder.newsTitle.setText(newsTitle);
                newsHolder.description.setText(newsDetail.getNews_description());
                // Comment label: "COMMENT" for 0, "1 COMMENT" for 1, "N COMMENTS" otherwise.
                if (newsDetail.getComment() == 0) {
                    newsHolder.commentBtn.setText("COMMENT");
                    return;
                } else if (newsDetail.getComment() == 1) {
                    newsHolder.commentBtn.setText(newsDetail.getComment() + " COMMENT");
                    return;
                } else {
                    newsHolder.commentBtn.setText(newsDetail.getComment() + " COMMENTS");
                    return;
                }
            case FeedViewType.ALUM_SPEAK:
                // Alumspeak cards use the shared alum-speak layout with its header row hidden, as
                // set in onCreateViewHolder.
                AlumspeakDataModel alumSpeakDetail = (AlumspeakDataModel) this.items.get(position).getFeed_details();
                FeedAlumSpeakHolder alumSpeakHolder = (FeedAlumSpeakHolder) holder;
                alumSpeakHolder.position = position;
                String alumspeak_photo_url = alumSpeakDetail.getAlumspeak_photo();
                // An empty photo URL hides the image; otherwise it is shown and loaded with the
                // content preset.
                if (alumspeak_photo_url.length() < 1) {
                    alumSpeakHolder.alumSpeakPhoto.setVisibility(View.GONE);
                } else {
                    alumSpeakHolder.alumSpeakPhoto.setVisibility(View.VISIBLE);
                    this.imageLoaderUniversal.displayImage(alumspeak_photo_url, alumSpeakHolder.alumSpeakPhoto, this.options, new SimpleImageLoadingListener() {
                        ImageView imageView = alumSpeakHolder.alumSpeakPhoto;

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // A failed alumspeak photo is hidden, leaving the title and message.
                            this.imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Not if the recycled view was bound to another card meanwhile.
                            if (alumSpeakHolder.position == position)
                                this.imageView.setVisibility(View.GONE);
                            super.onLoadingCancelled(imageUri, view);
                        }
                    });
                }
                String alumspeakUserName = alumSpeakDetail.getAlumspeak_name() + " is saying";
                // " is saying" is 10 characters long, so the shrink span starts at length - 10.
                // For a 4-character name, the string is 14 long and the span covers 4..14.
                SpannableString spannableAlumSpkTitleString = new SpannableString(alumspeakUserName);
                // Shrink the trailing " is saying"
                spannableAlumSpkTitleString.setSpan(new RelativeSizeSpan(0.8f), alumspeakUserName.length() - 10, alumspeakUserName.length(), 0);
                alumSpeakHolder.alumSpeakTitle.setText(spannableAlumSpkTitleString);
                // The message text goes into the description view; its font was set at creation.
                alumSpeakHolder.description.setText(alumSpeakDetail.getAlumspeak_message());
                // Comment label: 0 gives "COMMENT", 1 gives "1 COMMENT", larger counts give "N
                // COMMENTS".
                if (alumSpeakDetail.getComment() == 0) {
                    alumSpeakHolder.commentBtn.setText("COMMENT");
                    return;
                } else if (alumSpeakDetail.getComment() == 1) {
                    alumSpeakHolder.commentBtn.setText(alumSpeakDetail.getComment() + " COMMENT");
                    return;
                } else {
                    alumSpeakHolder.commentBtn.setText(alumSpeakDetail.getComment() + " COMMENTS");
                    return;
                }
            case FeedViewType.EMINENT_ALUM:
                // Eminent cards reuse the alum-speak layout, so their photo view is still held in
                // the field named alumSpeakPhoto.
                EminentAlumDataModel eminentAlumDetail = (EminentAlumDataModel) this.items.get(position).getFeed_details();
                EminentAlumHolder eminentAlumHolder = (EminentAlumHolder) holder;
                eminentAlumHolder.position = position;
                // Hides the image for an empty URL; otherwise it is shown and loaded.
                if (eminentAlumDetail.getEminent_photo().length() < 1) {
                    eminentAlumHolder.alumSpeakPhoto.setVisibility(View.GONE);
                } else {
                    eminentAlumHolder.alumSpeakPhoto.setVisibility(View.VISIBLE);
                    this.imageLoaderUniversal.displayImage(eminentAlumDetail.getEminent_photo(), eminentAlumHolder.alumSpeakPhoto, this.options, new SimpleImageLoadingListener() {
                        ImageView imageView = eminentAlumHolder.alumSpeakPhoto;

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // A failed eminent photo is hidden in the same way as the other
                            // content photos.
                            this.imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Not if the recycled view was bound to another card meanwhile.
                            if (eminentAlumHolder.position == position)
                                this.imageView.setVisibility(View.GONE);
                            super.onLoadingCancelled(imageUri, view);
                        }
                    });
                }
                // The name fills the title view directly, with no span styling.
                String eminentAlumName = eminentAlumDetail.getEminent_name();
                eminentAlumHolder.eminentAlumTitle.setText(eminentAlumName);
                eminentAlumHolder.description.setText(eminentAlumDetail.getEminent_description());
                // Same comment label rule as the other card kinds.
                if (eminentAlumDetail.getComment() == 0) {
                    eminentAlumHolder.commentBtn.setText("COMMENT");
                    return;
                } else if (eminentAlumDetail.getComment() == 1) {
                    eminentAlumHolder.commentBtn.setText(eminentAlumDetail.getComment() + " COMMENT");
                    return;
                } else {
                    eminentAlumHolder.commentBtn.setText(eminentAlumDetail.getComment() + " COMMENTS");
                    return;
                }
            case FeedViewType.STATUS:
                // Status cards also use the alum-speak layout, but keep its header row for the
                // poster's avatar, name and time.
                StatusDataModel statusDetail = (StatusDataModel) this.items.get(position).getFeed_details();
                StatusHolder statusHolder = (StatusHolder) holder;
                statusHolder.position = position;
                // Avatar without a listener, so failures fall back to the grey account icon.
                this.imageLoaderUniversal.displayImage(statusDetail.getUser_photo(), statusHolder.userPhoto, this.optionsForUserPhoto, null);
                statusHolder.userName.setText(statusDetail.getFirst_name() + " " + statusDetail.getLast_name());
                String statusPhotoUrl = statusDetail.getPhoto();
                // An empty status photo URL hides the image view.
                if (statusPhotoUrl.length() < 1) {
                    statusHolder.alumSpeakPhoto.setVisibility(View.GONE);
                } else {
                    statusHolder.alumSpeakPhoto.setVisibility(View.VISIBLE);
                    this.imageLoaderUniversal.displayImage(statusPhotoUrl, statusHolder.alumSpeakPhoto, this.options, new SimpleImageLoadingListener() {
                        ImageView imageView = statusHolder.alumSpeakPhoto;

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // A failed status photo is hidden.
                            this.imageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            // Not if the recycled view was bound to another card meanwhile.
                            if (statusHolder.position == position)
                                this.imageView.setVisibility(View.GONE);
                            super.onLoadingCancelled(imageUri, view);
                        }
                    });
                }
                Date statusProcessedDate = null;
                try {
                    // The status time comes from the feed item's creation time. A parse failure
                    // leaves statusProcessedDate null.
                    statusProcessedDate = Utils.parseDate(this.items.get(position).getFeedCreatedDateTime(), "yyyy-MM-dd HH:mm:ss");
                } catch (ParseException e3) {
                    e3.printStackTrace();
                }
                // The time text is set only when parsing succeeded; otherwise the previous text
                // stays.
                if (statusProcessedDate != null) {
                    CharSequence timeAgo2 = DateUtils.getRelativeTimeSpanString(statusProcessedDate.getTime(), new GregorianCalendar().getTimeInMillis(), DateUtils.SECOND_IN_MILLIS);
                    statusHolder.time.setText(timeAgo2);
                }
                // Status cards have no title, so the shared layout's title view is hidden on every
                // status bind.
                statusHolder.eminentAlumTitle.setVisibility(View.GONE);
                statusHolder.description.setText(statusDetail.getStatus_description());
                // Same comment label rule: 0, 1 and plural.
                if (statusDetail.getComment() == 0) {
                    statusHolder.commentBtn.setText("COMMENT");
                    return;
                } else if (statusDetail.getComment() == 1) {
                    statusHolder.commentBtn.setText(statusDetail.getComment() + " COMMENT");
                    return;
                } else {
                    statusHolder.commentBtn.setText(statusDetail.getComment() + " COMMENTS");
                    return;
                }
            // View types with no case, including 0 from an unrecognized feed_type, bind nothing.
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when viewType matches none of the six cases below.
        RecyclerView.ViewHolder viewHolder = null;
        View layout;
        switch (viewType) {
            case FeedViewType.JOB:
                // Inflating with the parent and attachToRoot false gives the view the parent's
                // layout params but leaves adding it to RecyclerView.
                layout = this.inflater.inflate(R.layout.feed_job_layout, parent, false);
                ((TextView) layout.findViewById(R.id.feed_job_user_name_txt)).setTypeface(this.headingTypeface);
                ((TextView) layout.findViewById(R.id.feed_job_time_txt)).setTypeface(this.typeface);
                ((TextView) layout.findViewById(R.id.feed_job_description_txt)).setTypeface(this.typeface);
                // The type string passed here is echoed back in every click callback. It matches
                // the feed_type string that getItemViewType maps to JOB.
                viewHolder = new FeedJobHolder(layout, this.mlistener, "job");
                break;
            case FeedViewType.EVENT:
                // Only the title and time views get fonts here; the other event views keep the
                // fonts defined in the layout.
                layout = this.inflater.inflate(R.layout.feed_event_layout, parent, false);
                ((TextView) layout.findViewById(R.id.feed_event_title_txt)).setTypeface(this.headingTypeface);
                ((TextView) layout.findViewById(R.id.feed_event_time_txt)).setTypeface(this.typeface);
                // Event holders are the only ones with a join button, and so the only source of
                // onJoinEventClick.
                viewHolder = new FeedEventHolder(layout, this.mlistener, "event");
                break;
            case FeedViewType.NEWS:
                layout = this.inflater.inflate(R.layout.feed_news_layout, parent, false);
                ((TextView) layout.findViewById(R.id.feed_news_title_txt)).setTypeface(this.headingTypeface);
                ((TextView) layout.findViewById(R.id.feed_news_description_txt)).setTypeface(this.typeface);
                viewHolder = new FeedNewsHolder(layout, this.mlistener, "news");
                break;
            case FeedViewType.ALUM_SPEAK:
                // The alumspeak card hides the header row (avatar, name, time), since it shows no
                // poster.
                layout = this.inflater.inflate(R.layout.feed_alum_speak_layout, parent, false);
                ((TextView) layout.findViewById(R.id.feed_alum_speak_title_txt)).setTypeface(this.headingTypeface);
                ((TextView) layout.findViewById(R.id.feed_alum_speak_description_txt)).setTypeface(this.typeface);
                ((LinearLayout) layout.findViewById(R.id.feed_alum_speak_header_layout)).setVisibility(View.GONE);
                viewHolder = new FeedAlumSpeakHolder(layout, this.mlistener, "alumspeak");
                break;
            // The eminent case below repeats the alumspeak setup exactly and differs only in the
            // holder class and type string.
            case FeedViewType.EMINENT_ALUM:
                // Eminent cards use the same layout and the same view ids as ALUM_SPEAK.
                layout = this.inflater.inflate(R.layout.feed_alum_speak_layout, parent, false);
                ((TextView) layout.findViewById(R.id.feed_alum_speak_title_txt)).setTypeface(this.headingTypeface);
                ((TextView) layout.findViewById(R.id.feed_alum_speak_description_txt)).setTypeface(this.typeface);
                ((LinearLayout) layout.findViewById(R.id.feed_alum_speak_header_layout)).setVisibility(View.GONE);
                // The holder's type string "eminent" matches the feed_type that maps to
                // EMINENT_ALUM.
                viewHolder = new EminentAlumHolder(layout, this.mlistener, "eminent");
                break;
            case FeedViewType.STATUS:
                // Status cards share the alum-speak layout but leave the header row visible. The
                // header name gets the heading font, and the time, title and description get the
                // body font.
                layout = this.inflater.inflate(R.layout.feed_alum_speak_layout, parent, false);
                ((TextView) layout.findViewById(R.id.feed_alum_speak_user_name_txt)).setTypeface(this.headingTypeface);
                ((TextView) layout.findViewById(R.id.feed_alum_speak_time_txt)).setTypeface(this.typeface);
                ((TextView) layout.findViewById(R.id.feed_alum_speak_title_txt)).setTypeface(this.typeface);
                ((TextView) layout.findViewById(R.id.feed_alum_speak_description_txt)).setTypeface(this.typeface);
                // The StatusHolder reads the header views that the other two alum-speak card kinds
                // hide.
                viewHolder = new StatusHolder(layout, this.mlistener, "status");
                break;
        }
        // Null when viewType matched none of the cases above.
        return viewHolder;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect what the
     * adapter shows.
     */
    public ArrayList<FeedDataModel> getItems() {
        return this.items;
    }

    /**
     * Replaces the list reference only. No notify method is called, so the caller must notify the
     * adapter for RecyclerView to redraw.
     */
    public void setItems(ArrayList<FeedDataModel> items) {
        this.items = items;
    }

    /**
     * Holder for eminent cards. It looks up the same view ids in the alum-speak layout as
     * FeedAlumSpeakHolder and routes clicks in the same way.
     */
    public static class EminentAlumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set by onBindViewHolder on each bind and read by onClick. Before the first bind it is 0.
         */
        int position;
        /**
         * The fixed type string given at creation and passed through to the listener on every
         * click.
         */
        String feedType;
        TextView eminentAlumTitle;
        ImageView alumSpeakPhoto;
        TextView description;
        TextView commentBtn;
        TextView shareBtn;
        /**
         * The root view is cast to LinearLayout, so the inflated layout's root must be a
         * LinearLayout.
         */
        LinearLayout layout;
        FeedJobHolder.FeedViewHolderClicks listener;

        public EminentAlumHolder(View view, FeedJobHolder.FeedViewHolderClicks listener, String type) {
            super(view);
            this.feedType = type;
            this.eminentAlumTitle = (TextView) view.findViewById(R.id.feed_alum_speak_title_txt);
            this.alumSpeakPhoto = (ImageView) view.findViewById(R.id.feed_alum_speak_image);
            this.description = (TextView) view.findViewById(R.id.feed_alum_speak_description_txt);
            this.commentBtn = (TextView) view.findViewById(R.id.feed_alum_speak_comment_btn);
            this.shareBtn = (TextView) view.findViewById(R.id.feed_alum_speak_share_btn);
            this.layout = (LinearLayout) view;
            // Comment, share and the card root all share this holder as their click handler;
            // onClick tells them apart by view id.
            this.commentBtn.setOnClickListener(this);
            this.shareBtn.setOnClickListener(this);
            view.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The comment and share ids go to their own callbacks. Any other id, including the
            // root card, counts as a card click.
            switch (v.getId()) {
                case R.id.feed_alum_speak_comment_btn:
                    // Reports the bound position and "eminent" to the shared listener.
                    this.listener.onCommentClick(this.position, this.feedType);
                    break;
                case R.id.feed_alum_speak_share_btn:
                    this.listener.onShareClick(this.position, this.feedType);
                    break;
                // Root card taps land here, because the root's id is neither button id.
                default:
                    this.listener.onCardClick(this.position, this.feedType);
                    break;
            }
        }
    }

    /**
     * Holder for alumspeak cards, reading the same ids as EminentAlumHolder. Only alumSpeakTitle
     * differs in name.
     */
    public static class FeedAlumSpeakHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        String feedType;
        TextView alumSpeakTitle;
        ImageView alumSpeakPhoto;
        TextView description;
        TextView commentBtn;
        TextView shareBtn;
        LinearLayout layout;
        FeedJobHolder.FeedViewHolderClicks listener;

        public FeedAlumSpeakHolder(View view, FeedJobHolder.FeedViewHolderClicks listener, String type) {
            super(view);
            this.feedType = type;
            this.alumSpeakTitle = (TextView) view.findViewById(R.id.feed_alum_speak_title_txt);
            this.alumSpeakPhoto = (ImageView) view.findViewById(R.id.feed_alum_speak_image);
            this.description = (TextView) view.findViewById(R.id.feed_alum_speak_description_txt);
            this.commentBtn = (TextView) view.findViewById(R.id.feed_alum_speak_comment_btn);
            this.shareBtn = (TextView) view.findViewById(R.id.feed_alum_speak_share_btn);
            // The root cast requires the layout root to be a LinearLayout.
            this.layout = (LinearLayout) view;
            this.commentBtn.setOnClickListener(this);
            this.shareBtn.setOnClickListener(this);
            view.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Comment and share ids go to their own callbacks; everything else is treated as a
            // card tap.
            switch (v.getId()) {
                case R.id.feed_alum_speak_comment_btn:
                    this.listener.onCommentClick(this.position, this.feedType);
                    break;
                case R.id.feed_alum_speak_share_btn:
                    this.listener.onShareClick(this.position, this.feedType);
                    break;
                default:
                    // Taps on the card root, whose id matches neither button, land here.
                    this.listener.onCardClick(this.position, this.feedType);
                    break;
            }
        }
    }

    /**
     * Holder for event cards. It is the only holder that wires the join button, and so the only
     * one that calls onJoinEventClick.
     */
    public static class FeedEventHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        String feedType;
        ImageView userPhoto;
        TextView userName;
        TextView time;
        LinearLayout layout;
        TextView eventDay;
        TextView eventMonth;
        TextView eventYear;
        TextView eventName;
        TextView eventTitle;
        ImageView eventPhoto;
        TextView commentBtn;
        TextView shareBtn;
        ImageButton joinEventBtn;
        FeedJobHolder.FeedViewHolderClicks listener;

        /**
         * Looks up the header, date badge, photo, title and button views of the event layout and
         * registers this holder for four click sources.
         */
        public FeedEventHolder(View view, FeedJobHolder.FeedViewHolderClicks listener, String feedType) {
            super(view);
            this.feedType = feedType;
            this.userPhoto = (ImageView) view.findViewById(R.id.feed_event_profile_img);
            this.userName = (TextView) view.findViewById(R.id.feed_event_user_name_txt);
            this.time = (TextView) view.findViewById(R.id.feed_event_time_txt);
            this.layout = (LinearLayout) view;
            // setOnClickListener keeps only the most recent handler, so registering the root again
            // further down leaves the same single handler.
            view.setOnClickListener(this);
            this.eventDay = (TextView) view.findViewById(R.id.feed_event_date_txt);
            this.eventMonth = (TextView) view.findViewById(R.id.feed_event_month_txt);
            this.eventYear = (TextView) view.findViewById(R.id.feed_event_year_txt);
            this.eventName = (TextView) view.findViewById(R.id.feed_event_name_txt);
            this.eventTitle = (TextView) view.findViewById(R.id.feed_event_title_txt);
            this.eventPhoto = (ImageView) view.findViewById(R.id.feed_event_image);
            this.commentBtn = (TextView) view.findViewById(R.id.feed_event_comment_btn);
            this.shareBtn = (TextView) view.findViewById(R.id.feed_event_share_btn);
            // Cast to ImageButton, so the layout's view with this id must be one.
            this.joinEventBtn = (ImageButton) view.findViewById(R.id.feed_event_action_btn);
            this.layout = (LinearLayout) view;
            this.joinEventBtn.setOnClickListener(this);
            this.commentBtn.setOnClickListener(this);
            this.shareBtn.setOnClickListener(this);
            view.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The join, comment and share ids each have their own callback. The root and any other
            // id count as a card tap.
            switch (v.getId()) {
                case R.id.feed_event_action_btn:
                    // Reports the bound position and "event". The listener decides what joining
                    // does.
                    this.listener.onJoinEventClick(this.position, this.feedType);
                    break;
                case R.id.feed_event_comment_btn:
                    this.listener.onCommentClick(this.position, this.feedType);
                    break;
                case R.id.feed_event_share_btn:
                    this.listener.onShareClick(this.position, this.feedType);
                    break;
                default:
                    // Root card taps on events go here.
                    this.listener.onCardClick(this.position, this.feedType);
                    break;
            }
        }
    }

    /**
     * Holder for job cards. It also declares the click interface that every holder in this adapter
     * uses.
     */
    public static class FeedJobHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView companyName;
        int position;
        String feedType;
        ImageView userPhoto;
        TextView userName;
        TextView time;
        TextView jobTitle;
        TextView description;
        TextView commentBtn;
        TextView shareBtn;
        LinearLayout layout;
        FeedViewHolderClicks listener;

        public FeedJobHolder(View view, FeedViewHolderClicks listener, String type) {
            super(view);
            this.feedType = type;
            // The avatar view id in the job layout is alum_detail_profile_img.
            this.userPhoto = (ImageView) view.findViewById(R.id.alum_detail_profile_img);
            this.userName = (TextView) view.findViewById(R.id.feed_job_user_name_txt);
            this.time = (TextView) view.findViewById(R.id.feed_job_time_txt);
            this.jobTitle = (TextView) view.findViewById(R.id.feed_job_title_txt);
            this.description = (TextView) view.findViewById(R.id.feed_job_description_txt);
            this.commentBtn = (TextView) view.findViewById(R.id.feed_job_comment_btn);
            this.shareBtn = (TextView) view.findViewById(R.id.feed_job_share_btn);
            // The root cast requires the job layout's root to be a LinearLayout.
            this.layout = (LinearLayout) view;
            this.commentBtn.setOnClickListener(this);
            this.shareBtn.setOnClickListener(this);
            view.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Comment and share go to their own callbacks; the root and any other id give a card
            // tap.
            switch (v.getId()) {
                case R.id.feed_job_comment_btn:
                    this.listener.onCommentClick(this.position, this.feedType);
                    break;
                case R.id.feed_job_share_btn:
                    this.listener.onShareClick(this.position, this.feedType);
                    break;
                default:
                    this.listener.onCardClick(this.position, this.feedType);
                    break;
            }
        }

        /**
         * Callback contract shared by all five holders. The position is the adapter position the
         * holder was last bound to, and feedType is the string given when the holder was created.
         */
        public interface FeedViewHolderClicks {
            /**
             * Fired for taps on a card's root, or on any registered view whose id has no case of
             * its own.
             */
            void onCardClick(int position, String feedType);

            void onCommentClick(int position, String feedType);

            /**
             * Only FeedEventHolder calls this, from its join button.
             */
            void onJoinEventClick(int position, String feedType);

            void onShareClick(int position, String feedType);
        }
    }

    /**
     * Holder for news cards. Besides the root and the two buttons, it also registers the photo for
     * clicks.
     */
    public static class FeedNewsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        String feedType;
        TextView newsTitle;
        ImageView newsPhoto;
        TextView description;
        TextView commentBtn;
        TextView shareBtn;
        LinearLayout layout;
        FeedJobHolder.FeedViewHolderClicks listener;

        public FeedNewsHolder(View view, FeedJobHolder.FeedViewHolderClicks listener, String type) {
            super(view);
            this.feedType = type;
            this.newsTitle = (TextView) view.findViewById(R.id.feed_news_title_txt);
            this.newsPhoto = (ImageView) view.findViewById(R.id.feed_news_image);
            this.description = (TextView) view.findViewById(R.id.feed_news_description_txt);
            this.commentBtn = (TextView) view.findViewById(R.id.feed_news_comment_btn);
            this.shareBtn = (TextView) view.findViewById(R.id.feed_news_share_btn);
            this.layout = (LinearLayout) view;
            this.commentBtn.setOnClickListener(this);
            this.shareBtn.setOnClickListener(this);
            view.setOnClickListener(this);
            // The photo's id has no case in onClick, so tapping the photo is reported as a card
            // tap.
            this.newsPhoto.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Comment and share go to their own callbacks; the photo, the root and any other id go
            // to onCardClick.
            switch (v.getId()) {
                case R.id.feed_news_comment_btn:
                    this.listener.onCommentClick(this.position, this.feedType);
                    break;
                case R.id.feed_news_share_btn:
                    this.listener.onShareClick(this.position, this.feedType);
                    break;
                default:
                    this.listener.onCardClick(this.position, this.feedType);
                    break;
            }
        }
    }

    /**
     * Names for the view-type numbers that getItemViewType, onCreateViewHolder and
     * onBindViewHolder use.
     */
    private interface FeedViewType {
        /**
         * The six values are distinct and none is 0, which is the default getItemViewType result.
         * These numbers are only compared inside this adapter.
         */
        int ALUM_SPEAK = 4;
        int EMINENT_ALUM = 5;
        int EVENT = 2;
        int JOB = 1;
        int NEWS = 3;
        int STATUS = 6;
    }

    /**
     * Holder for status cards. It reads the alum-speak layout's header views (avatar, name, time)
     * as well as its body views.
     */
    public static class StatusHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        String feedType;
        ImageView userPhoto;
        TextView userName;
        TextView time;
        /**
         * Bound to the layout's title view, which onBindViewHolder hides for status cards.
         */
        TextView eminentAlumTitle;
        ImageView alumSpeakPhoto;
        TextView description;
        TextView commentBtn;
        TextView shareBtn;
        LinearLayout layout;
        FeedJobHolder.FeedViewHolderClicks listener;

        public StatusHolder(View view, FeedJobHolder.FeedViewHolderClicks listener, String type) {
            super(view);
            this.feedType = type;
            // These header ids exist in feed_alum_speak_layout. The alumspeak and eminent cards
            // hide this header row, while status cards show it.
            this.userPhoto = (ImageView) view.findViewById(R.id.feed_alum_speak_profile_img);
            this.userName = (TextView) view.findViewById(R.id.feed_alum_speak_user_name_txt);
            this.time = (TextView) view.findViewById(R.id.feed_alum_speak_time_txt);
            this.eminentAlumTitle = (TextView) view.findViewById(R.id.feed_alum_speak_title_txt);
            this.alumSpeakPhoto = (ImageView) view.findViewById(R.id.feed_alum_speak_image);
            this.description = (TextView) view.findViewById(R.id.feed_alum_speak_description_txt);
            this.commentBtn = (TextView) view.findViewById(R.id.feed_alum_speak_comment_btn);
            this.shareBtn = (TextView) view.findViewById(R.id.feed_alum_speak_share_btn);
            // The root cast requires the shared layout's root to be a LinearLayout.
            this.layout = (LinearLayout) view;
            this.commentBtn.setOnClickListener(this);
            this.shareBtn.setOnClickListener(this);
            view.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Comment and share go to their own callbacks, and the root and any other id give
            // onCardClick with "status".
            switch (v.getId()) {
                case R.id.feed_alum_speak_comment_btn:
                    this.listener.onCommentClick(this.position, this.feedType);
                    break;
                case R.id.feed_alum_speak_share_btn:
                    this.listener.onShareClick(this.position, this.feedType);
                    break;
                default:
                    // Root card taps on status items go here.
                    this.listener.onCardClick(this.position, this.feedType);
                    break;
            }
        }
    }
}
