/*
 * Pairs an int name with a path string, both public and mutable.
 */
package app.brush;

public class NamedPath {
    public int name;
    public String path;
}
