/*
 * A labelled list of Background items with an index starting at -1.
 */
package app.brush;

import app.background.Background;

import java.util.List;

public class PhotoGroup {
    public String label;
    public List<Background> items;
    public int index = -1;
}
