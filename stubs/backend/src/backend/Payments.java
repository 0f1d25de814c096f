// Part of the stand-in for the app's PHP backend (see BackendServer): the payment forms (paymentform.php,
// donationform.php, membershipform.php), the payment gateway's page, membership (alumni.php) and its fee
// (college.php).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static backend.BackendServer.status;
import static backend.BackendServer.str;
import static backend.BackendServer.wrap;

/**
 * Stores donation and membership forms in backend.forms, copying every field except action and
 * marking each form unpaid, and answers a URL to the local gateway page for the form's order_id.
 * The gateway page only reports the order, and nothing in these handlers marks a form paid, which
 * is what get_membership looks for. college_membership_amount returns the college's
 * registration_fees.
 */
final class Payments {
    private final BackendServer backend;

    Payments(BackendServer backend) {
        this.backend = backend;
        backend.on("donationform.php", "add_form", form -> addForm("donation", form));
        backend.on("membershipform.php", "add_form", form -> addForm("membership", form));
        backend.on("alumni.php", "get_membership", this::getMembership);
        backend.on("college.php", "college_membership_amount", this::membershipAmount);
        backend.page("gateway", this::gateway);
    }

    /** Stores the form, unpaid, and answers the gateway's page for its order. */
    private JsonObject addForm(String kind, Map<String, String> form) {
        JsonObject stored = new JsonObject();
        stored.addProperty("form", kind);
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals("action")) {
                stored.addProperty(field.getKey(), field.getValue());
            }
        }
        stored.addProperty("status", "unpaid");
        stored.addProperty("created_at", BackendServer.now());
        stored.addProperty("updated_at", backend.stamp());
        backend.forms.add(stored);
        JsonObject inner = new JsonObject();
        inner.addProperty("message", "success");
        inner.addProperty("url", backend.baseUrl() + "gateway?order_id=" + str(stored, "order_id"));
        return wrap("registration_detail", inner);
    }

    /** A member is one whose membership form of this college was paid. */
    private JsonObject getMembership(Map<String, String> form) {
        for (JsonObject stored : backend.forms) {
            if (str(stored, "form").equals("membership") && str(stored, "status").equals("paid")
                    && str(stored, "user_id").equals(form.get("alumni_id"))
                    && str(stored, "college_id").equals(form.get("college_id"))) {
                return wrap("response", status("1"));
            }
        }
        return wrap("response", status("0"));
    }

    private JsonObject membershipAmount(Map<String, String> form) {
        JsonObject college = backend.college(form.getOrDefault("college_id", ""));
        JsonObject inner = new JsonObject();
        inner.addProperty("status_code", college == null ? "0" : "1");
        JsonArray detail = new JsonArray();
        if (college != null) {
            JsonObject fee = new JsonObject();
            fee.addProperty("college_id", str(college, "college_id"));
            fee.addProperty("registration_fees", str(college, "registration_fees"));
            detail.add(fee);
        }
        inner.add("college_detail", detail);
        return wrap("college_response", inner);
    }

    /** The gateway is a billing service: its stand-in takes no payment and records nothing. */
    private String gateway(Map<String, String> query) {
        JsonObject order = BackendServer.find(backend.forms, "order_id", query.getOrDefault("order_id", ""));
        return "<html><body><h1>Payment not made</h1><p>" + (order == null ? "No such order."
                : "Order " + str(order, "order_id") + ", amount " + str(order, "total_amount")
                + ": this gateway stand-in takes no payment; the order stays unpaid.") + "</p></body></html>";
    }
}
