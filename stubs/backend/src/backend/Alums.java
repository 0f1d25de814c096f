// Part of the stand-in for the app's PHP backend (see BackendServer): the alumni lists, batch, around me and
// personal-info requests (newdatabase_pagination.php, newbatch.php, newlocator_range.php, friend_new.php, and
// newalumni.php update_batch, update_degree, update_batch_degree).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Alums {
    /** The keys of the app's AlumDataModel that a listing sends (never the password). */
    private static final String[] KEYS = {"email_id", "date_of_birth", "gender", "alumni_id", "first_name",
            "last_name", "nick_name", "mobile_no", "city", "address", "marital_status", "spouse_name", "pin_code",
            "membership_no", "branch", "degree", "roll_no", "batch", "college_name", "company", "job_title",
            "work_specialization", "work_address", "work_email_id", "work_phone_no", "photo", "current_lat",
            "current_log", "info", "facebook", "twitter", "instagram"};
    /** How far from the device an alum may be to be "around me". */
    private static final double RANGE_KM = 50;

    private final BackendServer backend;

    Alums(BackendServer backend) {
        this.backend = backend;
        backend.on("newdatabase_pagination.php", "get_database", form -> page(form, "alumni_detail", false));
        backend.on("newdatabase_pagination.php", "search_database", form -> search(form, "alumni_detail", false));
        backend.on("newdatabase_pagination.php", "get_new_database", form -> newer(form, false));
        backend.on("newbatch.php", "my_batch", form -> page(form, "my_batch_detail", true));
        backend.on("newbatch.php", "search_batch", form -> search(form, "my_batch_detail", true));
        backend.on("newbatch.php", "get_new_batch", form -> newer(form, true));
        backend.on("newalumni.php", "update_batch", form -> update(form, "batch"));
        backend.on("newalumni.php", "update_degree", form -> update(form, "degree"));
        backend.on("newalumni.php", "update_batch_degree", form -> update(form, "batch", "degree"));
        backend.on("newlocator_range.php", "get_alumni", this::aroundMe);
        backend.on("friend_new.php", "add_friend", this::addFriend);
        backend.on("friend_new.php", "approved_friend", form -> answer(form, "approved"));
        backend.on("friend_new.php", "reject_friend", form -> answer(form, "rejected"));
    }

    /**
     * An alum as a listing shows it to the asking alum: the model's keys ("" where unknown), friend_request
     * and status from the asker's request to that alum, and the personal phone only once it was approved.
     */
    static JsonObject listed(BackendServer backend, JsonObject alum, String askerId) {
        JsonObject request = request(backend, askerId, BackendServer.str(alum, "alumni_id"));
        String state = request == null ? "" : BackendServer.str(request, "state");
        JsonObject listed = new JsonObject();
        for (String key : KEYS) {
            listed.addProperty(key, BackendServer.str(alum, key));
        }
        if (!state.equals("approved")) {
            listed.addProperty("mobile_no", "");
        }
        listed.addProperty("friend_request", state.isEmpty() ? "" : "1~sent");
        listed.addProperty("status", state.equals("approved") ? "2~approved"
                : state.equals("rejected") ? "3~rejected" : state.isEmpty() ? "" : "onApproval");
        return listed;
    }

    private static int id(JsonObject alum) {
        return Integer.parseInt(BackendServer.str(alum, "alumni_id"));
    }

    /** The other alumni of the asker's college (of the asker's batch and degree too, if asked), newest first. */
    private List<JsonObject> others(JsonObject asker, boolean batchMates) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : backend.alumni) {
            JsonObject alum = element.getAsJsonObject();
            if (alum != asker && BackendServer.str(alum, "college_id").equals(BackendServer.str(asker, "college_id"))
                    && (!batchMates || BackendServer.str(alum, "batch").equals(BackendServer.str(asker, "batch"))
                    && BackendServer.str(alum, "degree").equals(BackendServer.str(asker, "degree")))) {
                found.add(alum);
            }
        }
        found.sort(Comparator.comparingInt(Alums::id).reversed());
        return found;
    }

    private JsonObject asker(Map<String, String> form) {
        JsonObject asker = backend.alum(form.getOrDefault("alumni_id", ""));
        return asker != null && BackendServer.str(asker, "college_id").equals(form.get("college_id")) ? asker : null;
    }

    /** For batch lists: 3, 4 or 5 when the asker's batch, degree or both are unknown, else null. */
    private static String unknownBatch(JsonObject asker) {
        boolean noBatch = BackendServer.str(asker, "batch").isEmpty();
        boolean noDegree = BackendServer.str(asker, "degree").isEmpty();
        return noBatch && noDegree ? "5" : noBatch ? "3" : noDegree ? "4" : null;
    }

    private JsonObject listReply(JsonObject asker, List<JsonObject> alums, String key) {
        if (alums.isEmpty()) {
            return BackendServer.wrap("response", BackendServer.status("2"));
        }
        JsonArray list = new JsonArray();
        for (JsonObject alum : alums) {
            list.add(listed(backend, alum, BackendServer.str(asker, "alumni_id")));
        }
        JsonObject inner = BackendServer.status("1");
        inner.add(key, list);
        return BackendServer.wrap("response", inner);
    }

    /** get_database, my_batch: the alumni from start to end (exclusive); next_id is the newest of them all. */
    private JsonObject page(Map<String, String> form, String key, boolean batchMates) {
        JsonObject asker = asker(form);
        if (asker == null) {
            return BackendServer.wrap("response", BackendServer.status("2"));
        }
        if (batchMates && unknownBatch(asker) != null) {
            return BackendServer.wrap("response", BackendServer.status(unknownBatch(asker)));
        }
        List<JsonObject> all = others(asker, batchMates);
        int start = Integer.parseInt(form.getOrDefault("start", "0"));
        int end = Math.min(Integer.parseInt(form.getOrDefault("end", "10")), all.size());
        JsonObject reply = listReply(asker, start < end ? all.subList(start, end) : new ArrayList<>(), key);
        if (start < end) {
            reply.getAsJsonObject("response").addProperty("next_id", BackendServer.str(all.get(0), "alumni_id"));
        }
        return reply;
    }

    /** search_database, search_batch: the alumni whose name holds search_text, in any case. */
    private JsonObject search(Map<String, String> form, String key, boolean batchMates) {
        JsonObject asker = asker(form);
        if (asker == null) {
            return BackendServer.wrap("response", BackendServer.status("2"));
        }
        if (batchMates && unknownBatch(asker) != null) {
            return BackendServer.wrap("response", BackendServer.status(unknownBatch(asker)));
        }
        String text = form.getOrDefault("search_text", "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject alum : others(asker, batchMates)) {
            String name = BackendServer.str(alum, "first_name") + " " + BackendServer.str(alum, "last_name");
            if (name.toLowerCase().contains(text)) {
                found.add(alum);
            }
        }
        return listReply(asker, found, key);
    }

    /** get_new_database, get_new_batch: 1 when an alum newer than next_id has joined the list. */
    private JsonObject newer(Map<String, String> form, boolean batchMates) {
        JsonObject asker = asker(form);
        if (asker == null || batchMates && unknownBatch(asker) != null) {
            return BackendServer.wrap("response", BackendServer.status("2"));
        }
        List<JsonObject> all = others(asker, batchMates);
        String nextId = form.getOrDefault("next_id", "");
        boolean joined = !all.isEmpty() && (nextId.isEmpty() || id(all.get(0)) > Integer.parseInt(nextId));
        return BackendServer.wrap("response", BackendServer.status(joined ? "1" : "2"));
    }

    /** update_batch, update_degree, update_batch_degree: stores the given keys on the asking alum. */
    private JsonObject update(Map<String, String> form, String... keys) {
        JsonObject asker = asker(form);
        if (asker == null) {
            return BackendServer.wrap("response", BackendServer.status("2"));
        }
        for (String key : keys) {
            asker.addProperty(key, form.getOrDefault(key, ""));
        }
        return BackendServer.wrap("response", BackendServer.status("1"));
    }

    private static double km(double lat1, double log1, double lat2, double log2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLog = Math.toRadians(log2 - log1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLog / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** get_alumni: stores the asker's position; answers the alumni stored within range of it, nearest first, a page. */
    private JsonObject aroundMe(Map<String, String> form) {
        JsonObject asker = asker(form);
        if (asker == null) {
            return BackendServer.wrap("response", BackendServer.status("2"));
        }
        asker.addProperty("current_lat", form.getOrDefault("current_lat", ""));
        asker.addProperty("current_log", form.getOrDefault("current_log", ""));
        double lat = Double.parseDouble(BackendServer.str(asker, "current_lat"));
        double log = Double.parseDouble(BackendServer.str(asker, "current_log"));
        Map<JsonObject, Double> distance = new HashMap<>();
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject alum : others(asker, false)) {
            if (!BackendServer.str(alum, "current_lat").isEmpty() && !BackendServer.str(alum, "current_log").isEmpty()) {
                distance.put(alum, km(lat, log, Double.parseDouble(BackendServer.str(alum, "current_lat")),
                        Double.parseDouble(BackendServer.str(alum, "current_log"))));
                if (distance.get(alum) <= RANGE_KM) {
                    near.add(alum);
                }
            }
        }
        near.sort(Comparator.comparingDouble(distance::get));
        int start = Math.min(Integer.parseInt(form.getOrDefault("start", "0")), near.size());
        int limit = Integer.parseInt(form.getOrDefault("limit", "10"));
        return listReply(asker, near.subList(start, Math.min(start + limit, near.size())), "alumni_detail");
    }

    private static JsonArray requestStatus(String value) {
        JsonObject status = new JsonObject();
        status.addProperty("request_status", value);
        JsonArray reply = new JsonArray();
        reply.add(status);
        return reply;
    }

    private static JsonObject request(BackendServer backend, String userId, String friendId) {
        for (JsonObject item : backend.requests) {
            if (BackendServer.str(item, "user_id").equals(userId) && BackendServer.str(item, "friend_id").equals(friendId)) {
                return item;
            }
        }
        return null;
    }

    /** add_friend: user_id asks friend_id for personal details; a second request is "already_sent". */
    private JsonArray addFriend(Map<String, String> form) {
        String userId = form.getOrDefault("user_id", "");
        String friendId = form.getOrDefault("friend_id", "");
        JsonObject friend = backend.alum(friendId);
        if (backend.alum(userId) == null || friend == null || userId.equals(friendId)
                || !BackendServer.str(friend, "college_id").equals(form.get("college_id"))) {
            return requestStatus("failed");
        }
        if (request(backend, userId, friendId) != null) {
            return requestStatus("already_sent");
        }
        JsonObject request = new JsonObject();
        request.addProperty("college_id", form.get("college_id"));
        request.addProperty("user_id", userId);
        request.addProperty("friend_id", friendId);
        request.addProperty("state", "sent");
        request.addProperty("created_at", BackendServer.now());
        request.addProperty("updated_at", backend.stamp());
        backend.requests.add(request);
        return requestStatus("success");
    }

    /** approved_friend, reject_friend: user_id (the one asked) answers the pending request of friend_id. */
    private JsonArray answer(Map<String, String> form, String state) {
        JsonObject request = request(backend, form.getOrDefault("friend_id", ""), form.getOrDefault("user_id", ""));
        if (request == null || !BackendServer.str(request, "state").equals("sent")) {
            return requestStatus("failed");
        }
        request.addProperty("state", state);
        request.addProperty("updated_at", backend.stamp());
        return requestStatus("success");
    }
}
