package standin.server;

/** Among the tests alone: billing can't be had, so a test makes a user of the stand-in paid. */
public final class PaidUsers {

    private PaidUsers() {
    }

    public static void makePaid(StandInServer server, String userId) {
        synchronized (server.backend) {
            server.backend.users.get(userId).userType = "3";
        }
    }
}
