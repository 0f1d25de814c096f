// Part of the stand-in for the app's PHP backend (see BackendServer): the feed, status posts and comments
// (feed.php, status.php, newcomment.php).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.status;
import static backend.BackendServer.str;
import static backend.BackendServer.wrap;

final class Feed {
    /** The feed's item types; each item's id is under "<type>_id" and serves as its feed_id. */
    private static final String[] TYPES = {"status", "eminent", "alumspeak", "news", "job", "event"};
    /** Types no screen posts: seeded per college. */
    private static final String[] SEEDED = {"eminent", "alumspeak", "news"};

    private final BackendServer backend;
    private final Map<String, List<JsonObject>> seeded = new HashMap<>();

    Feed(BackendServer backend) {
        this.backend = backend;
        for (String type : SEEDED) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement item : backend.seed.getAsJsonArray(type)) {
                items.add(item.getAsJsonObject());
            }
            seeded.put(type, items);
        }
        backend.on("feed.php", "get_new_feed", form -> page(form, false, null));
        backend.on("feed.php", "get_old_feed", form -> page(form, false, "updateAt"));
        backend.on("feed.php", "get_new_my_activity", form -> page(form, true, null));
        backend.on("feed.php", "get_old_my_activity", form -> page(form, true, "feed_id"));
        backend.on("status.php", "add_status", this::addStatus);
        backend.on("newcomment.php", "get_comment", this::getComment);
        backend.on("newcomment.php", "add_comment", this::addComment);
    }

    private List<JsonObject> items(String type) {
        switch (type) {
            case "status":
                return backend.statuses;
            case "job":
                return backend.jobs;
            case "event":
                return backend.events;
            default:
                return seeded.get(type);
        }
    }

    private static long updated(Map.Entry<String, JsonObject> entry) {
        return Long.parseLong(str(entry.getValue(), "updated_at"));
    }

    /** The item as its feed_type's model reads it, seen by the alum {@code me}. */
    private JsonObject details(String type, JsonObject item, String me) {
        if (type.equals("event")) {
            return Events.detail(backend, item, me);
        }
        if (type.equals("job")) {
            return Jobs.detail(backend, item);
        }
        JsonObject detail = item.deepCopy();
        if (type.equals("status")) {
            backend.author(detail, str(item, "alumni_id"));
        }
        detail.addProperty("comment", backend.commentCount(type, str(item, type + "_id")));
        return detail;
    }

    /**
     * A page of the college's feed, newest change first: all items as the alumni_id sees them, or only the
     * alumni_id's own (an alum's activities); with a cursor key, the items changed before the
     * feed_update_time sent under it, and without one but with a feed_id, those changed after that
     * item. An older or newer page with nothing in it is "0".
     */
    private JsonObject page(Map<String, String> form, boolean own, String cursorKey) {
        String alumniId = form.getOrDefault("alumni_id", "");
        long before = cursorKey == null ? Long.MAX_VALUE : Long.parseLong(form.getOrDefault(cursorKey, "0"));
        List<Map.Entry<String, JsonObject>> found = new ArrayList<>();
        for (String type : TYPES) {
            for (JsonObject item : items(type)) {
                Map.Entry<String, JsonObject> entry = new AbstractMap.SimpleEntry<>(type, item);
                if (str(item, "college_id").equals(form.get("college_id")) && updated(entry) < before
                        && (!own || str(item, "alumni_id").equals(alumniId))) {
                    found.add(entry);
                }
            }
        }
        found.sort((a, b) -> Long.compare(updated(b), updated(a)));
        // A newer page with a feed_id (an activities refresh): the items changed since that one.
        String since = cursorKey == null ? form.getOrDefault("feed_id", "") : "";
        for (int i = 0; i < found.size() && !since.isEmpty(); i++) {
            if (str(found.get(i).getValue(), found.get(i).getKey() + "_id").equals(since)) {
                found = found.subList(0, i);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : found.subList(0,
                Math.min(Integer.parseInt(form.getOrDefault("end", "10")), found.size()))) {
            String type = entry.getKey();
            JsonObject item = entry.getValue();
            JsonObject feed = new JsonObject();
            feed.addProperty("feed_type", type);
            feed.addProperty("feed_id", str(item, type + "_id"));
            feed.addProperty("feed_update_time", str(item, "updated_at"));
            feed.addProperty("feed_created_date_time", str(item, "created_at"));
            feed.add("feed_details", details(type, item, alumniId));
            list.add(feed);
        }
        JsonObject inner = new JsonObject();
        inner.addProperty("statuscode", (cursorKey != null || !since.isEmpty()) && list.size() == 0 ? 0 : 1);
        inner.add("feed_detail", list);
        return wrap("response", inner);
    }

    /** The alum of the form's alumni_id, if in the form's college. */
    private JsonObject author(Map<String, String> form) {
        JsonObject alum = backend.alum(form.getOrDefault("alumni_id", ""));
        return alum != null && str(alum, "college_id").equals(form.get("college_id")) ? alum : null;
    }

    private JsonObject addStatus(Map<String, String> form) {
        if (author(form) == null) {
            return wrap("response", status("0"));
        }
        JsonObject posted = new JsonObject();
        posted.addProperty("status_id", backend.nextId());
        posted.addProperty("status_description", form.getOrDefault("status_description", ""));
        posted.addProperty("created_by", form.getOrDefault("created_by", ""));
        posted.addProperty("photo", backend.storeImage(form.getOrDefault("photo", "")));
        posted.addProperty("college_id", form.get("college_id"));
        posted.addProperty("alumni_id", form.get("alumni_id"));
        posted.addProperty("created_at", BackendServer.now());
        posted.addProperty("updated_at", backend.stamp());
        backend.statuses.add(posted);
        return wrap("response", status("1"));
    }

    /** The item's comments in the college, oldest first; none is "0". */
    private JsonObject getComment(Map<String, String> form) {
        JsonArray all = new JsonArray();
        for (JsonObject comment : backend.comments) {
            if (str(comment, "college_id").equals(form.get("college_id"))
                    && str(comment, "comment_on_type").equals(form.get("comment_on_type"))
                    && str(comment, "comment_on_id").equals(form.get("comment_on_id"))) {
                JsonObject alum = backend.alum(str(comment, "alumni_id"));
                JsonObject row = new JsonObject();
                row.add("comment_detail", BackendServer.pick(comment, "comment_id", "comment", "date_time"));
                row.add("user_detail", BackendServer.pick(alum, "alumni_id", "first_name", "middle_name", "last_name",
                        "photo"));
                all.add(row);
            }
        }
        JsonObject inner = status(all.size() == 0 ? "0" : "1");
        inner.add("all_comment", all);
        return wrap("comment", inner);
    }

    private JsonObject addComment(Map<String, String> form) {
        String text = form.getOrDefault("comment", "").trim();
        if (author(form) == null || text.isEmpty()) {
            return wrap("response", status("0"));
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("comment_id", backend.nextId());
        for (String key : new String[] {"college_id", "alumni_id", "comment_on_type", "comment_on_id"}) {
            comment.addProperty(key, form.getOrDefault(key, ""));
        }
        comment.addProperty("comment", text);
        comment.addProperty("date_time", BackendServer.now());
        backend.comments.add(comment);
        JsonObject inner = status("1");
        inner.addProperty("comment_id", str(comment, "comment_id"));
        inner.addProperty("datetime", str(comment, "date_time"));
        return wrap("response", inner);
    }
}
