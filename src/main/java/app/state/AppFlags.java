/*
 * Shared static instance, null until assigned, holding boolean flags that start false and an int
 * level starting at 0.
 */
package app.state;

public class AppFlags {
    public static AppFlags instance;
    public boolean strict        = false;
    public boolean debugEnabled = false;
    public boolean logEnabled   = false;
    public boolean verbose      = false;
    public boolean trace        = false;
    public int     level;
}
