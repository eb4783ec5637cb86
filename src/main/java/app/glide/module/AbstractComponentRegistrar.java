/*
 * Gives subclasses an empty component registration, so they need not write one.
 */
package app.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/** Base implementation whose component registration does nothing. */
@SuppressWarnings("deprecation")
public abstract class AbstractComponentRegistrar implements ComponentRegistrar {

  /**
   * Ignores the context, Glide instance and registry entirely.
   */
  @Override
  public void registerComponents(
      Context context,
      Glide glide,
      Registry registry) {}
}
