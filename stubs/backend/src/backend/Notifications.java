// Part of the stand-in for the app's PHP backend (see BackendServer): notifications (notification.php).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import static backend.BackendServer.status;
import static backend.BackendServer.str;
import static backend.BackendServer.wrap;

/**
 * Builds the single getNotification reply from four shared lists. The first is the college's
 * birthdays of today, listed only while updateAt is below startOfToday(). The others are the inbox
 * entries with unread messages, the contact requests in state "sent" to the alum, and the
 * college's events changed after updateAt whose detail is "upcoming". Each list goes into a block
 * with an isavailable flag and a count, and the reply carries a new stamp() as the next cursor.
 */
final class Notifications {
    private final BackendServer backend;

    Notifications(BackendServer backend) {
        this.backend = backend;
        backend.on("notification.php", "getNotification", this::getNotification);
    }

    private static JsonObject block(String countKey, String listKey, JsonArray list) {
        JsonObject block = new JsonObject();
        block.addProperty("isavailable", list.size() > 0 ? "yes" : "no");
        block.addProperty(countKey, String.valueOf(list.size()));
        block.add(listKey, list);
        return block;
    }

    private static JsonObject basicUser(JsonObject alum) {
        return BackendServer.pick(alum, "alumni_id", "first_name", "last_name", "photo");
    }

    private static long startOfToday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * The alum's notifications after the updateAt cursor (a stamp() value; all when absent): the college's
     * birthdays of today, unless already seen today, and its upcoming events stored or changed since; also the
     * unread messages and the pending requests for the alum's personal details. updateAt is the new cursor.
     */
    private JsonObject getNotification(Map<String, String> form) {
        JsonObject me = backend.alum(form.getOrDefault("alumni_id", ""));
        String collegeId = form.getOrDefault("college_id", "");
        if (me == null || !str(me, "college_id").equals(collegeId)) {
            return wrap("response", status("0"));
        }
        String alumniId = str(me, "alumni_id");
        long seen = Long.parseLong(form.getOrDefault("updateAt", "0"));
        JsonObject inner = status("1");
        inner.addProperty("updateAt", backend.stamp());

        JsonArray birthdays = new JsonArray();
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        for (JsonElement element : backend.alumni) {
            JsonObject alum = element.getAsJsonObject();
            if (seen < startOfToday() && str(alum, "college_id").equals(collegeId)
                    && str(alum, "date_of_birth").endsWith("-" + today)) {
                birthdays.add(basicUser(alum));
            }
        }
        JsonArray messages = new JsonArray();
        for (JsonElement entry : Messages.inbox(backend, alumniId)) {
            if (entry.getAsJsonObject().get("unreadcount").getAsInt() > 0) {
                messages.add(entry);
            }
        }
        JsonArray requesters = new JsonArray();
        for (JsonObject request : backend.requests) {
            if (str(request, "friend_id").equals(alumniId) && str(request, "state").equals("sent")) {
                requesters.add(basicUser(backend.alum(str(request, "user_id"))));
            }
        }
        JsonArray events = new JsonArray();
        for (JsonObject event : backend.events) {
            if (str(event, "college_id").equals(collegeId) && Long.parseLong(str(event, "updated_at")) > seen) {
                JsonObject detail = Events.detail(backend, event, alumniId);
                if (str(detail, "event_status").equals("upcoming")) {
                    JsonObject feed = new JsonObject();
                    feed.addProperty("feed_type", "event");
                    feed.addProperty("feed_id", str(event, "event_id"));
                    feed.add("feed_details", detail);
                    events.add(feed);
                }
            }
        }
        JsonObject all = new JsonObject();
        all.add("birthday", block("total", "users", birthdays));
        all.add("message", block("no_of_user", "message", messages));
        all.add("askforcontact", block("no_of_user", "requested_user", requesters));
        all.add("activevent", block("noofactiveevent", "activeeventdetail", events));
        inner.add("all_notification", all);
        return wrap("response", inner);
    }
}
