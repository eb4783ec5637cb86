package app.beauty;

/** Something that owns a Handler. */
public interface HandlerOwner {
}
