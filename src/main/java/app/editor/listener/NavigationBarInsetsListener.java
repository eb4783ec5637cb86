/*
 * Window-insets callback for the editor settings activity that hands the incoming insets back
 * unchanged.
 */
package app.editor.listener;

import android.view.View;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

import java.util.Objects;

public final class NavigationBarInsetsListener implements View.OnApplyWindowInsetsListener {
	public final EditorSettingActivity activity;

	public NavigationBarInsetsListener(EditorSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
		AppCompatActivity activity = this.activity;
		int defaultValue = EditorSettingActivity.defaultValue;
		// Throws NullPointerException if the listener was built with a null activity, before any
		// resource lookup.
		Objects.requireNonNull(activity);
		// 读取底部内边距和导航栏高度，结果未被使用
		if (windowInsets != null) {
			windowInsets.getSystemWindowInsetBottom();
			// getIdentifier returns 0 when no resource has that name, so this checks only that the
			// platform defines the flag, not its boolean value.
			if (activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android") != 0) {
				int identifier = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
				activity.getResources().getDimensionPixelSize(identifier);
			}
		}
		// The same insets object is returned, so a null argument comes back as null.
		return windowInsets;
	}
}
