// Part of the stand-in for the app's PHP backend (see BackendServer): password change and feedback
// (newalumni.php change_password, newfeedback.php).
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

import static backend.BackendServer.status;
import static backend.BackendServer.str;
import static backend.BackendServer.wrap;

final class Settings {
    private final BackendServer backend;

    Settings(BackendServer backend) {
        this.backend = backend;
        backend.on("newalumni.php", "change_password", this::changePassword);
        backend.on("newfeedback.php", "add_feedback", this::addFeedback);
    }

    private JsonObject alumOf(Map<String, String> form) {
        JsonObject alum = backend.alum(form.getOrDefault("alumni_id", ""));
        return alum != null && str(alum, "college_id").equals(form.get("college_id")) ? alum : null;
    }

    /** 1: changed; 2: the old password is not the alum's; 3: no such alum with that e-mail id. */
    private JsonObject changePassword(Map<String, String> form) {
        JsonObject alum = alumOf(form);
        if (alum == null || !str(alum, "email_id").equalsIgnoreCase(form.getOrDefault("email_id", ""))) {
            return wrap("response", status("3"));
        }
        if (!str(alum, "password").equals(form.get("old_password"))) {
            return wrap("response", status("2"));
        }
        alum.addProperty("password", form.getOrDefault("new_password", ""));
        return wrap("response", status("1"));
    }

    /** Stores the alum's feedback (subject and message). */
    private JsonObject addFeedback(Map<String, String> form) {
        JsonObject alum = alumOf(form);
        if (alum == null) {
            return wrap("response", status("0"));
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("feedback_id", backend.nextId());
        feedback.addProperty("college_id", str(alum, "college_id"));
        feedback.addProperty("alumni_id", str(alum, "alumni_id"));
        feedback.addProperty("subject", form.getOrDefault("subject", ""));
        feedback.addProperty("message", form.getOrDefault("message", ""));
        feedback.addProperty("created_at", BackendServer.now());
        feedback.addProperty("updated_at", backend.stamp());
        backend.feedbacks.add(feedback);
        return wrap("response", status("1"));
    }
}
