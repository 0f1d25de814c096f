// Part of the stand-in for the app's PHP backend (see BackendServer): events, their types and joins
// (newevent.php), and the event payment form (paymentform.php).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Events {
    /** Keys the add and update forms carry as they are. */
    private static final String[] POSTED = {"event_name", "event_description", "venue", "contact_no",
            "event_created_by", "charges", "date_time", "city"};
    private static final String NO_DATE = "01-01-1970 00:00:00";

    private final BackendServer backend;

    Events(BackendServer backend) {
        this.backend = backend;
        for (JsonElement event : backend.seed.getAsJsonArray("events")) {
            backend.events.add(event.getAsJsonObject());
        }
        backend.on("newevent.php", "get_event_type", this::eventTypes);
        backend.on("newevent.php", "get_new_event_upcoming", form -> page(form, false, true));
        backend.on("newevent.php", "get_old_event_upcoming", form -> page(form, false, false));
        backend.on("newevent.php", "get_new_event_completed", form -> page(form, true, true));
        backend.on("newevent.php", "get_old_event_completed", form -> page(form, true, false));
        backend.on("newevent.php", "get_my_event", this::myEvents);
        backend.on("newevent.php", "search_event", this::search);
        backend.on("newevent.php", "add_event", this::add);
        backend.on("newevent.php", "update_my_event", this::update);
        backend.on("newevent.php", "delete_my_event", this::delete);
        backend.on("newevent.php", "register_event", this::register);
        backend.on("paymentform.php", "add_form", this::addForm);
    }

    /** The event as EventDetailsDataModel reads it, seen by the alum {@code me}. */
    static JsonObject detail(BackendServer backend, JsonObject event, String me) {
        JsonObject detail = new JsonObject();
        for (String key : new String[] {"event_id", "event_name", "event_description", "venue", "contact_no",
                "event_created_by", "charges", "event_photo1", "event_photo2", "event_photo3", "event_photo4",
                "event_type", "event_type_id", "city", "date_time", "alumni_id"}) {
            detail.addProperty(key, BackendServer.str(event, key));
        }
        String id = BackendServer.str(event, "event_id");
        boolean completed = completed(event);
        detail.addProperty("event_status", completed ? "completed" : "upcoming");
        detail.addProperty("status", completed ? "Completed" : "Upcoming");
        backend.author(detail, BackendServer.str(event, "alumni_id"));
        JsonArray users = new JsonArray();
        int coming = 0;
        int joined = 0;
        for (JsonObject join : backend.joins) {
            if (BackendServer.str(join, "event_id").equals(id)) {
                JsonObject alum = backend.alum(BackendServer.str(join, "alumni_id"));
                users.add(BackendServer.pick(alum, "first_name", "last_name", "photo"));
                coming += join.get("no_of_member_coming").getAsInt();
                if (BackendServer.str(join, "alumni_id").equals(me)) {
                    joined = 1;
                }
            }
        }
        detail.addProperty("no_of_member_coming", String.valueOf(coming));
        detail.addProperty("join_status", joined);
        detail.addProperty("comment", backend.commentCount("event", id));
        JsonObject joinBy = new JsonObject();
        joinBy.addProperty("isavailable", users.size() > 0 ? "yes" : "no");
        joinBy.addProperty("total", users.size());
        joinBy.add("users", users);
        detail.add("event_join_by", joinBy);
        JsonArray images = event.has("images") ? event.getAsJsonArray("images") : new JsonArray();
        JsonObject gallery = new JsonObject();
        gallery.addProperty("isavailable", images.size() > 0 ? "yes" : "no");
        gallery.add("images", images);
        detail.add("images", gallery);
        return detail;
    }

    /** Completed, or its date has gone (an event with no date, stored as 1970, has not happened). */
    private static boolean completed(JsonObject event) {
        String date = BackendServer.str(event, "date_time");
        if (BackendServer.str(event, "event_status").equals("completed")) {
            return true;
        }
        try {
            return !date.equals(NO_DATE) && new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(date).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static long id(JsonObject event) {
        return Long.parseLong(BackendServer.str(event, "event_id"));
    }

    /** The college's events, newest event_id first. */
    private List<JsonObject> ofCollege(String collegeId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : backend.events) {
            if (BackendServer.str(event, "college_id").equals(collegeId)) {
                found.add(event);
            }
        }
        found.sort((a, b) -> Long.compare(id(b), id(a)));
        return found;
    }

    /** The events in the reply; an empty list is "0" where the caller takes that as "none" (a search or a page). */
    private JsonObject list(Map<String, String> form, List<JsonObject> events, boolean emptyIsNone) {
        if (events.isEmpty() && emptyIsNone) {
            return BackendServer.wrap("response", BackendServer.status("0"));
        }
        JsonArray details = new JsonArray();
        for (JsonObject event : events) {
            details.add(detail(backend, event, form.get("alumni_id")));
        }
        JsonObject inner = BackendServer.status("1");
        inner.add("event_detail", details);
        return BackendServer.wrap("response", inner);
    }

    private JsonObject eventTypes(Map<String, String> form) {
        JsonObject college = backend.college(form.getOrDefault("college_id", ""));
        if (college == null) {
            return BackendServer.wrap("response", BackendServer.status("0"));
        }
        JsonObject inner = BackendServer.status("1");
        inner.add("event_type", college.getAsJsonArray("event_types"));
        return BackendServer.wrap("response", inner);
    }

    /**
     * A page of upcoming or completed events in the list's order (newest event_id first): the first page, or
     * with an event_id anchor the page just before it (newer) or just after it (older).
     */
    private JsonObject page(Map<String, String> form, boolean completed, boolean newer) {
        int limit = Integer.parseInt(form.getOrDefault("limit", "6"));
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : ofCollege(form.getOrDefault("college_id", ""))) {
            if (completed(event) == completed) {
                events.add(event);
            }
        }
        if (!form.containsKey("event_id")) {
            return list(form, events.subList(0, Math.min(limit, events.size())), false);
        }
        long anchor = Long.parseLong(form.get("event_id"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject event : events) {
            if (newer ? id(event) > anchor : id(event) < anchor) {
                page.add(event);
            }
        }
        return list(form, newer ? page.subList(Math.max(0, page.size() - limit), page.size())
                : page.subList(0, Math.min(limit, page.size())), true);
    }

    private JsonObject myEvents(Map<String, String> form) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject event : ofCollege(form.getOrDefault("college_id", ""))) {
            if (BackendServer.str(event, "alumni_id").equals(form.get("alumni_id"))) {
                mine.add(event);
            }
        }
        return list(form, mine, false);
    }

    private JsonObject search(Map<String, String> form) {
        String text = form.getOrDefault("search_text", "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : ofCollege(form.getOrDefault("college_id", ""))) {
            if (BackendServer.str(event, "event_name").toLowerCase().contains(text)) {
                found.add(event);
            }
        }
        return list(form, found, true);
    }

    /** Stores the posted fields; the type's name comes from the college's types, a photo becomes a URL. */
    private void fill(JsonObject event, Map<String, String> form) {
        for (String key : POSTED) {
            if (form.containsKey(key)) {
                event.addProperty(key, form.get(key));
            }
        }
        if (form.containsKey("eventtype_id")) {
            event.addProperty("event_type_id", form.get("eventtype_id"));
            event.addProperty("event_type", "");
            for (JsonElement type : backend.college(BackendServer.str(event, "college_id")).getAsJsonArray("event_types")) {
                if (BackendServer.str(type.getAsJsonObject(), "eventtype_id").equals(form.get("eventtype_id"))) {
                    event.addProperty("event_type", BackendServer.str(type.getAsJsonObject(), "eventtype_name"));
                }
            }
        }
        if (form.containsKey("photo")) {
            event.addProperty("event_photo1", backend.storeImage(form.get("photo")));
        }
        event.addProperty("updated_at", backend.stamp());
    }

    private JsonObject add(Map<String, String> form) {
        if (backend.college(form.getOrDefault("college_id", "")) == null) {
            return BackendServer.wrap("response", BackendServer.status("0"));
        }
        JsonObject event = new JsonObject();
        event.addProperty("event_id", backend.nextId());
        event.addProperty("college_id", form.get("college_id"));
        event.addProperty("alumni_id", form.getOrDefault("alumni_id", ""));
        event.addProperty("date_time", NO_DATE);
        event.addProperty("event_photo1", "");
        event.addProperty("created_at", BackendServer.now());
        fill(event, form);
        backend.events.add(event);
        return BackendServer.wrap("response", BackendServer.status("1"));
    }

    /** The event with the posted event_id, if it is the posting alum's own in that college. */
    private JsonObject mine(Map<String, String> form) {
        JsonObject event = BackendServer.find(backend.events, "event_id", form.getOrDefault("event_id", ""));
        return event != null && BackendServer.str(event, "college_id").equals(form.get("college_id"))
                && BackendServer.str(event, "alumni_id").equals(form.get("alumni_id")) ? event : null;
    }

    private JsonObject update(Map<String, String> form) {
        JsonObject event = mine(form);
        if (event == null) {
            return BackendServer.wrap("response", BackendServer.status("0"));
        }
        fill(event, form);
        return BackendServer.wrap("response", BackendServer.status("1"));
    }

    private JsonObject delete(Map<String, String> form) {
        JsonObject event = mine(form);
        if (event == null) {
            return BackendServer.wrap("response", BackendServer.status("0"));
        }
        backend.events.remove(event);
        backend.joins.removeIf(join -> BackendServer.str(join, "event_id").equals(form.get("event_id")));
        return BackendServer.wrap("response", BackendServer.status("1"));
    }

    /** A free event's join (paid ones go through the payment form); joining again changes the head count. */
    private JsonObject register(Map<String, String> form) {
        JsonObject event = BackendServer.find(backend.events, "event_id", form.getOrDefault("event_id", ""));
        if (event == null || !BackendServer.str(event, "college_id").equals(form.get("college_id"))
                || !BackendServer.str(event, "charges").trim().matches("|0*|-.*")) {
            return BackendServer.wrap("response", BackendServer.status("0"));
        }
        JsonObject join = null;
        for (JsonObject existing : backend.joins) {
            if (BackendServer.str(existing, "event_id").equals(form.get("event_id"))
                    && BackendServer.str(existing, "alumni_id").equals(form.get("alumni_id"))) {
                join = existing;
            }
        }
        if (join == null) {
            join = new JsonObject();
            join.addProperty("event_id", form.get("event_id"));
            join.addProperty("alumni_id", form.get("alumni_id"));
            backend.joins.add(join);
        }
        join.addProperty("no_of_member_coming", Integer.parseInt(form.getOrDefault("no_of_member_coming", "1")));
        return BackendServer.wrap("response", BackendServer.status("1"));
    }

    /** Keeps the ticket form; its url is the payment gateway's page, which answers unpaid. */
    private JsonObject addForm(Map<String, String> form) {
        JsonObject stored = new JsonObject();
        stored.addProperty("form", "event");
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals("action")) {
                stored.addProperty(field.getKey(), field.getValue());
            }
        }
        backend.forms.add(stored);
        JsonObject inner = new JsonObject();
        inner.addProperty("message", "success");
        inner.addProperty("url", backend.baseUrl() + "gateway?order_id=" + form.getOrDefault("order_id", ""));
        return BackendServer.wrap("registration_detail", inner);
    }
}
