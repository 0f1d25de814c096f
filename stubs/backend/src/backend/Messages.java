// Part of the stand-in for the app's PHP backend (see BackendServer): messages and conversations
// (messageapi.php).
package backend;

final class Messages {
    private final BackendServer backend;

    Messages(BackendServer backend) {
        this.backend = backend;
    }
}
