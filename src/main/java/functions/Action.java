/*
 * A single callback that takes no arguments and returns nothing, invoked through run().
 */
package functions;

public interface Action {
    void run();
}
