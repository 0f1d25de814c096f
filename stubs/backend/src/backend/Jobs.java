// Part of the stand-in for the app's PHP backend (see BackendServer): jobs (newjob.php).
package backend;

final class Jobs {
    private final BackendServer backend;

    Jobs(BackendServer backend) {
        this.backend = backend;
    }
}
