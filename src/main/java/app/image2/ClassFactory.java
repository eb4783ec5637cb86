/*
 * Builds a new instance of the stored class on each create call, by reflection through its
 * no-argument constructor.
 */
package app.image2;

public class ClassFactory<T> implements Factory<T> {
    public final Class<? extends T> clazz;


    public ClassFactory(Class<? extends T> clazz) {
        this.clazz = clazz;

    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }
}
