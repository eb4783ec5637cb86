/*
 * Reacts to a new list of background groups in three steps. It copies the list into the fragment's
 * tab adapter, updates the selected group name, and re-subscribes to one Room query per group.
 * Each group's query selects the Background rows whose groupName equals that group's name. The
 * query is wrapped in LiveData from the database's invalidation tracker, so it emits again
 * whenever the Background table changes. Group LiveData registered on an earlier update are
 * detached before new ones are added, so observers do not pile up across updates, and all of them
 * are tied to the fragment's view lifecycle owner.
 */
package app.editor.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import app.background.BackgroundGroup;
import app.background.db.BackgroundDaoImpl;
import app.background.db.BackgroundQueryCallable;
import app.editor.adapter.BackgroundGroupAdapter;
import androidx.room.RoomSQLiteQuery;

public class BackgroundListObserver implements Observer<List<BackgroundGroup>> {
    public final BackgroundFragment owner;
    /**
     * Group queries now observed, kept so that the next list update can remove their observers.
     */
    private final List<LiveData<?>> groupLiveData = new ArrayList<>();

    public BackgroundListObserver(BackgroundFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onChanged(List<BackgroundGroup> backgroundList) {
        if (backgroundList != null) {
            owner.backgroundItems = backgroundList;
            BackgroundFragment fragment = owner;
            BackgroundGroupAdapter tabAdapter = fragment.tabAdapter;
            // An empty list leaves the tab adapter's old items in place, but the rest of the
            // method still runs and drops every group subscription.
            if (backgroundList.size() > 0) {
                tabAdapter.items.clear();
                tabAdapter.items.addAll(backgroundList);
                tabAdapter.notifyDataSetChanged();
            }
            // A selectPosition outside the list leaves groupKey
            // unchanged.
            if (fragment.selectPosition >= 0 && fragment.selectPosition < backgroundList.size() && backgroundList.get(fragment.selectPosition) != null) {
                fragment.groupKey = backgroundList.get(fragment.selectPosition).name;
            }

            // Removing by lifecycle owner detaches every observer that this fragment's view
            // registered on that LiveData.
            for (LiveData<?> liveData : groupLiveData) {
                liveData.removeObservers(fragment.getViewLifecycleOwner());
            }
            groupLiveData.clear();
            for (int loopIndex = 0; loopIndex < backgroundList.size(); loopIndex++) {
                BackgroundGroup backgroundGroup = backgroundList.get(loopIndex);
                String name = backgroundGroup.name;
                BackgroundDaoImpl backgroundDao = (BackgroundDaoImpl) fragment.viewModel.getDao();
                // observe the backgrounds of this group
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Background WHERE groupName = ?", 1);
                if (name == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, name);
                }
                // The false argument marks the LiveData as non-transactional; the callable runs
                // the bound statement again each time the Background table is invalidated.
                observeGroup(backgroundDao.database.getInvalidationTracker().createLiveData(new String[]{"Background"}, false, new BackgroundQueryCallable(backgroundDao, statement)),
                        new BackgroundGroupObserver(fragment, name));
            }
        }
    }

    /**
     * Records the LiveData before observing it, so that a later onChanged can detach it.
     */
    private <T> void observeGroup(LiveData<T> liveData, Observer<? super T> observer) {
        groupLiveData.add(liveData);
        liveData.observe(owner.getViewLifecycleOwner(), observer);
    }
}
