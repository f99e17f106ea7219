package news.readerapp;

import java.util.function.BooleanSupplier;

/** Starts the app from the launcher as a new user who keeps all categories, up to the home screen. */
public final class NewUser {

    private NewUser() {
    }

    public static Host startToHome() {
        Host host = new Host().newProcess().setNetwork(true);
        host.startToHome(null);
        return host;
    }

    /** Waits (off the main looper) until done says so, for at most seconds. */
    public static boolean waitFor(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
