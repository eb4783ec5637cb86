package app.media;

import com.fenvaro.tucamera.R;

/** The camera's modes on the mode carousel. */
public enum MenuMode {
    CAMERA(R.string.camera_mode_photo), VIDEO(R.string.camera_mode_video);

    private final int title;

    MenuMode(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }
}
