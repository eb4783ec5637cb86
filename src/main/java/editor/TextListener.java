package editor;

/**
 * Text events with no listener by default.
 */
public interface TextListener {
}
