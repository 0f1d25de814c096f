// Part of the stand-in for the app's PHP backend (see BackendServer): the alumni lists, batch, around me and
// personal-info requests (newdatabase_pagination.php, newbatch.php, newlocator_range.php, friend_new.php, and
// newalumni.php update_batch, update_degree, update_batch_degree).
package backend;

final class Alums {
    private final BackendServer backend;

    Alums(BackendServer backend) {
        this.backend = backend;
    }
}
