// Part of the stand-in for the app's PHP backend (see BackendServer): profiles and children (newalumni.php:
// profile_information, edit_profile_information, delete_child).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.status;
import static backend.BackendServer.str;
import static backend.BackendServer.wrap;

/**
 * Reads and edits an alum's profile in backend.alumni, after alumOf checks that the alum exists in
 * the given college. profile copies a fixed list of keys, puts "0000-00-00" for a missing birth
 * date and adds a deep copy of the children. Editing copies only the keys that were sent, turns a
 * dd-MM-yyyy birth date into yyyy-MM-dd and stores a sent photo through storeImage. It also groups
 * child[n][key] fields by n: a child whose child_id matches is overwritten, and any other gets a
 * new id. delete_child removes the first matching child_id among the college's alumni.
 */
final class Profiles {
    private static final String[] PROFILE_KEYS = {"alumni_id", "first_name", "last_name", "email_id", "photo",
            "degree", "branch", "company", "job_title", "work_phone_no", "work_email_id", "work_address", "address",
            "mobile_no", "gender", "marital_status", "date_of_birth", "info", "facebook", "twitter", "instagram"};
    private static final String[] EDIT_KEYS = {"first_name", "last_name", "company", "job_title", "mobile_no",
            "work_phone_no", "work_email_id", "address", "work_address", "gender", "marital_status", "info",
            "facebook", "twitter", "instagram"};
    private static final Pattern CHILD_KEY = Pattern.compile("child\\[(\\d+)\\]\\[(\\w+)\\]");

    private final BackendServer backend;

    Profiles(BackendServer backend) {
        this.backend = backend;
        backend.on("newalumni.php", "profile_information", this::profileInformation);
        backend.on("newalumni.php", "edit_profile_information", this::editProfileInformation);
        backend.on("newalumni.php", "delete_child", this::deleteChild);
    }

    /** The alum as an EditProfileDataModel, with all_child. */
    static JsonObject profile(BackendServer backend, JsonObject alum) {
        JsonObject profile = new JsonObject();
        for (String key : PROFILE_KEYS) {
            profile.addProperty(key, str(alum, key));
        }
        if (str(alum, "date_of_birth").isEmpty()) {
            profile.addProperty("date_of_birth", "0000-00-00");
        }
        JsonArray children = alum.has("children") ? alum.getAsJsonArray("children") : new JsonArray();
        JsonObject allChild = new JsonObject();
        allChild.addProperty("isavailable", children.size() > 0 ? "yes" : "no");
        allChild.addProperty("total", String.valueOf(children.size()));
        allChild.add("child", children.deepCopy());
        profile.add("all_child", allChild);
        return profile;
    }

    private JsonObject alumOf(Map<String, String> form) {
        JsonObject alum = backend.alum(form.getOrDefault("alumni_id", ""));
        return alum != null && str(alum, "college_id").equals(form.get("college_id")) ? alum : null;
    }

    private JsonObject profileInformation(Map<String, String> form) {
        JsonObject alum = alumOf(form);
        if (alum == null) {
            return wrap("response", status("0"));
        }
        JsonArray detail = new JsonArray();
        detail.add(profile(backend, alum));
        JsonObject inner = status("1");
        inner.add("profile_detail", detail);
        return wrap("response", inner);
    }

    /**
     * Stores the fields sent (a missing one is left as it was), a new photo, the birth date sent as
     * dd-MM-yyyy, and the children: one with a child_id is updated, one without is added.
     */
    private JsonObject editProfileInformation(Map<String, String> form) {
        JsonObject alum = alumOf(form);
        if (alum == null) {
            return wrap("response", status("0"));
        }
        for (String key : EDIT_KEYS) {
            if (form.containsKey(key)) {
                alum.addProperty(key, form.get(key));
            }
        }
        String[] date = form.getOrDefault("date_of_birth", "").split("-");
        if (date.length == 3) {
            alum.addProperty("date_of_birth", date[2] + "-" + date[1] + "-" + date[0]);
        }
        if (form.containsKey("photo")) {
            alum.addProperty("photo", backend.storeImage(form.get("photo")));
        }
        Map<Integer, JsonObject> sent = new TreeMap<>();
        for (Map.Entry<String, String> field : form.entrySet()) {
            Matcher matcher = CHILD_KEY.matcher(field.getKey());
            if (matcher.matches()) {
                sent.computeIfAbsent(Integer.parseInt(matcher.group(1)), i -> new JsonObject())
                        .addProperty(matcher.group(2), field.getValue());
            }
        }
        if (!alum.has("children")) {
            alum.add("children", new JsonArray());
        }
        JsonArray children = alum.getAsJsonArray("children");
        for (JsonObject child : sent.values()) {
            JsonObject stored = null;
            for (JsonElement element : children) {
                if (str(element.getAsJsonObject(), "child_id").equals(str(child, "child_id"))) {
                    stored = element.getAsJsonObject();
                }
            }
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("child_id", backend.nextId());
                children.add(stored);
            }
            stored.addProperty("child_name", str(child, "child_name"));
            stored.addProperty("child_age", str(child, "child_age"));
        }
        JsonObject inner = status("1");
        inner.addProperty("photo", str(alum, "photo"));
        return wrap("response", inner);
    }

    private JsonObject deleteChild(Map<String, String> form) {
        for (JsonElement element : backend.alumni) {
            JsonObject alum = element.getAsJsonObject();
            if (alum.has("children") && str(alum, "college_id").equals(form.get("college_id"))) {
                JsonArray children = alum.getAsJsonArray("children");
                for (int i = 0; i < children.size(); i++) {
                    if (str(children.get(i).getAsJsonObject(), "child_id").equals(form.get("child_id"))) {
                        children.remove(i);
                        return wrap("response", status("1"));
                    }
                }
            }
        }
        return wrap("response", status("0"));
    }
}
