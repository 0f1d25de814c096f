// Part of the stand-in for the app's PHP backend (see BackendServer): jobs (newjob.php).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.status;
import static backend.BackendServer.str;
import static backend.BackendServer.wrap;

/**
 * Serves the newjob.php actions over the shared backend.jobs list, which the constructor first
 * fills from the seed's "jobs" array before registering each handler with backend.on. Reads go
 * through collegeJobs, which keeps one college's jobs sorted by numeric job_id, highest first, and
 * reply, which turns each job into the detail shape. Paging with a job_id keeps only the ids above
 * or below it, up to limit, which defaults to 6. Adding needs the poster to exist in the given
 * college, while updating and deleting need own to match the job's alum and college; a failed
 * check answers status "0".
 */
final class Jobs {
    // The job's own keys as stored; the poster's name and photo and the comment count are looked up.
    private static final String[] FIELDS = {"job_title", "job_description", "job_location", "city", "open_close",
            "contact_no", "company_name", "contact_mail_id", "company_website", "job_type"};

    private final BackendServer backend;

    Jobs(BackendServer backend) {
        this.backend = backend;
        if (backend.seed.has("jobs")) {
            for (JsonElement job : backend.seed.getAsJsonArray("jobs")) {
                backend.jobs.add(job.getAsJsonObject());
            }
        }
        backend.on("newjob.php", "add_job", this::addJob);
        backend.on("newjob.php", "get_new_job", form -> page(form, true));
        backend.on("newjob.php", "get_old_job", form -> page(form, false));
        backend.on("newjob.php", "search_job", this::searchJob);
        backend.on("newjob.php", "get_my_job", this::getMyJob);
        backend.on("newjob.php", "update_my_job", this::updateMyJob);
        backend.on("newjob.php", "delete_my_job", this::deleteMyJob);
    }

    /** The job in the shape of the app's JobDetailDataModel. */
    static JsonObject detail(BackendServer backend, JsonObject job) {
        JsonObject detail = new JsonObject();
        detail.addProperty("job_id", str(job, "job_id"));
        for (String key : FIELDS) {
            detail.addProperty(key, str(job, key));
        }
        detail.addProperty("job_posted_on", str(job, "job_posted_on"));
        backend.author(detail, str(job, "alumni_id"));
        detail.addProperty("alumni_id", str(job, "alumni_id"));
        detail.addProperty("comment", backend.commentCount("job", str(job, "job_id")));
        return detail;
    }

    /** The college's jobs, newest first. */
    private List<JsonObject> collegeJobs(String collegeId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : backend.jobs) {
            if (str(job, "college_id").equals(collegeId)) {
                found.add(job);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject job) -> Long.parseLong(str(job, "job_id"))).reversed());
        return found;
    }

    private JsonObject reply(String code, List<JsonObject> jobs) {
        JsonArray list = new JsonArray();
        for (JsonObject job : jobs) {
            list.add(detail(backend, job));
        }
        JsonObject inner = status(code);
        inner.add("jobs", list);
        return wrap("response", inner);
    }

    private JsonObject addJob(Map<String, String> form) {
        JsonObject poster = backend.alum(form.getOrDefault("alumni_id", ""));
        if (poster == null || !str(poster, "college_id").equals(form.get("college_id"))) {
            return wrap("response", status("0"));
        }
        JsonObject job = new JsonObject();
        job.addProperty("job_id", backend.nextId());
        for (String key : FIELDS) {
            job.addProperty(key, form.getOrDefault(key, ""));
        }
        job.addProperty("job_posted_on", BackendServer.now());
        job.addProperty("alumni_id", str(poster, "alumni_id"));
        job.addProperty("college_id", str(poster, "college_id"));
        job.addProperty("created_at", str(job, "job_posted_on"));
        job.addProperty("updated_at", backend.stamp());
        backend.jobs.add(job);
        return wrap("response", status("1"));
    }

    /**
     * A page of the college's jobs: with no job_id the newest ones; else the ones just newer (newer=true) or
     * just older than that job, newest first. A first page is "1" even when empty; no more jobs is "0".
     */
    private JsonObject page(Map<String, String> form, boolean newer) {
        List<JsonObject> jobs = collegeJobs(form.getOrDefault("college_id", ""));
        int limit = Integer.parseInt(form.getOrDefault("limit", "6"));
        if (!form.containsKey("job_id")) {
            return reply("1", jobs.subList(0, Math.min(limit, jobs.size())));
        }
        long anchor = Long.parseLong(form.get("job_id"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject job : jobs) {
            long id = Long.parseLong(str(job, "job_id"));
            if (newer ? id > anchor : id < anchor) {
                page.add(job);
            }
        }
        page = newer ? page.subList(Math.max(0, page.size() - limit), page.size())
                : page.subList(0, Math.min(limit, page.size()));
        return reply(page.isEmpty() ? "0" : "1", page);
    }

    private JsonObject searchJob(Map<String, String> form) {
        String text = form.getOrDefault("search_text", "").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject job : collegeJobs(form.getOrDefault("college_id", ""))) {
            for (String key : new String[] {"job_title", "job_description", "company_name", "job_location", "city"}) {
                if (str(job, key).toLowerCase().contains(text)) {
                    found.add(job);
                    break;
                }
            }
        }
        return reply(found.isEmpty() ? "0" : "1", found);
    }

    private JsonObject getMyJob(Map<String, String> form) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject job : collegeJobs(form.getOrDefault("college_id", ""))) {
            if (str(job, "alumni_id").equals(form.get("alumni_id"))) {
                mine.add(job);
            }
        }
        return reply("1", mine);
    }

    /** The job with this job_id, if it is the alum's own in that college. */
    private JsonObject own(Map<String, String> form) {
        JsonObject job = BackendServer.find(backend.jobs, "job_id", form.getOrDefault("job_id", ""));
        return job != null && str(job, "alumni_id").equals(form.get("alumni_id"))
                && str(job, "college_id").equals(form.get("college_id")) ? job : null;
    }

    private JsonObject updateMyJob(Map<String, String> form) {
        JsonObject job = own(form);
        if (job == null) {
            return wrap("response", status("0"));
        }
        for (String key : FIELDS) {
            if (form.containsKey(key)) {
                job.addProperty(key, form.get(key));
            }
        }
        job.addProperty("updated_at", backend.stamp());
        return wrap("response", status("1"));
    }

    private JsonObject deleteMyJob(Map<String, String> form) {
        JsonObject job = own(form);
        if (job == null) {
            return wrap("response", status("0"));
        }
        backend.jobs.remove(job);
        return wrap("response", status("1"));
    }
}
