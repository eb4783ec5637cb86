package tracker;

/** Counts the live home-screen instances (attach in onCreate, detach in onDestroy). */
public class InstanceTracker {
    public static int count;

    public static synchronized void attach() {
        count++;
    }

    public static synchronized void detach() {
        if (count > 0) {
            count--;
        }
    }
}
