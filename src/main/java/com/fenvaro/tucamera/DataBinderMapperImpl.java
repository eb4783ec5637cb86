/*
 * Resolves data binding objects for four layouts of this module and lists other modules' mappers
 * so their layouts resolve too. A layout resource id is first mapped to an internal constant. The
 * root view's tag must then match that layout's expected tag before a binding is built.
 * getLayoutId does the reverse lookup, from tag to resource id.
 */
package com.fenvaro.tucamera;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ActionButtonBindingImpl;
import app.binding.DialogButtonBindingImpl;
import app.binding.ImageItemBindingImpl;
import app.binding.RotateButtonBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIONBARBARSUBMENUITEM = 1;

  private static final int LAYOUT_CAMERAMODEITEM = 2;

  private static final int LAYOUT_RECYCLEVIEWGROUPPAGE = 3;

  private static final int LAYOUT_RECYCLEVIEWGROUPTITLE = 4;

  /**
   * Keys are layout resource ids and values are the constants above. SparseIntArray returns 0 for
   * an absent key, so 0 is never used as a constant.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.actionbar_bar_sub_menu_item, LAYOUT_ACTIONBARBARSUBMENUITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_mode_item, LAYOUT_CAMERAMODEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycle_view_group_page, LAYOUT_RECYCLEVIEWGROUPPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycle_view_group_title, LAYOUT_RECYCLEVIEWGROUPTITLE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A positive value means the layout is one of the four listed; anything else falls through to
    // null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // An untagged root throws before the layout switch is reached.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIONBARBARSUBMENUITEM: {
          // The tag must match exactly. A view whose tag belongs to another layout but is passed
          // with this id throws IllegalArgumentException, naming the tag received.
          if("layout/actionbar_bar_sub_menu_item_0".equals(tag)) {
            return new RotateButtonBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for actionbar_bar_sub_menu_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERAMODEITEM: {
          if("layout/camera_mode_item_0".equals(tag)) {
            return new ActionButtonBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for camera_mode_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLEVIEWGROUPPAGE: {
          if("layout/recycle_view_group_page_0".equals(tag)) {
            return new ImageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycle_view_group_page is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLEVIEWGROUPTITLE: {
          if("layout/recycle_view_group_title_0".equals(tag)) {
            return new DialogButtonBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recycle_view_group_title is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return null. Otherwise, for a known layout the first view must carry a
    // tag, and the method returns null in every case after that check.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call builds a fresh list of three mappers: the base adapters library and two other
    // modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.fenvaro.common.DataBinderMapperImpl());
    result.add(new com.fenvaro.tucorelib.DataBinderMapperImpl());
    return result;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags give 0, the same value SparseIntArray uses for a miss.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/actionbar_bar_sub_menu_item_0": return R.layout.actionbar_bar_sub_menu_item;
      case "layout/camera_mode_item_0": return R.layout.camera_mode_item;
      case "layout/recycle_view_group_page_0": return R.layout.recycle_view_group_page;
      case "layout/recycle_view_group_title_0": return R.layout.recycle_view_group_title;
      default: break;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No binding variable ids are named here; every id maps to null.
    return null;
  }
}
