// Part of the stand-in for the app's PHP backend (see BackendServer): the payment forms (paymentform.php,
// donationform.php, membershipform.php), the payment gateway's page, membership (alumni.php) and its fee
// (college.php).
package backend;

final class Payments {
    private final BackendServer backend;

    Payments(BackendServer backend) {
        this.backend = backend;
    }
}
