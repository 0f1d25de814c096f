/*
 * Builds and sends every request from the app to its backend. Each public static method packs its
 * arguments into form parameters under fixed keys and adds an "action" value naming the operation.
 * It then passes them, with a script file name, to the private post helper. post joins that name
 * onto BASE_URL and submits through one shared AsyncHttpClient, so calls return at once and
 * results come back only through the AsyncHttpResponseHandler the caller passed in. Several
 * scripts serve many operations and are told apart only by the action value and the fields sent.
 * Paired new/old methods delegate to private helpers that differ only in the action string they
 * receive.
 */
package com.obverix.reunion.webServices;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obverix.reunion.LoginSignUp.SignUpDataModel;
import com.obverix.reunion.events.EventDetailsDataModel;
import com.obverix.reunion.events.EventPaymentDetailModel;
import com.obverix.reunion.job.JobDetailDataModel;
import com.obverix.reunion.profile.EditProfileDataModel;

/**
 * Has only static members, so callers use it as a set of request builders rather than creating an
 * instance; the base URL, script names and client are the only state, shared by every call.
 */
public class ReUnionWebServices {

	/**
	 * Read once during class initialization, so setting the reunion.base_url system property after
	 * this class has loaded does not change where requests go. post appends script names directly
	 * with no separator, so any override must end with a slash as the default does.
	 */
	private static String BASE_URL =
			System.getProperty("reunion.base_url", "https://backend.example/");

	/**
	 * Script names relative to BASE_URL. The public ones can also be read by other classes; the
	 * private ones are used only by methods in this class.
	 */
	public static final String DATABASE_PAGINATION_PHP = "newdatabase_pagination.php";
	private static final String MEMBERSHIP_PHP = "membershipform.php";
	/**
	 * Not final, unlike most names here, so any class can reassign it. post reads it on each call,
	 * so a reassignment affects every later add, approve and reject request for personal info.
	 */
	public static String PERSONAL_INFO_REQUEST_PHP = "friend_new.php";
	/**
	 * Holds the same script name as NEW_LOCATOR_PHP; getAlumsAroundMe is the method that uses this
	 * constant.
	 */
	public static final String AROUND_ME_PHP = "newlocator_range.php";
	private static final String JOB_PHP = "newjob.php";
	private static final String ALUMNI_PHP = "alumni.php";
	private static final String STATUS_PHP = "status.php";
	private static final String COMMENTS_PHP = "newcomment.php";
	private static final String FEED_PHP = "feed.php";
	/**
	 * Also not final. Every message method reads it when called, so reassigning it redirects all
	 * of them at once.
	 */
	public static String MESSAGES_PHP = "messageapi.php";
	public static final String COLLEGE_PHP = "college.php";
	public static final String DEGREE_PHP = "degree.php";
	public static final String FACEBOOK_PHP = "facebookapi.php";
	public static final String NEW_ALUMNI_PHP = "newalumni.php";
	public static final String NEW_LOCATOR_PHP = "newlocator_range.php";
	public static final String FORGET_PASSWORD_PHP = "forgetpassword.php";
	public static final String EVENT_PHP = "newevent.php";
	public static final String NEW_BATCH_PHP = "newbatch.php";
	private static final String NEW_FEEDBACK_PHP = "newfeedback.php";
	private static final String DONATION_PHP = "donationform.php";
	private static final String NOTIFICATION_PHP = "notification.php";
	private static final String PAYMENT_FORM_PHP = "paymentform.php";

	/**
	 * One client instance shared by every request method, so settings applied to it apply to all
	 * traffic. Its post method only queues the request, and the calling method returns before any
	 * response arrives.
	 */
	private static AsyncHttpClient httpClient = new AsyncHttpClient();

	public static void getCollegeList(String college_id,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "find_colleges");
		post(COLLEGE_PHP, paramslist, basicResponseHandler);
	}

	/**
	 * Narrows the degree list to one college by sending its id alongside the find_degree action on
	 * the degree script.
	 */
	public static void getDegreeList(String collegeId,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "find_degree");
		paramslist.put("college_id", collegeId);
		post(DEGREE_PHP, paramslist, basicResponseHandler);
	}

	public static void SignUp(SignUpDataModel signUpDataModel,
			boolean signUpWithFb, AsyncHttpResponseHandler responseHandler) {
		// Builds the same field set for both sign-up routes. Only the action and the target
		// script, chosen below, depend on signUpWithFb.
		RequestParams requestParams = new RequestParams();
		requestParams.put("college_id", signUpDataModel.getCollege_id());
		requestParams.put("first_name", signUpDataModel.getFirst_name());
		requestParams.put("last_name", signUpDataModel.getLast_name());
		requestParams.put("email_id", signUpDataModel.getEmail_id());
		requestParams.put("password", signUpDataModel.getPassword());
		requestParams.put("mobile_no", signUpDataModel.getMobile_no());
		requestParams.put("photo", signUpDataModel.getPhoto());
		requestParams.put("company", signUpDataModel.getCompany());
		requestParams.put("job_title", signUpDataModel.getJob_title());
		requestParams.put("work_phone_no", signUpDataModel.getWork_phone_no());
		requestParams.put("work_email_id", signUpDataModel.getWork_email_id());
		requestParams.put("college_name", signUpDataModel.getCollege_name());
		// The batch goes as one string joined with a hyphen, so a from-year of 2010 and a to-year
		// of 2014 become "2010-2014". updatebatchYear and updateBatchAndDegree build the field the
		// same way.
		requestParams
				.put("batch", signUpDataModel.getBatch_from_year() + "-"
						+ signUpDataModel.getBatch_to_year());
		requestParams.put("degree", signUpDataModel.getDegree());
		requestParams.put("branch", signUpDataModel.getBranch());
		requestParams.put("is_faculty", signUpDataModel.getIs_faculty());
		requestParams.put("present_past", signUpDataModel.getPresent_past());

		// The Facebook route posts signup_using_fb to FACEBOOK_PHP. Otherwise signup goes to
		// NEW_ALUMNI_PHP, the script that also serves login, profile reads and profile edits here.
		if (signUpWithFb) {
			requestParams.put("action", "signup_using_fb");
			post(FACEBOOK_PHP, requestParams, responseHandler);
		} else {
			requestParams.put("action", "signup");
			post(NEW_ALUMNI_PHP, requestParams, responseHandler);
		}
	}

	public static void LogIn(Boolean loginWithFb, String college_id,
			String email_id, String password,
			AsyncHttpResponseHandler responseHandler) {
		// The credentials go out under the same three keys on both routes; only the action and the
		// script differ.
		RequestParams requestParams = new RequestParams();
		requestParams.put("college_id", college_id);
		requestParams.put("email_id", email_id);
		requestParams.put("password", password);
		// loginWithFb is a boxed Boolean, so passing null throws NullPointerException when it is
		// unboxed here, before any request is sent.
		if (loginWithFb) {
			requestParams.put("action", "login_using_fb");
			post(FACEBOOK_PHP, requestParams, responseHandler);
		} else {
			requestParams.put("action", "login");
			post(NEW_ALUMNI_PHP, requestParams, responseHandler);
		}
	}

	/* For Events */

	public static void getEventType(String college_id,
			AsyncHttpResponseHandler responseHandler) {
		// Asks the event script for the event types of one college; no alumni id is needed for
		// this lookup.
		RequestParams requestParams = new RequestParams();
		requestParams.put("college_id", college_id);
		requestParams.put("action", "get_event_type");
		post(EVENT_PHP, requestParams, responseHandler);
	}

	public static void getNewCompletedEvents(String alumniId,
			String college_id, String eventId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {

		// Newer and older completed events share getCompletedEvents and differ only in the action
		// string passed through to it.
		getCompletedEvents(alumniId, "get_new_event_completed", college_id,
				eventId, limit, basicResponseHandler);
	}

	public static void getOldCompletedEvents(String alumniId,
			String college_id, String eventId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {

		getCompletedEvents(alumniId, "get_old_event_completed", college_id,
				eventId, limit, basicResponseHandler);
	}

	/**
	 * Builds the completed-events query. The action is whichever string the public wrapper chose,
	 * and limit is sent unchanged as text.
	 */
	private static void getCompletedEvents(String alumniId, String action,
			String college_id, String eventId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {

		RequestParams paramslist = new RequestParams();
		paramslist.put("action", action);
		paramslist.put("college_id", college_id);
		paramslist.put("limit", limit);
		paramslist.put("alumni_id", alumniId);

		// event_id is sent only when non-empty: passing "" leaves the key out, while passing "42"
		// adds event_id=42. A null eventId throws NullPointerException here instead of being
		// skipped.
		if (eventId.length() > 0) {
			paramslist.put("event_id", eventId);
		}

		post(EVENT_PHP, paramslist, basicResponseHandler);
	}

	public static void getNewUpComingEvents(String alumniId, String college_id,
			String eventId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Newer and older upcoming events share getUpComingEvents and differ only in the action
		// string.
		getUpComingEvents(alumniId, "get_new_event_upcoming", college_id,
				eventId, limit, basicResponseHandler);
	}

	public static void getOldUpComingEvents(String alumniId, String college_id,
			String eventId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {
		getUpComingEvents(alumniId, "get_old_event_upcoming", college_id,
				eventId, limit, basicResponseHandler);
	}

	private static void getUpComingEvents(String alumniId, String action,
			String college_id, String eventId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {

		RequestParams paramslist = new RequestParams();
		paramslist.put("action", action);
		paramslist.put("alumni_id", alumniId);
		paramslist.put("college_id", college_id);
		paramslist.put("limit", limit);

		// Follows the same optional-anchor rule as getCompletedEvents: an empty eventId omits
		// event_id, and null fails with NullPointerException.
		if (eventId.length() > 0) {
			paramslist.put("event_id", eventId);
		}
		post(EVENT_PHP, paramslist, basicResponseHandler);
	}

	public static void get_my_events(String college_id, String alumni_id,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Lists the events tied to one alumnus in one college, with no paging or anchor fields.
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", "get_my_event");
		paramslist.put("alumni_id", alumni_id);
		post(EVENT_PHP, paramslist, basicResponseHandler);

	}

	public static void getSearchEvents(String college_id, String alumni_id,
			String searchText, AsyncHttpResponseHandler basicResponseHandler) {
		// Sends the search text unchanged together with the alumni id; no trimming or empty check
		// is done here.
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", "search_event");
		paramslist.put("search_text", searchText);
		paramslist.put("alumni_id", alumni_id);
		post(EVENT_PHP, paramslist, basicResponseHandler);
	}

	public static void postNewEvent(String college_id, String alumni_id,
			EventDetailsDataModel eventDetailsDataModel,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Copies the event model field by field. Only the first photo getter is used, sent under
		// the photo key, and the event type id goes out as eventtype_id.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "add_event");
		paramslist.put("college_id", college_id);
		paramslist.put("event_name", eventDetailsDataModel.getevent_name());
		paramslist.put("alumni_id", alumni_id);
		paramslist.put("venue", eventDetailsDataModel.getvenue());
		paramslist.put("contact_no", eventDetailsDataModel.getcontact_no());
		paramslist.put("event_created_by",
				eventDetailsDataModel.getevent_created_by());
		paramslist.put("charges", eventDetailsDataModel.getcharges());
		paramslist.put("date_time", eventDetailsDataModel.getdate_time());
		paramslist.put("event_description",
				eventDetailsDataModel.getevent_description());
		paramslist.put("photo", eventDetailsDataModel.getevent_photo1());
		paramslist.put("city", eventDetailsDataModel.getCity());
		paramslist.put("eventtype_id",
				eventDetailsDataModel.getEvent_type_id());
		post(EVENT_PHP, paramslist, basicResponseHandler);
	}

	public static void updateEvent(String college_id, String alumni_id,
			String event_id, EventDetailsDataModel eventDetailsDataModel,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Sends the same fields as postNewEvent, plus event_id taken from the parameter rather
		// than the model, under the update_my_event action. Keep the two field lists in step when
		// adding a field.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "update_my_event");
		paramslist.put("college_id", college_id);
		paramslist.put("event_name", eventDetailsDataModel.getevent_name());
		paramslist.put("alumni_id", alumni_id);
		paramslist.put("event_id", event_id);
		paramslist.put("venue", eventDetailsDataModel.getvenue());
		paramslist.put("contact_no", eventDetailsDataModel.getcontact_no());
		paramslist.put("event_created_by",
				eventDetailsDataModel.getevent_created_by());
		paramslist.put("charges", eventDetailsDataModel.getcharges());
		paramslist.put("date_time", eventDetailsDataModel.getdate_time());
		paramslist.put("event_description",
				eventDetailsDataModel.getevent_description());
		paramslist.put("photo", eventDetailsDataModel.getevent_photo1());
		paramslist.put("city", eventDetailsDataModel.getCity());
		paramslist.put("eventtype_id",
				eventDetailsDataModel.getEvent_type_id());

		post(EVENT_PHP, paramslist, basicResponseHandler);
	}

	public static void deleteEvent(String college_id, String alumni_id,
			String event_id, AsyncHttpResponseHandler basicResponseHandler) {
		// Deletes one event by id. The alumni id is sent as well, so the request names both the
		// event and the alumnus.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "delete_my_event");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumni_id);
		paramslist.put("event_id", event_id);
		post(EVENT_PHP, paramslist, basicResponseHandler);
	}

	public static void joinEvent(String college_id, String alumni_id,
			String event_id, int noOfMemberComing,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "register_event");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumni_id);
		paramslist.put("event_id", event_id);
		// The count goes through the int overload of put, so it travels as decimal text such as
		// "3".
		paramslist.put("no_of_member_coming", noOfMemberComing);
		post(EVENT_PHP, paramslist, basicResponseHandler);
	}

	public static void getMyBatchAlums(String college_id, String alumni_id,
			String start, String end,
			AsyncHttpResponseHandler responseHandler) {
		// Pages through the user's batch with start and end sent as given. No range checking is
		// done here, so the caller decides what the two values mean and keeps them consistent
		// between pages.
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", "my_batch");
		paramslist.put("alumni_id", alumni_id);
		paramslist.put("start", start);
		paramslist.put("end", end);
		post(NEW_BATCH_PHP, paramslist, responseHandler);
	}

	public static void searchAlumniInMyBatchAlums(String college_id,
			String alumni_id, String SearchText,
			AsyncHttpResponseHandler responseHandler) {
		// Searches within the user's batch. Unlike getMyBatchAlums, it sends no start or end, so
		// the request carries no paging fields.
		RequestParams requestParams = new RequestParams();
		requestParams.put("college_id", college_id);
		requestParams.put("alumni_id", alumni_id);
		requestParams.put("search_text", SearchText);
		requestParams.put("action", "search_batch");
		post(NEW_BATCH_PHP, requestParams, responseHandler);
	}

	public static void checkForNewAlumniInMyBatchAlums(String college_id,
			String alumni_id, String lastAlumniId,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("college_id", college_id);
		requestParams.put("alumni_id", alumni_id);
		requestParams.put("next_id", lastAlumniId);
		// Asks for alumni beyond lastAlumniId, which is sent as next_id, with end fixed at "1" on
		// every call. checkForNewAlumniInAllAlums does the same against the database pagination
		// script.
		requestParams.put("end", "1");
		requestParams.put("action", "get_new_batch");
		post(NEW_BATCH_PHP, requestParams, responseHandler);
	}

	public static void getAllAlums(String college_id, String alumni_id,
			String start, String end,
			AsyncHttpResponseHandler responseHandler) {
		// Uses the same paging fields as getMyBatchAlums, but on the database pagination script
		// with the get_database action.
		RequestParams requestParams = new RequestParams();
		requestParams.put("college_id", college_id);
		requestParams.put("alumni_id", alumni_id);
		requestParams.put("start", start);
		requestParams.put("end", end);
		requestParams.put("action", "get_database");
		post(DATABASE_PAGINATION_PHP, requestParams, responseHandler);
	}

	public static void searchAlumniInAllAlums(String college_id,
			String alumni_id, String SearchText,
			AsyncHttpResponseHandler responseHandler) {
		// Searches the whole database with the search_database action and, like the batch search,
		// sends no paging fields.
		RequestParams requestParams = new RequestParams();
		requestParams.put("college_id", college_id);
		requestParams.put("alumni_id", alumni_id);
		requestParams.put("search_text", SearchText);
		requestParams.put("action", "search_database");
		post(DATABASE_PAGINATION_PHP, requestParams, responseHandler);
	}

	public static void checkForNewAlumniInAllAlums(String college_id,
			String alumni_id, String lastAlumniId,
			AsyncHttpResponseHandler responseHandler) {
		// Mirrors checkForNewAlumniInMyBatchAlums, with end again fixed at "1", but uses the
		// get_new_database action on the pagination script.
		RequestParams requestParams = new RequestParams();
		requestParams.put("college_id", college_id);
		requestParams.put("alumni_id", alumni_id);
		requestParams.put("next_id", lastAlumniId);
		requestParams.put("end", "1");
		requestParams.put("action", "get_new_database");
		post(DATABASE_PAGINATION_PHP, requestParams, responseHandler);
	}

	public static void getAlumsAroundMe(String college_id, String alumni_id,
			String current_lat, String current_log, String start, String limit,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {

		// Latitude and longitude arrive as strings and are sent unchanged under current_lat and
		// current_log, together with start and limit for paging.
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", "get_alumni");
		paramslist.put("alumni_id", alumni_id);
		paramslist.put("current_lat", current_lat);
		paramslist.put("current_log", current_log);
		paramslist.put("start", start);
		paramslist.put("limit", limit);
		post(AROUND_ME_PHP, paramslist, asyncHttpResponseHandler);
	}

	/* For Send Request For Personal Information */

	public static void sendRequestForPersonalInfo(String college_id,
			String id, String friend_id,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Posts add_friend with id sent as user_id and friend_id naming the other alumnus. The
		// approve and reject helpers further down use the same script and the same key pair.
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", "add_friend");
		paramslist.put("user_id", id);
		paramslist.put("friend_id", friend_id);
		post(PERSONAL_INFO_REQUEST_PHP, paramslist, basicResponseHandler);
	}

	/* For My Jobs Category */

	public static void postNewJob(String college_id, String alumni_id,
			JobDetailDataModel jobDetailDataModel,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Copies the job model field by field under the add_job action. Unlike updateMyJob, it
		// sends no job_id and no contact_no.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "add_job");

		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumni_id);

		paramslist.put("job_title", jobDetailDataModel.getjob_title());
		paramslist.put("job_description",
				jobDetailDataModel.getjob_description());
		paramslist.put("job_location",
				jobDetailDataModel.getjob_location());
		paramslist.put("company_name",
				jobDetailDataModel.getcompany_name());
		paramslist.put("open_close", jobDetailDataModel.getOpen_close());
		paramslist.put("job_type", jobDetailDataModel.getJob_type());
		paramslist.put("contact_mail_id",
				jobDetailDataModel.getcontact_mail_id());
		paramslist.put("city", jobDetailDataModel.getCity());

		post(JOB_PHP, paramslist, basicResponseHandler);
	}

	public static void getNewJobs(String college_id, String alumniId,
			String jobId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {

		// Newer and older jobs share getJobs, which differs between them only in the action
		// string.
		getJobs(college_id, alumniId, jobId, limit, "get_new_job",
				basicResponseHandler);
	}

	public static void getOldJobs(String college_id, String alumniId,
			String jobId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {

		getJobs(college_id, alumniId, jobId, limit, "get_old_job",
				basicResponseHandler);
	}

	private static void getJobs(String college_id, String alumniId,
			String jobId, String limit, String action,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", action);
		paramslist.put("alumni_id", alumniId);
		paramslist.put("limit", limit);
		// job_id follows the same rule as event_id in the event helpers: omitted when empty,
		// NullPointerException when null.
		if (jobId.length() > 0) {
			paramslist.put("job_id", jobId);
		}

		post(JOB_PHP, paramslist, basicResponseHandler);
	}

	public static void searchJobs(String college_id, String searchText,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Searches jobs by text within a college. Unlike the event search, it sends no alumni id.
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", "search_job");
		paramslist.put("search_text", searchText);
		post(JOB_PHP, paramslist, basicResponseHandler);
	}

	public static void getMyJobs(String college_id, String alumniId,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Lists the jobs linked to one alumnus, with no paging fields.
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", "get_my_job");
		paramslist.put("alumni_id", alumniId);
		post(JOB_PHP, paramslist, basicResponseHandler);
	}

	public static void deleteMyJob(String college_id, String alumniId,
			String jobId, AsyncHttpResponseHandler basicResponseHandler) {
		// Deletes one job. It sends both the alumni id and the job id, the same pairing
		// deleteEvent uses.
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", "delete_my_job");
		paramslist.put("alumni_id", alumniId);
		paramslist.put("job_id", jobId);
		post(JOB_PHP, paramslist, basicResponseHandler);
	}

	public static void updateMyJob(String college_id, String alumni_id,
			JobDetailDataModel jobDetailDataModel,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "update_my_job");

		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumni_id);
		// The job id comes from the model itself, unlike updateEvent, which takes it as a separate
		// argument. The model must therefore carry the id of an existing job.
		paramslist.put("job_id", jobDetailDataModel.getjob_id());
		paramslist.put("job_title", jobDetailDataModel.getjob_title());
		paramslist.put("job_description",
				jobDetailDataModel.getjob_description());
		paramslist.put("job_location",
				jobDetailDataModel.getjob_location());
		paramslist.put("contact_no", jobDetailDataModel.getcontact_no());
		paramslist.put("company_name", jobDetailDataModel.getcompany_name());
		paramslist.put("open_close", jobDetailDataModel.getOpen_close());
		paramslist.put("job_type", jobDetailDataModel.getJob_type());
		paramslist.put("city", jobDetailDataModel.getCity());
		paramslist.put("contact_mail_id",
				jobDetailDataModel.getcontact_mail_id());

		post(JOB_PHP, paramslist, basicResponseHandler);
	}

	/* For ProFile Details */

	public static void getProfile(String college_id, String alumniId,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Reads one alumnus's profile from the alumni script under the profile_information action.
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("action", "profile_information");
		paramslist.put("alumni_id", alumniId);
		post(NEW_ALUMNI_PHP, paramslist, basicResponseHandler);
	}

	/* For Feeds Category */

	public static void getNewFeeds(String alumniId, String college_id,
			String feedId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Newer feeds go through getFeeds with an optional feed_id anchor. Older feeds do not
		// share that helper and page by update time instead.
		getFeeds("get_new_feed", alumniId, college_id, feedId, limit,
				basicResponseHandler);
	}

	public static void getOldFeeds(String alumniId, String college_id,
			String updatedAt, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "get_old_feed");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumniId);
		// limit is sent under the key end, as in getFeeds. The updatedAt argument follows under
		// the key updateAt, and no feed_id is sent on this path.
		paramslist.put("end", limit);
		paramslist.put("updateAt", updatedAt);
		post(FEED_PHP, paramslist, basicResponseHandler);
	}

	private static void getFeeds(String action, String alumniId,
			String college_id, String feedId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {

		RequestParams paramslist = new RequestParams();
		paramslist.put("action", action);
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumniId);
		// The page size goes under the key end, not limit, unlike the event and job helpers.
		paramslist.put("end", limit);
		// feed_id is added only for a non-empty feedId, so "" requests without an anchor. A null
		// feedId throws NullPointerException.
		if (feedId.length() > 0) {
			paramslist.put("feed_id", feedId);
		}
		post(FEED_PHP, paramslist, basicResponseHandler);
	}

	/* For Messages Category */

	public static void getMessages(String college_id, String userId,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Lists one user's messages. The user id is sent as alumni_id, unlike sendMessage, which
		// uses user_id.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "my_message");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", userId);
		post(MESSAGES_PHP, paramslist, basicResponseHandler);
	}

	public static void getLatestConversation(String college_id, String userId,
			String friendId, AsyncHttpResponseHandler basicResponseHandler) {
		// Fetches the conversation between userId and friendId with no message anchor. The new and
		// old variants below add message_id.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "get_conversation");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", userId);
		paramslist.put("friend_id", friendId);
		post(MESSAGES_PHP, paramslist, basicResponseHandler);
	}

	public static void getNewConversation(String college_id, String userId,
			String friendId, String messageId,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Adds message_id as the anchor. It is always sent, with no empty check, unlike the feed
		// and event anchors.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "get_new_conversation");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", userId);
		paramslist.put("friend_id", friendId);
		paramslist.put("message_id", messageId);
		post(MESSAGES_PHP, paramslist, basicResponseHandler);
	}

	public static void getOldConversation(String college_id, String userId,
			String friendId, String messageId,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Sends the same fields as getNewConversation; only the action differs.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "get_old_conversation");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", userId);
		paramslist.put("message_id", messageId);
		paramslist.put("friend_id", friendId);
		post(MESSAGES_PHP, paramslist, basicResponseHandler);
	}

	public static void sendMessage(String college_id, String userId,
			String friendId, String message,
			AsyncHttpResponseHandler basicResponseHandler) {
		// The sender goes under user_id here, while the read methods above use alumni_id for the
		// same person. type is always "message".
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "sent_message");
		paramslist.put("college_id", college_id);
		paramslist.put("user_id", userId);
		paramslist.put("friend_id", friendId);
		paramslist.put("message", message);
		paramslist.put("type", "message");
		post(MESSAGES_PHP, paramslist, basicResponseHandler);
	}

	public static void sendBirthdayMessage(String college_id, String userId,
			String friendId, String message,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Makes the same request as sendMessage with one extra field, wish set to "1"; everything
		// else, including type, is identical.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "sent_message");
		paramslist.put("college_id", college_id);
		paramslist.put("user_id", userId);
		paramslist.put("friend_id", friendId);
		paramslist.put("message", message);
		paramslist.put("type", "message");
		paramslist.put("wish", "1");
		post(MESSAGES_PHP, paramslist, basicResponseHandler);
	}

	/* Comments */

	public static void getComments(String college_id, String commentOnType,
			String commentOnId, AsyncHttpResponseHandler basicResponseHandler) {
		// commentOnType and commentOnId together name the item whose comments are wanted. Both are
		// sent as given.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "get_comment");
		paramslist.put("college_id", college_id);
		paramslist.put("comment_on_type", commentOnType);
		paramslist.put("comment_on_id", commentOnId);
		post(COMMENTS_PHP, paramslist, basicResponseHandler);
	}

	public static void postComment(String college_id, String alumId,
			String commentOnType, String commentOnId, String comment,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Adds a comment under the add_comment action. It uses the same type and id pair as
		// getComments, plus the alumni id and the comment text.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "add_comment");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumId);
		paramslist.put("comment_on_type", commentOnType);
		paramslist.put("comment_on_id", commentOnId);
		paramslist.put("comment", comment);
		post(COMMENTS_PHP, paramslist, basicResponseHandler);
	}

	/* For Status */

	public static void postStatus(String college_id, String alumId,
			String createdBy, String statusDescription, String photo,
			AsyncHttpResponseHandler basicResponseHandler) {
		// The photo argument is sent as a plain string field, in the same way as the other text
		// fields.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "add_status");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumId);
		paramslist.put("status_description", statusDescription);
		paramslist.put("created_by", createdBy);
		paramslist.put("photo", photo);
		post(STATUS_PHP, paramslist, basicResponseHandler);
	}

	/* For Activity Category */

	public static void getNewActivity(String college_id, String alumId,
			String feedId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Activity is read from the feed script, not a separate one, using its own new and old
		// actions through getActivity.
		getActivity(college_id, alumId, "get_new_my_activity", feedId, limit,
				basicResponseHandler);
	}

	public static void getOldActivity(String college_id, String alumId,
			String feedId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {
		getActivity(college_id, alumId, "get_old_my_activity", feedId, limit,
				basicResponseHandler);
	}

	private static void getActivity(String college_id, String alumId,
			String action, String feedId, String limit,
			AsyncHttpResponseHandler basicResponseHandler) {

		RequestParams paramslist = new RequestParams();
		paramslist.put("action", action);
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumId);

		// This check behaves the same as the length checks elsewhere: only an empty feedId omits
		// feed_id, and a null one throws NullPointerException.
		if (!feedId.equalsIgnoreCase("")) {
			paramslist.put("feed_id", feedId);
		}

		// The page size goes under end, matching getFeeds, so both feed-script paths use the same
		// key.
		paramslist.put("end", limit);

		post(FEED_PHP, paramslist, basicResponseHandler);
	}

	/* For Edit Profile */

	public static void updatebatchYear(String college_id, String alumId,
			String fromYear, String toYear,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumId);
		paramslist.put("action", "update_batch");
		// Both years are Strings joined as "from-to". A null year becomes the text "null", as in
		// "null-2014", rather than failing.
		paramslist.put("batch", fromYear + "-" + toYear);
		post(NEW_ALUMNI_PHP, paramslist, basicResponseHandler);
	}

	public static void updateDegree(String college_id, String alumId,
			String degree, AsyncHttpResponseHandler basicResponseHandler) {
		// Updates only the degree, under the update_degree action. updateBatchAndDegree sends
		// degree and batch together in one request.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "update_degree");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumId);
		paramslist.put("degree", degree);
		post(NEW_ALUMNI_PHP, paramslist, basicResponseHandler);
	}

	public static void updateBatchAndDegree(String college_id, String alumId,
			String degree, String fromYear, String toYear,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumId);
		paramslist.put("action", "update_batch_degree");
		paramslist.put("degree", degree);
		// Builds the batch the same way as updatebatchYear, so both methods send the same batch
		// format.
		paramslist.put("batch", fromYear + "-" + toYear);
		post(NEW_ALUMNI_PHP, paramslist, basicResponseHandler);
	}

	public static void updateProfile(String college_id, String alumId,
			EditProfileDataModel dataModel,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Sends the whole edit model in one request, so every field listed here is sent on each
		// save. A new profile field needs both a model getter and a put here.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "edit_profile_information");
		paramslist.put("college_id", college_id);
		paramslist.put("alumni_id", alumId);
		paramslist.put("first_name", dataModel.getfirst_name());
		paramslist.put("last_name", dataModel.getlast_name());
		paramslist.put("photo", dataModel.getphoto());
		paramslist.put("company", dataModel.getcompany());
		paramslist.put("job_title", dataModel.getjob_title());
		paramslist.put("mobile_no", dataModel.getmobile_no());
		paramslist.put("work_phone_no", dataModel.getwork_phone_no());
		paramslist.put("work_email_id", dataModel.getwork_email_id());
		paramslist.put("address", dataModel.getaddress());
		paramslist.put("work_address", dataModel.getwork_address());
		paramslist.put("gender", dataModel.getgender());
		paramslist.put("marital_status", dataModel.getmarital_status());
		paramslist.put("date_of_birth", dataModel.getdate_of_birth());
		paramslist.put("info", dataModel.getInfo());
		paramslist.put("facebook", dataModel.getFacebook());
		paramslist.put("twitter", dataModel.getTwitter());
		paramslist.put("instagram", dataModel.getInstagram());
		paramslist.put("child", dataModel.getChild());

		post(NEW_ALUMNI_PHP, paramslist, basicResponseHandler);
	}

	public static void deleteChild(String collegeId, String childId,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Removes one child entry by its id. Unlike most profile calls, it sends no alumni id.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "delete_child");
		paramslist.put("college_id", collegeId);
		paramslist.put("child_id", childId);
		post(NEW_ALUMNI_PHP, paramslist, basicResponseHandler);
	}

	/* For Report a Problem */

	public static void reportIssue(String collegeId, String alumniId,
			String subject, String message,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Files a report under the add_feedback action. Subject and message are sent as given.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "add_feedback");
		paramslist.put("college_id", collegeId);
		paramslist.put("alumni_id", alumniId);
		paramslist.put("subject", subject);
		paramslist.put("message", message);
		post(NEW_FEEDBACK_PHP, paramslist, basicResponseHandler);
	}

	/* For Change Password */

	public static void changePassword(String collegeId, String alumniId,
			String emailId, String oldPassword, String newPassword,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Old and new passwords are sent together, with the email and alumni id, in one
		// change_password request.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "change_password");
		paramslist.put("college_id", collegeId);
		paramslist.put("alumni_id", alumniId);
		paramslist.put("email_id", emailId);
		paramslist.put("old_password", oldPassword);
		paramslist.put("new_password", newPassword);
		post(NEW_ALUMNI_PHP, paramslist, basicResponseHandler);
	}

	/* For Notification */

	public static void getNotifications(String collegeId, String alumniId,
			String updateAt, AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "getNotification");
		paramslist.put("college_id", collegeId);
		paramslist.put("alumni_id", alumniId);
		// updateAt is optional: an empty string leaves it out, so the request then carries no time
		// field, while null throws NullPointerException.
		if (!updateAt.equalsIgnoreCase("")) {
			paramslist.put("updateAt", updateAt);
		}
		post(NOTIFICATION_PHP, paramslist, basicResponseHandler);
	}

	public static void acceptPersonalDetailRequest(String collegeId,
			String alumniId, String friendId,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Accept and decline share one helper and differ only in the action, approved_friend or
		// reject_friend.
		responedOfPersonalDetailRequest(collegeId, alumniId, friendId,
				"approved_friend", basicResponseHandler);
	}

	public static void declinePersonalDetailRequest(String collegeId,
			String alumniId, String friendId,
			AsyncHttpResponseHandler basicResponseHandler) {
		responedOfPersonalDetailRequest(collegeId, alumniId, friendId,
				"reject_friend", basicResponseHandler);
	}

	private static void responedOfPersonalDetailRequest(String collegeId,
			String alumniId, String friendId, String action,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", action);
		paramslist.put("college_id", collegeId);
		// alumniId goes under user_id, the same key name that sendRequestForPersonalInfo uses.
		paramslist.put("user_id", alumniId);
		paramslist.put("friend_id", friendId);
		post(PERSONAL_INFO_REQUEST_PHP, paramslist, basicResponseHandler);
	}

	/* For Payment Url */

	public static void getEventPaymentUrl(EventPaymentDetailModel data,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "add_form");
		// Every value comes from the payment model, including the college and user ids. The
		// amounts are sent as provided, with no check here that total_amount equals ticket_price
		// times number_of_tickets.
		paramslist.put("college_id", data.getCollege_id());
		paramslist.put("user_id", data.getUser_id());
		paramslist.put("event_id", data.getEvent_id());
		paramslist.put("order_id", data.getOrder_id());
		paramslist.put("cust_name", data.getCust_name());
		paramslist.put("ticket_price", data.getTicket_price());
		paramslist.put("number_of_tickets", data.getNumber_of_tickets());
		paramslist.put("total_amount", data.getTotal_amount());

		post(PAYMENT_FORM_PHP, paramslist, basicResponseHandler);
	}

	public static void getDonationPaymentUrl(String collegeId, String alumniId,
			String oderId, String alumniName, String alumniAddress,
			String emailAddress, String totalAmount,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		// Uses the same add_form action name as the event and membership payments. Only the target
		// script decides which form is created.
		paramslist.put("action", "add_form");
		paramslist.put("college_id", collegeId);
		paramslist.put("user_id", alumniId);
		paramslist.put("order_id", oderId);
		paramslist.put("cust_name", alumniName);
		paramslist.put("total_amount", totalAmount);

		post(DONATION_PHP, paramslist, basicResponseHandler);
	}

	/* For Membership */
	public static void getMembershipPaymentUrl(String collegeId,
			String alumniId, String oderId, String alumniName,
			String alumniAddress, String emailAddress, String totalAmount,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Sends the same field set and action as getDonationPaymentUrl. Only the target script
		// differs, so the script name alone separates a membership payment from a donation.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "add_form");
		paramslist.put("college_id", collegeId);
		paramslist.put("user_id", alumniId);
		paramslist.put("order_id", oderId);
		paramslist.put("cust_name", alumniName);
		paramslist.put("total_amount", totalAmount);

		post(MEMBERSHIP_PHP, paramslist, basicResponseHandler);
	}

	public static void getMembershipCharges(String collegeId,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		// Reads the membership amount from the college script, the same script that serves the
		// college list.
		paramslist.put("action", "college_membership_amount");
		paramslist.put("college_id", collegeId);
		post(COLLEGE_PHP, paramslist, basicResponseHandler);
	}

	public static void getMembershipStatus(String collegeId, String alumniId,
			AsyncHttpResponseHandler basicResponseHandler) {
		// Checks one alumnus's membership on ALUMNI_PHP, a different script from NEW_ALUMNI_PHP,
		// which handles login and profiles.
		RequestParams paramslist = new RequestParams();
		paramslist.put("action", "get_membership");
		paramslist.put("college_id", collegeId);
		paramslist.put("alumni_id", alumniId);
		post(ALUMNI_PHP, paramslist, basicResponseHandler);
	}

	/* For Forget Password */

	public static void forgetPassword(String collegeId, String emailId,
			AsyncHttpResponseHandler basicResponseHandler) {
		RequestParams paramslist = new RequestParams();
		// Asks the forget-password script to send a link for the given email within one college.
		// No password is sent.
		paramslist.put("action", "send_link");
		paramslist.put("email_id", emailId);
		paramslist.put("college_id", collegeId);
		post(FORGET_PASSWORD_PHP, paramslist, basicResponseHandler);
	}

	private static void post(String apiNameUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		// Plain string concatenation: with BASE_URL "base/" and apiNameUrl "newevent.php", the URL
		// is "base/newevent.php". No slash is inserted, so a base without a trailing slash yields
		// a malformed address.
		String absoluteUrl = BASE_URL + apiNameUrl;
		// Returns as soon as the request is queued. Success and failure reach the caller only
		// through responseHandler, so none of the methods here return a result.
		httpClient.post(absoluteUrl, params, responseHandler);
	}
}
