// Part of the stand-in for the app's PHP backend (see BackendServer): profiles and children (newalumni.php:
// profile_information, edit_profile_information, delete_child).
package backend;

final class Profiles {
    private final BackendServer backend;

    Profiles(BackendServer backend) {
        this.backend = backend;
    }
}
