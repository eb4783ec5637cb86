package app.editor.impl;

import android.app.Activity;
import android.content.Intent;

import app.editor.state.EditorState;

/** Opens com.fenvaro.tucamera.CameraActivity with the extras it reads. */
public class EditorStateImpl extends EditorState {
    public static final String CAMERA_ACTIVITY = "com.fenvaro.tucamera.CameraActivity";

    @Override
    public void open(Activity activity, int featureMode, int tag, int cameraMode) {
        Intent intent = new Intent().setClassName(activity, CAMERA_ACTIVITY);
        intent.putExtra("cam_feature_mode", featureMode);
        intent.putExtra("cam_feature_tag", tag);
        intent.putExtra("cam_camera_mode", cameraMode);
        activity.startActivity(intent);
    }
}
