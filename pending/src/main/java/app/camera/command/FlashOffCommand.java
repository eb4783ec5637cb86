package app.camera.command;

import com.fenvaro.camera.MainActivity;

import editor.EditorState;
import sdk.FilterSdkHolder;
import sheet.ActionSheet;
import app.editor.state.EditorStateHolder;
import state.StateBase;

public class FlashOffCommand implements ActionSheet.Listener {

    public final MainActivity activity;

    public FlashOffCommand(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Does nothing if there is no holder yet or the holder has no state.
        EditorStateHolder holder = FilterSdkHolder.getEditorStateHolder();
        if (holder != null) {
            StateBase state = holder.getState();
            if (state != null) {
                ((EditorState) state).apply(activity, 1, -1, 0);
            }
        }
    }
}
