// Part of the stand-in for the app's PHP backend (see BackendServer): password change and feedback
// (newalumni.php change_password, newfeedback.php).
package backend;

final class Settings {
    private final BackendServer backend;

    Settings(BackendServer backend) {
        this.backend = backend;
    }
}
