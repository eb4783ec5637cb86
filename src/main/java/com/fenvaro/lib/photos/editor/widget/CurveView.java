package com.fenvaro.lib.photos.editor.widget;

import com.fenvaro.photos.imagefilters.CurveFilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.fenvaro.photos.imagefilters.AdLoadListener;
import editor.EditorCallback;

/**
 * Placeholder with the members the editor host calls, until the full tool (waiting in pending/) compiles.
 */
public class CurveView extends View implements editor.CurveListener, editor.CheckableGroup {
    private int checkedId;
    @Override public int getCheckedId() { return checkedId; }
    @Override public void setCheckedId(int checkedId) { this.checkedId = checkedId; }
    public CurveView(Context context) { super(context); }
    public CurveView(Context context, AttributeSet attrs) { super(context, attrs); }
    public CurveView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
    public void setController(EditorCallback controller) {}
    public void setTypeStyle(EditorCallback.BackgroundMode typeStyle) {}
    public int[] blueValues = new int[256];
    public CurveFilter.Editor curveEditor;
    public AdLoadListener.ExposureState curves;
    public int[] greenValues = new int[256];
    public int[] redValues = new int[256];
}
