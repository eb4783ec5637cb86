/*
 * Creates a GlideModule from a class name by reflection. The class is looked up, built through its
 * no-argument constructor and checked to be a GlideModule. Every failure is rethrown as an
 * unchecked exception.
 */
package app.glide.module;

import com.bumptech.glide.module.GlideModule;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class ModuleLoader {

  public static GlideModule instantiateModule(String className) {
    Class<?> clazz;
    try {
      clazz = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
    }

    Object module;
    try {
      module = clazz.getDeclaredConstructor().newInstance();
    } catch (InstantiationException e) {
      throwInstantiationError(clazz, e);
      // Never reached, since the helper always throws. It lets the compiler see that module is
      // assigned on every path that continues.
      throw new AssertionError();
    } catch (IllegalAccessException e) {
      throwInstantiationError(clazz, e);
      throw new AssertionError();
    } catch (NoSuchMethodException e) {
      throwInstantiationError(clazz, e);
      throw new AssertionError();
    } catch (InvocationTargetException e) {
      throwInstantiationError(clazz, e);
      throw new AssertionError();
    }

    // A class that builds but is not a GlideModule fails here rather than at a later cast.
    if (!(module instanceof GlideModule)) {
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }
    return (GlideModule) module;
  }

  public static void throwInstantiationError(Class<?> clazz, Exception e) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
  }
}
