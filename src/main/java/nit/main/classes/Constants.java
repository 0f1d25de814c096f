/*
 * Holds the shared keys, codes and fixed strings the app looks up by name: request codes for
 * picking, camera and cropping, codes telling a screen where it was opened from, JSON and
 * preference key names, date patterns, navigation tags with their positions, and page URLs.
 * Because it is an interface, every field is implicitly public, static and final, so each is a
 * compile-time constant.
 */
package nit.main.classes;

public interface Constants {

    String SHARE_APP_URL = "market://details?id=nit.main.classes";
    /**
     * Request codes for picker, camera and crop results are 0, 2 and 3, distinct from one another
     * so a single result handler can tell them apart.
     */
    int PICKER_ACTIVITY = 0;
    int CAMERA_ACTIVITY = 2;
    int CROP_ACTIVITY = 3;
    /**
     * The job origin codes 1 to 4 reuse the same numbers as the event origin codes below, so a
     * value only has meaning together with the group it came from.
     */
    int FROM_ALL_JOBS = 1;
    int FROM_MY_JOBS = 2;
    int FROM_EDIT_JOB = 3;
    int FROM_VIEW_JOB = 4;
    int FROM_UPCOMING_EVENTS = 1;
    int FROM_PAST_EVENTS = 2;
    int FROM_MY_EVENTS = 3;
    int FROM_EDIT_EVENTS = 4;
    int FROM_SEARCHED_EVENTS = 5;
    String STATUS_CODE = "status_code";
    String ON_FAILUER_MSG = "Connection Error";
    String DATA = "data";
    String ID = "id";
    String FIRST_NAME = "first_name";
    String LAST_NAME = "last_name";
    /**
     * General dates and timestamps are day-first, while the job pattern is year-first, so a job
     * timestamp string must be parsed with the job pattern and not the general one.
     */
    String DATE_FORMAT = "dd-MM-yyyy";
    String DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";
    String DATE_TIME_FORMAT_IN_JOB = "yyyy-MM-dd HH:mm:ss";
    String COLLAGE_RESPONSE = "college_responce";
    String DEGREE_RESPONSE = "degree_responce";
    String COLLEGE_ID = "college_id";
    String COLLEGE_NAME = "college_name";
    String COLLEGE_PHOTO = "college_photo";
    String DEGREE_NAME = "degree_name";
    String DEGREE_ID = "degree_id";
    String BRANCH_ID = "branch_id";
    String BRANCH_NAME = "branch_name";
    //page nav constants
    String TAG_FEED = "FEED";
    String TAG_PROFILE = "MyProfile";
    String TAG_EVENTS = "Events";
    String TAG_ALUMS = "Alums";
    String TAG_JOBS = "Jobs";
    String TAG_PAYMENT = "Payment";
    String TAG_MESSAGES = "Messages";
    String TAG_NOTIFICATION = "Notification";
    String TAG_ASK_PERSONAL_DETAIL = "AskPersonalDetail";
    int POS_PROFILE = 1;
    int POS_FEED = 2;
    int POS_EVENTS = 3;
    int POS_JOBS = 4;
    int POS_ALUMS = 5;
    int POS_PAYMENT = 6;
    int POS_LOGOUT = 7;
    /**
     * Notifications, messages and the personal-detail page get negative positions, which keeps
     * them apart from the positive positions 1 to 7.
     */
    int POS_NOTIFICATIOS = -2;
    int POS_MESSAGES = -1;
    int POS_ASK_PERSONAL_DETAIL = -3;
    //personal detail
    String ALUM_FIRST_NAME = "alumFirstName";
    String ALUM_LAST_NAME = "alumLastName";
    String ALUM_PROFILE_PICTURE = "photo";
    String KEY_ASK_FOR_CONTACT_DETAIL = "askforcontact";
    String MEMBERSHIP_NO = "membershipno";
    String KEY_BIRTHDAY = "birthday";
    String FROM = "from";
    String ALUM_EMAIL_ID = "email_id";
    String COMING_FROM = "comingFrom";
    /**
     * Held as a string, unlike the integer origin codes above.
     */
    String COMNG_FRM_MY_PROFILE = "4";
    String ABOUT_US_URL = "http://portal.example/about.html";
    String TERMS_URL = "http://portal.example/terms-of-use.php";
    String PRIVACY_POLICY_URL = "http://portal.example/privacy-policy.php";
    String DEGREE_DETAIL = "degree_detail";
    String BRANCH_DETAIL = "branch_detail";
    String COLLEGE_DETAIL = "college_detail";
    //app link
    String APP_LINK = "https://play.google.com/store/apps/details?id=nit.main.classes";
    //Notifications and events
    String LAST_NOTIFICATION_VIEWED_TIME = "lastNotificationViewedTime";
    String NOTIFICATION_COUNT_UPDATION_TIME = "notificationCountUpdationTime";
    String NUM_OFTIMES_APP_OPENED = "NumberOfTimesAddOpened";
    String INVALIDATE_UP_COMNG_EVNTS = "invalidateUpcomingEvents";
    String INVALIDATE_PAST_EVNTS = "invalidatePastEvents";
    String INVALIDATE_MY_EVNTS = "invalidateMyEvents";
    //payment getway url
    String CCAVENUE_URL = "http://portal.example/payment/dataFrom.php";
    //Friend request status.
    String FRND_RQST_STATUS_ON_APPROVAL = "onApproval";
    String FRND_RQST_SENT = "1~sent";
    String FRND_RQST_APPROVED = "2~approved";
    String KEY_MESSAGE = "message";
    String KEY_ACTIVE_EVENT = "activevent";
    String EVNET_TYPE_COMPLETED = "completed";
}
