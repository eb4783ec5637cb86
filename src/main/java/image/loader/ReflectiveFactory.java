/*
 * Factory that creates each instance with Class.newInstance on the stored class, which needs an
 * accessible no-argument constructor.
 */
package image.loader;

public class ReflectiveFactory<T> implements Factory<T> {

    public final Class<? extends T> clazz;

    public ReflectiveFactory(Class<? extends T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }
}
