// Part of the stand-in for the app's PHP backend (see BackendServer): notifications (notification.php).
package backend;

final class Notifications {
    private final BackendServer backend;

    Notifications(BackendServer backend) {
        this.backend = backend;
    }
}
