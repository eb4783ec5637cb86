/*
 * Keeps a character counter in step with the activity's text input: after each edit it may first
 * filter the input, then shows the edited length over a maximum taken from whichever layer is
 * present. Nothing happens until the activity's counter view exists.
 */
package app.editor;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class CharCountWatcher implements TextWatcher {
    public final PhotoEditorActivity activity;

    public CharCountWatcher(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.textSizeView != null && s != null) {
            // For type 3 the input keeps only ASCII letters and digits, so "ab-1 c" becomes
            // "ab1c". setText fires this watcher again, so returning here leaves the counter
            // update to that nested pass, where the text already matches.
            if (activity.editingPosterText != null && activity.editingPosterText.type == 3) {
                String str = activity.textInput.getText().toString();
                java.util.regex.Pattern pt = java.util.regex.Pattern.compile("[^a-zA-Z0-9]");
                java.util.regex.Matcher m = pt.matcher(str);
                str = m.replaceAll("").trim();
                if (!activity.textInput.getText().toString().equals(str)) {
                    activity.textInput.setText(str);
                    activity.textInput.setSelection(str.length());
                    return;
                }
            }
            int max = 0;
            // posterBackgroundLayer takes priority over splicingCoverLayer. With neither set, the counter shows
            // a max of 0.
            if (activity.posterBackgroundLayer != null) {
                max = activity.posterBackgroundLayer.maxLength;
            } else if (activity.splicingCoverLayer != null) {
                max = activity.splicingCoverLayer.maxLength;
            }
            activity.textSizeView.setText(s.length() + "/" + max);
        }
    }

}
