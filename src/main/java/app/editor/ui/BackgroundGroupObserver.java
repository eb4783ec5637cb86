/*
 * Takes one group's background list from LiveData and keeps it in the fragment's groups as a
 * PhotoGroup labeled with groupKey. A null or empty list changes nothing. Only when groupKey is
 * non-empty and equals the fragment's current group do the items also go to the pattern adapter
 * with the fragment's item selection; other groups get index -1.
 */
package app.editor.ui;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.util.List;

import app.brush.PhotoGroup;

public class BackgroundGroupObserver implements Observer {
    public final BackgroundFragment fragment;
    public final String groupKey;

    public BackgroundGroupObserver(BackgroundFragment fragment, String groupKey) {
        this.fragment = fragment;
        this.groupKey = groupKey;
    }

    @Override
    public void onChanged(Object backgroundGroups1) {
        List backgrounds = (List) backgroundGroups1;
        if (backgrounds != null && backgrounds.size() > 0) {
            PhotoGroup photoGroup = new PhotoGroup();
            photoGroup.items = backgrounds;
            photoGroup.label = groupKey;
            if (!TextUtils.isEmpty(groupKey) && groupKey.equals(fragment.groupKey)) {
                photoGroup.index = fragment.pageSelectPosition;
                fragment.patternAdapter.setItems(backgrounds, photoGroup.index);
            } else {
                photoGroup.index = -1;
            }
            // A repeated emission replaces the group with the same name in place.
            for (int i = 0; i < fragment.groups.size(); i++) {
                if (TextUtils.equals(fragment.groups.get(i).label, groupKey)) {
                    fragment.groups.set(i, photoGroup);
                    return;
                }
            }
            // A label not seen before is appended.
            fragment.groups.add(photoGroup);
        }
    }
}
