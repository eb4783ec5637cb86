package com.fenvaro.common;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * This module lists no layouts, so get always returns 0 and both getDataBinder methods return
     * null.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(0);
    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Only the base adapters mapper is chained from this module.
        ArrayList<DataBinderMapper> vh = new ArrayList<DataBinderMapper>(1);
        vh.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return vh;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = 0;
        localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        int localizedLayoutId = 0;
        if(views == null || views.length == 0) {
            return null;
        }
        localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // With the empty table this check is never reached.
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
