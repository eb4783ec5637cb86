package app.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/** Callback for registering components with a {@link Registry}. */
@Deprecated
public interface ComponentRegistrar {

  void registerComponents(
      Context context, Glide glide, Registry registry);
}
