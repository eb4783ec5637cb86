/*
 * Produces a new T; reflective instantiation errors propagate to the caller.
 */
package image.loader;

public interface Factory<T> {
    T create() throws IllegalAccessException, InstantiationException;
}
