/*
 * Contract for producing a T; reflective instantiation failures are passed on to the caller.
 */
package app.image2;

public interface Factory<T> {

    T create() throws java.lang.IllegalAccessException, InstantiationException;

}
