/*
 * Shows a directory path as a breadcrumb list, one item per path segment, and lets a tap on a
 * segment jump back to that ancestor folder. setPath splits the path into segments for display and
 * keeps the full string in currentPath. A tap rebuilds the path up to the tapped segment and
 * passes it to setPath. It then records the move in the StorageActivity reached through the
 * listener: its current path, history and directory list. theme and color are read when each
 * holder is built, so they must be set before the list first lays out.
 */
package app.editor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.activity.StorageActivity;

import app.editor.listener.StorageListener;

import java.util.Arrays;
import java.util.List;

public class PathAdapter extends RecyclerView.Adapter {
    public List<String> paths;
    public String currentPath;
    public String theme = "DEFAULT";
    public int color = -1;

    public PathListener listener;

    public interface PathListener{

    }

    public void setPath(String path) {
        // The first piece is dropped on the assumption that it is the empty piece before the
        // leading slash, e.g. "/storage/emulated/0" splits into "", "storage", "emulated", "0" and
        // keeps "storage", "emulated", "0".
        String[] ps = path.split("/");
        String[] newPs = new String[ps.length - 1];
        for (int i = 0; i < ps.length - 1; i++) {
            newPs[i] = ps[i + 1];
        }
        paths = Arrays.asList(newPs);
        currentPath = path;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // paths stays null until the first setPath call, so the list shows nothing until then.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PathViewHolder holder = (PathViewHolder) viewHolder;
        String p = paths.get(position);
        holder.text.setText(p);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_layout_item_path, parent, false);
        return new PathViewHolder(view);
    }

    public class PathViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView text;
        public ImageView icon;

        public PathViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_path);
            icon = (ImageView) itemView.findViewById(R.id.iv_path);
            text.setOnClickListener(this);
            // A non-DEFAULT theme tints both the text and the icon with color, while DEFAULT only
            // whitens the text.
            if (!"DEFAULT".equals(theme)) {
                text.setTextColor(color);
                icon.setColorFilter(color);
            } else {
                text.setTextColor(Color.WHITE);
            }
        }

        @Override
        public void onClick(View v) {
            // The prefix up to and including the tapped item is rebuilt, e.g. segments "storage",
            // "emulated", "0", "DCIM" with position 2 tapped give "/storage/emulated/0".
            List<String> currentPaths = paths.subList(0, getAdapterPosition() + 1);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < currentPaths.size(); i++) {
                sb.append("/").append(currentPaths.get(i));
            }
            String currentPath1 = sb.toString();
            // Tapping the last segment, or the "/storage" and "/storage/emulated" levels, changes
            // nothing.
            if (currentPath1.equals(currentPath)||"/storage/emulated".equals(currentPath1)||"/storage".equals(currentPath1)) {
                return;
            }
            setPath(currentPath1);
            if (listener != null) {
                // The listener must be a StorageListener holding the activity, or this cast
                // throws.
                StorageActivity activity = ((StorageListener) listener).activity;
                activity.currentPath = currentPath1;
                activity.pathHistory.add(currentPath1);
                // historyIndex is incremented before the scroll, so it points at the entry just
                // added to pathHistory.
                activity.pathList.scrollToPosition(++activity.historyIndex);
                activity.refreshDirectories(activity.currentPath);
            }
        }
    }
}
