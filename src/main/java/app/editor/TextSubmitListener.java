/*
 * Handles the done action from the editor's text input. In poster or splicing mode it shows the ad
 * container, hides and fades out the root layout, and dismisses the keyboard. It then sends the
 * typed text to the poster background or splicing cover layer and empties the input. Other modes
 * and other actions change nothing.
 */
package app.editor;

import editor.EditorCallback;
import editor.layers.PosterBackgroundLayer;
import editor.layers.SplicingCoverLayer;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class TextSubmitListener implements TextView.OnEditorActionListener {
    public final PhotoEditorActivity activity;

    public TextSubmitListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        PhotoEditorActivity activity = this.activity;
        // 6 is the IME "done" action
        if (i == 6) {
            // The two branches share the same steps and differ only in the layer that receives the
            // text. A null target layer drops the text, but the input is still cleared.
            if (activity.editMode == EditorCallback.CropMode.Poster) {
                activity.adContainer.setVisibility(View.VISIBLE);
                activity.rootLayout.setAlpha(0F);
                activity.rootLayout.setVisibility(View.GONE);
                activity.inputMethodManager.hideSoftInputFromWindow(activity.textInput.getWindowToken(), 0);
                Editable text = activity.textInput.getText();
                PosterBackgroundLayer posterBackgroundLayer2 = activity.posterBackgroundLayer;
                if (posterBackgroundLayer2 != null) {
                    // The text is converted to a string before the input is emptied, so the layer
                    // receives what was typed.
                    posterBackgroundLayer2.setSelectedText(text.toString());
                }
                activity.textInput.setText("");
            } else if (activity.editMode == EditorCallback.CropMode.Splicing) {
                activity.adContainer.setVisibility(View.VISIBLE);
                activity.rootLayout.setAlpha(0F);
                activity.rootLayout.setVisibility(View.GONE);
                activity.inputMethodManager.hideSoftInputFromWindow(activity.textInput.getWindowToken(), 0);
                Editable text = activity.textInput.getText();

                SplicingCoverLayer splicingCoverLayer2 = activity.splicingCoverLayer;
                if (splicingCoverLayer2 != null) {
                    splicingCoverLayer2.updateText(text.toString());
                }
                activity.textInput.setText("");
            }
        }
        // Returning false leaves the action unconsumed, so the text view's default handling still
        // runs, even after the done case has been handled.
        return false;
    }
}
