/*
 * Animatable alpha for a ViewGroup that stores the value in a view tag and copies it onto each
 * current child.
 */
package animation.util;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

// Property for animating a ViewGroup's alpha by applying it to each of its children.
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
  public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
      new ChildrenAlphaProperty("childrenAlpha");

  @Override
  public Float get(ViewGroup object) {
    // With no stored tag, get reports 1, fully opaque.
    Float alpha = (Float) object.getTag(R.id.mtrl_internal_children_alpha_tag);
    return alpha != null ? alpha : 1f;
  }

  @Override
  public void set(ViewGroup object, Float value) {
    float alpha = value;
    object.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
    // Only children present now receive the alpha; children added later keep their own.
    int childCount = object.getChildCount();
    for (int i = 0; i < childCount; i++) {
      object.getChildAt(i).setAlpha(alpha);
    }
  }

  public ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }
}
