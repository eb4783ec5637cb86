/*
 * Immutable point made of an id and x, y coordinates, whose JsonField names map them to the Id, X
 * and Y keys.
 */
package app.editor2;

import annotation.JsonField;

public class LayoutPoint {
  @JsonField(name = "Id")
  public final int id;

  @JsonField(name = "X")
  public final float x;

  @JsonField(name = "Y")
  public final float y;

  public LayoutPoint(int id, float x, float y) {
    this.id = id;
    this.x = x;
    this.y = y;
  }
}
