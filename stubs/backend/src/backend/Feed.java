// Part of the stand-in for the app's PHP backend (see BackendServer): the feed, status posts and comments
// (feed.php, status.php, newcomment.php).
package backend;

final class Feed {
    private final BackendServer backend;

    Feed(BackendServer backend) {
        this.backend = backend;
    }
}
