package config;

import java.util.ArrayList;

import app.media.MenuMode;
import editor.EditorState;

/** The camera's mode list: photo, then video. */
public class ModeListBuilder extends ArrayList<MenuMode> {
    public ModeListBuilder(EditorState state) {
        add(MenuMode.CAMERA);
        add(MenuMode.VIDEO);
    }
}
