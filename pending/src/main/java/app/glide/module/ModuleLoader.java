package app.glide.module;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class ModuleLoader {

  public static LoadableModule instantiateModule(String className) {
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

    if (!(module instanceof LoadableModule)) {
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    }
    return (LoadableModule) module;
  }

  public static void throwInstantiationError(Class<?> clazz, Exception e) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
  }
}
