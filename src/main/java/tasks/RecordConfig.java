package tasks;

/** Recording settings: mode 0 records with sound. */
public class RecordConfig {
    public static int mode = 0;
}
