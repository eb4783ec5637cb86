/*
 * Tells data binding which binding class to build for each layout of this module. Layout resource
 * ids map to local indices 1 to 5, and the view's root tag must match the tag expected for that
 * layout. getLayoutId maps a tag back to its layout resource. Layouts not listed here are left to
 * the dependency mappers.
 */
package com.fenvaro.cameraapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindings.ComponentItemBinding;
import bindings.FeatureItemBinding;
import bindings.ImageFilterBlur;
import bindings.ImageFilterSharpen;
import bindings.PreviewLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each layout resource id to a local index from 1 to 5. SparseIntArray.get returns 0 for
     * a missing key, so 0 means "not a layout of this module".
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(5);
    static {
        layoutIds.put(R.layout.activity_main, 1);
        layoutIds.put(R.layout.component_item, 2);
        layoutIds.put(R.layout.feature_item, 3);
        layoutIds.put(R.layout.preview_component_item, 4);
        layoutIds.put(R.layout.preview_layout, 5);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Lists the other modules' mappers, plus the base adapters mapper, so layouts from those
        // modules can still be bound.
        ArrayList<DataBinderMapper> vh = new ArrayList<DataBinderMapper>(4);
        vh.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        vh.add(new com.fenvaro.common.DataBinderMapperImpl());
        vh.add(new com.fenvaro.tucamera.DataBinderMapperImpl());
        vh.add(new com.fenvaro.tucorelib.DataBinderMapperImpl());
        return vh;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.feature_item gives 3, and an unlisted layout gives 0, which skips
        // straight to returning null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only one exact tag string. activity_main builds ImageFilterBlur
            // and preview_component_item builds ImageFilterSharpen; the other layouts build the
            // binding class of the same name. A different tag throws IllegalArgumentException
            // instead of returning null.
            switch(localizedLayoutId) {
                case  1: {
                    if("layout/activity_main_0".equals(tag)) {
                        return new ImageFilterBlur(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  2: {
                    // The tag for component_item carries the layout-v23 qualifier, so a view
                    // inflated from another variant of that layout is rejected.
                    if("layout-v23/component_item_0".equals(tag)) {
                        return new ComponentItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for component_item is invalid. Received: " + tag);
                }
                case  3: {
                    if("layout/feature_item_0".equals(tag)) {
                        return new FeatureItemBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for feature_item is invalid. Received: " + tag);
                }
                case  4: {
                    if("layout/preview_component_item_0".equals(tag)) {
                        return new ImageFilterSharpen(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for preview_component_item is invalid. Received: " + tag);
                }
                case  5: {
                    if("layout/preview_layout_0".equals(tag)) {
                        return new PreviewLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for preview_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // None of the listed layouts has a multi-view binding. This variant returns null in every
        // case and only checks that the first view has a tag.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // This is the inverse of the switch in getDataBinder. A null tag or an unknown tag gives
        // 0.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout-v23/component_item_0":
                return R.layout.component_item;
            case "layout/feature_item_0":
                return R.layout.feature_item;
            case "layout/preview_component_item_0":
                return R.layout.preview_component_item;
            case "layout/preview_layout_0":
                return R.layout.preview_layout;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Returns null for every id; no BR ids are named by this mapper.
        return null;
    }
}
