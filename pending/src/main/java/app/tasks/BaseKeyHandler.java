/*
 * Abstract KeyHandler base that always passes null to HandlerSupport.
 */
package app.tasks;

public abstract class BaseKeyHandler extends HandlerSupport implements KeyHandler {
    public static final int DEFAULT_FLAGS = 0;

    protected BaseKeyHandler() {
        super(null);
    }
}
