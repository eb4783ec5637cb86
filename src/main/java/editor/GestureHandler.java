/*
 * Joins the platform gesture listener with scale callbacks, finger lift, release, raw touch
 * events, page selection and content drops, so a layer receives them through one type.
 */
package editor;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import gesture.ContentItem;

/**
 * The gestures a layer takes from the document's detectors.
 */
public interface GestureHandler extends GestureDetector.OnGestureListener {

    boolean onScale(ScaleGestureDetector detector);

    void onScaleEnd(ScaleGestureDetector detector);

    void onTouchUp(MotionEvent event);

    void onRelease();

    boolean onTouchEvent(MotionEvent event);

    void onPageSelected(int position);

    boolean onContentDrop(ContentItem item);
}
