/*
 * When run from the action sheet, looks up the shared editor state holder and opens its state with
 * the main activity and the arguments 1, -1, 0. A null holder or null state makes the call a
 * no-op.
 */
package app.camera.command;

import com.fenvaro.camera.MainActivity;

import editor.EditorState;
import filter.FilterSdkHolder;
import sheet.ActionSheet;
import app.editor.state.EditorStateHolder;

public class FlashOffCommand implements ActionSheet.Listener {

    public final MainActivity activity;

    public FlashOffCommand(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        EditorStateHolder holder = FilterSdkHolder.getStateHolder();
        if (holder != null) {
            EditorState state = holder.getState();
            if (state != null) {
                state.open(activity, 1, -1, 0);
            }
        }
    }
}
