/*
 * Lists directory entries by file name, each row with a checkbox, and opens a directory when its
 * row is tapped. Only one checked name is tracked, in selectedPath, which holds a bare file name
 * rather than a full path. Each checkbox carries its row's name as a tag, so the shared change
 * listener knows which entry changed. A row tap looks up StorageActivity.directories by adapter
 * position, so that list must stay in the same order as paths. The listener must be the
 * StorageActivity itself, since both handlers cast it to that class.
 */
package app.editor.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.activity.StorageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageListAdapter extends RecyclerView.Adapter {
    public StorageSelectListener listener;
    public LayoutInflater inflater;
    public Context context;
    public String themeName;
    public int textColor;
    //当前选中项的名称
    public String selectedPath = null;
    public List<String> paths = new ArrayList<>();

    /**
     * The given list is copied, and a null or empty list leaves the adapter empty.
     */
    public StorageListAdapter(Context context, List<String> paths) {
        this.context = context;
        if (paths != null && paths.size() > 0) {
            this.paths.clear();
            this.paths.addAll(paths);
        }
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return paths != null && paths.size() > 0 ? paths.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StorageViewHolder holder = (StorageViewHolder) viewHolder;
        // Only the last path segment is shown and matched, so two entries with the same name in
        // different folders would both bind as checked.
        File file = new File(paths.get(position));
        String name = file.getName();
        // The tag is reset on every bind because holders are reused for other rows.
        holder.checkBox.setTag(name);
        holder.text.setText(name);

        // setChecked calls the change listener whenever the box's state actually flips, so
        // rebinding a reused holder can update selectedPath and call onStorageChecked again.
        if (selectedPath != null && selectedPath.equals(name)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_dialog_storage_list_item, parent, false);
        return new StorageViewHolder(view);
    }

    public class StorageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView icon;
        public TextView text;
        public CheckBox checkBox;

        public StorageViewHolder(View itemView) {
            super(itemView);
            icon = (AppCompatImageView) itemView.findViewById(R.id.iv_storage_list_icon);
            text = (TextView) itemView.findViewById(R.id.storage_list_item_text);

            checkBox = (CheckBox) itemView.findViewById(R.id.storage_list_item_checkbox);
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // With no listener attached, checking a box leaves selectedPath unchanged.
                    if (null == listener) {
                        return;
                    }
                    String path = (String) buttonView.getTag();
                    // Checking records this name, while unchecking clears selectedPath only if it
                    // was this same name, so unchecking a stale row cannot drop another row's
                    // selection.
                    if (isChecked) {
                        StorageListAdapter.this.selectedPath = path;
                    } else if (selectedPath != null && selectedPath.equals(path)) {
                        StorageListAdapter.this.selectedPath = null;
                    }

                    // The activity is notified only when this row ends up as the selected one, not
                    // when it is unchecked.
                    if (selectedPath != null && selectedPath.equals(path)) {
                        ((StorageActivity) listener).onStorageChecked();
                    }
                }
            });
            itemView.setOnClickListener(this);

            // themeName is read as each holder is built, and a null value also counts as
            // non-default, so it gets textColor and the white checkbox drawable.
            if (!"DEFAULT".equals(themeName)) {
                if (null != context) {
                    text.setTextColor(textColor);
                    icon.setColorFilter(textColor);
                    checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.editor_pref_checkbox_white));
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                int position = getAdapterPosition();
                StorageActivity activity = (StorageActivity) listener;
                ArrayList<String> storagePaths = activity.directories;
                // The position is checked against the activity's own list, which also filters out
                // a negative position for a holder that is no longer bound.
                if (storagePaths != null && position >= 0 && position < storagePaths.size()) {
                    activity.currentPath = activity.directories.get(position);
                    activity.pathHistory.add(activity.currentPath);
                    // The history index is advanced before the breadcrumb is updated and scrolled,
                    // so the scroll lands on the newly added history entry.
                    activity.historyIndex++;
                    activity.pathAdapter.setPath(activity.currentPath);
                    activity.pathList.scrollToPosition(activity.historyIndex);
                    activity.refreshDirectories(activity.currentPath);
                    //路径显示为 /sdcard
                    String currentPath = activity.currentPath;
                    // Only the storage root is replaced, e.g.
                    // "/storage/emulated/0/DCIM" becomes "/sdcard/DCIM".
                    String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    activity.currentPathView.setText(currentPath.replace(rootPath, "/sdcard"));
                }
            }
        }
    }

    /**
     * Implemented by the activity and called once a storage entry becomes the checked one.
     */
    public interface StorageSelectListener {
        void onStorageChecked();
    }
}
