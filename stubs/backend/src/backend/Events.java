// Part of the stand-in for the app's PHP backend (see BackendServer): events, their types and joins
// (newevent.php).
package backend;

final class Events {
    private final BackendServer backend;

    Events(BackendServer backend) {
        this.backend = backend;
    }
}
