package flip;

/**
 * Mirror state of an image: none, left-right, top-bottom, or both. value() is the char written
 * into saved projects; fromValue reads it back (an unknown char is NONE).
 */
public enum FlipMode {
    NONE('N'),
    HORIZONTAL('H'),
    VERTICAL('V'),
    BOTH('B');

    private final char value;

    FlipMode(char value) {
        this.value = value;
    }

    public char value() {
        return value;
    }

    public static FlipMode fromValue(char value) {
        for (FlipMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NONE;
    }
}
