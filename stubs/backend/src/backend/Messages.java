// Part of the stand-in for the app's PHP backend (see BackendServer): messages and conversations
// (messageapi.php).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.status;
import static backend.BackendServer.str;
import static backend.BackendServer.wrap;

/**
 * Handles the messageapi.php actions over the shared backend.messages list, whose stored order is
 * taken as oldest first. conversation collects one college's messages between two alumni in either
 * direction, chat labels each message as the requester sees it, and newestFirst reverses a slice.
 * get_conversation marks the friend's messages to the requester as read and returns the last 10.
 * get_old_conversation returns up to 10 messages before the given message_id, and answers "0" when
 * that id is the first or is not found. inbox, which Notifications also calls, orders partners by
 * their latest message and counts unread ones. sent_message needs both alumni in the college and
 * non-blank text.
 */
final class Messages {
    /** Messages in one reply of get_conversation / get_old_conversation. */
    private static final int PAGE = 10;

    private final BackendServer backend;

    Messages(BackendServer backend) {
        this.backend = backend;
        backend.on("messageapi.php", "my_message", this::myMessage);
        backend.on("messageapi.php", "get_conversation", this::getConversation);
        backend.on("messageapi.php", "get_old_conversation", this::getOldConversation);
        backend.on("messageapi.php", "sent_message", this::sentMessage);
    }

    /** The messages between me and the friend in this college, oldest first. */
    private static List<JsonObject> conversation(BackendServer backend, String collegeId, String me, String friend) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : backend.messages) {
            String from = str(message, "user_id");
            String to = str(message, "friend_id");
            if (str(message, "college_id").equals(collegeId)
                    && (from.equals(me) && to.equals(friend) || from.equals(friend) && to.equals(me))) {
                found.add(message);
            }
        }
        return found;
    }

    /** A ChatDataModel as the requester sees it: "received" when the other side sent it. */
    private static JsonObject chat(JsonObject message, String me) {
        JsonObject chat = new JsonObject();
        chat.addProperty("message_id", str(message, "message_id"));
        chat.addProperty("message", str(message, "message"));
        chat.addProperty("datetime", str(message, "datetime"));
        chat.addProperty("status", str(message, "friend_id").equals(me) ? "received" : "sent");
        return chat;
    }

    /** The given messages (oldest first) as a chat array, newest first. */
    private static JsonArray newestFirst(List<JsonObject> messages, String me) {
        JsonArray chat = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            chat.add(chat(messages.get(i), me));
        }
        return chat;
    }

    /**
     * MessageListItemDataModel[] of the alum: one entry per partner, latest conversation first, each with its
     * latest messages newest last and the count of messages the alum has not read yet.
     */
    static JsonArray inbox(BackendServer backend, String me) {
        JsonObject alum = backend.alum(me);
        String collegeId = str(alum, "college_id");
        Map<String, Boolean> partners = new LinkedHashMap<>();
        for (int i = backend.messages.size() - 1; i >= 0; i--) {
            JsonObject message = backend.messages.get(i);
            if (str(message, "college_id").equals(collegeId)) {
                if (str(message, "user_id").equals(me)) {
                    partners.put(str(message, "friend_id"), true);
                } else if (str(message, "friend_id").equals(me)) {
                    partners.put(str(message, "user_id"), true);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String partner : partners.keySet()) {
            JsonObject friend = backend.alum(partner);
            JsonObject userDetail = BackendServer.pick(friend, "alumni_id", "first_name", "middle_name", "last_name",
                    "photo");
            List<JsonObject> messages = conversation(backend, collegeId, me, partner);
            JsonArray chat = new JsonArray();
            int unread = 0;
            for (int i = 0; i < messages.size(); i++) {
                if (i >= messages.size() - PAGE) {
                    chat.add(chat(messages.get(i), me));
                }
                if (str(messages.get(i), "friend_id").equals(me) && str(messages.get(i), "read").equals("0")) {
                    unread++;
                }
            }
            JsonObject entry = new JsonObject();
            entry.add("userdetail", userDetail);
            entry.add("chat", chat);
            entry.addProperty("unreadcount", unread);
            list.add(entry);
        }
        return list;
    }

    private JsonObject myMessage(Map<String, String> form) {
        JsonObject alum = backend.alum(form.getOrDefault("alumni_id", ""));
        if (alum == null || !str(alum, "college_id").equals(form.get("college_id"))) {
            return wrap("response", status("0"));
        }
        JsonObject inner = status("1");
        inner.add("all_details", inbox(backend, str(alum, "alumni_id")));
        return wrap("response", inner);
    }

    /** The latest page of the conversation; the requester has now read what the friend sent. */
    private JsonObject getConversation(Map<String, String> form) {
        String me = form.getOrDefault("alumni_id", "");
        List<JsonObject> messages = conversation(backend, form.getOrDefault("college_id", ""), me,
                form.getOrDefault("friend_id", ""));
        for (JsonObject message : messages) {
            if (str(message, "friend_id").equals(me)) {
                message.addProperty("read", "1");
            }
        }
        JsonObject inner = status("1");
        inner.add("chat", newestFirst(messages.subList(Math.max(0, messages.size() - PAGE), messages.size()), me));
        return wrap("response", inner);
    }

    /** The page of messages before message_id; status 0 when there are none. */
    private JsonObject getOldConversation(Map<String, String> form) {
        String me = form.getOrDefault("alumni_id", "");
        List<JsonObject> messages = conversation(backend, form.getOrDefault("college_id", ""), me,
                form.getOrDefault("friend_id", ""));
        int end = 0;
        while (end < messages.size() && !str(messages.get(end), "message_id").equals(form.get("message_id"))) {
            end++;
        }
        if (end == 0 || end == messages.size()) {
            return wrap("response", status("0"));
        }
        JsonObject inner = status("1");
        inner.add("chat", newestFirst(messages.subList(Math.max(0, end - PAGE), end), me));
        return wrap("response", inner);
    }

    /** Stores a message (wish=1: a birthday wish) from user_id to friend_id, unread. */
    private JsonObject sentMessage(Map<String, String> form) {
        String collegeId = form.getOrDefault("college_id", "");
        JsonObject sender = backend.alum(form.getOrDefault("user_id", ""));
        JsonObject friend = backend.alum(form.getOrDefault("friend_id", ""));
        String text = form.getOrDefault("message", "").trim();
        if (sender == null || friend == null || text.isEmpty() || !str(sender, "college_id").equals(collegeId)
                || !str(friend, "college_id").equals(collegeId)) {
            return wrap("response", status("0"));
        }
        JsonObject message = new JsonObject();
        message.addProperty("message_id", backend.nextId());
        message.addProperty("college_id", collegeId);
        message.addProperty("alumni_id", str(sender, "alumni_id"));
        message.addProperty("user_id", str(sender, "alumni_id"));
        message.addProperty("friend_id", str(friend, "alumni_id"));
        message.addProperty("message", text);
        message.addProperty("datetime", BackendServer.now());
        message.addProperty("read", "0");
        message.addProperty("wish", form.getOrDefault("wish", "0"));
        message.addProperty("created_at", str(message, "datetime"));
        message.addProperty("updated_at", backend.stamp());
        backend.messages.add(message);
        JsonObject inner = status("1");
        inner.addProperty("message_id", str(message, "message_id"));
        inner.addProperty("datetime", str(message, "datetime"));
        return wrap("response", inner);
    }
}
