package editor;

import android.app.Activity;
import android.content.Intent;

import com.fenvaro.tucamera.CameraActivity;

/** The app's state object; it opens the camera with a feature mode, a feature tag and a camera mode. */
public class EditorState {
    public void open(Activity activity, int featureMode, int featureTag, int cameraMode) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("cam_feature_mode", featureMode);
        intent.putExtra("cam_feature_tag", featureTag);
        intent.putExtra("cam_camera_mode", cameraMode);
        activity.startActivity(intent);
    }

    public void apply(Activity activity, int featureMode, int featureTag, int cameraMode) {
        open(activity, featureMode, featureTag, cameraMode);
    }
}
