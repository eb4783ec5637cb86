/*
 * Shows the poster stickers of one group in a two-column staggered grid and keeps their download
 * state in step with WorkManager. onCreate reads every argument, including the group name, and
 * onCreateView picks a white or black layout. onViewCreated builds the adapter, registers a
 * connectivity receiver that onDestroyView unregisters, and, for a non-empty group, observes that
 * group's LiveData with the stickerObserver field. Each emission refills the list in place,
 * attaches progress observers for downloading stickers, and resets stickers whose preview file is
 * missing, saving each one on a new thread. finishWithResult can return a chosen path to the host
 * activity.
 */
package sticker.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenvaro.lib.photos.stickershop.R;
import com.fenvaro.lib.photos.stickershop.view.RawYRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerViewModel;
import androidx.work.WorkManager;
import androidx.work.WorkManager;
import app.sticker.shop.PosterStickerAdapter;
import lantelix.PosterStickerState;
import net.calnovan.NetworkUtils;

public class PosterStickerFragment extends Fragment implements PosterStickerAdapter.PosterAdapterCallback {
    public int backgroundType;
    public PosterStickerAdapter adapter;
    public String groupName;
    /**
     * Kept so that the observer can be detached from the previous query before a new one is
     * observed.
     */
    public LiveData<List<PosterStickerState>> stickerLiveData;
    /**
     * In this class it is cleared and refilled in place but never reassigned.
     */
    public List<PosterStickerState> stickers = new ArrayList<>();
    public boolean isPicking = false;
    public RawYRecyclerView recyclerView;
    public com.bumptech.glide.RequestManager glideManager;
    /**
     * A value of i + 1 refers to list index i; -1 means no selection.
     */
    public int selectPosition = -1;
    public int backgroundColor;
    public LinearLayout backgroundLayout;
    public WorkManager mediaRepository;
    public DownloadDao stickerDatabase;
    public PosterConnectivityReceiver networkReceiver;
    public boolean isNetworkAvailable =true;
    public List<PosterStickerState> pendingStickers =new ArrayList<>();
    /**
     * Scratch value that PosterDownloadStatusObserver writes before copying it into a sticker's
     * progress.
     */
    public int downloadProgress=0;
    public boolean isFromEditor =false;
    public String styleType;
    public int requestCode;
    /**
     * Passed to the recycler view's setSetLocation in onViewCreated.
     */
    public boolean isRecycleSetLocation = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        boolean needUpdate = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which runs before onCreateView, so backgroundType is already known
        // when the layout is chosen.
        if (getArguments() != null) {
            backgroundType = getArguments().getInt("key-background-type", 0);
            selectPosition = getArguments().getInt("selectPosition", -1);
            groupName = getArguments().getString("groupName");
            isFromEditor = getArguments().getBoolean("key_is_from_editor", true);
            backgroundColor = getArguments().getInt("key_background_color", -1);
            imageSize = getArguments().getInt("shop_image_size", 2);
            styleType = getArguments().getString("shop_style_type","DEFAULT");
            requestCode = getArguments().getInt("shop_request_code",-1);
            isRecycleSetLocation = getArguments().getBoolean("isRecycleSetLocation",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (backgroundType == 0) {
            View inflate = inflater.inflate(R.layout.sticker_poster_fragment_shop_layout_white_bg, container, false);
            return inflate;
        } else if (backgroundType == 1) {
            View inflate = inflater.inflate(R.layout.sticker_poster_fragment_shop_layout_black_bg, container, false);
            return inflate;
        }
        // With a null view the fragment manager does not call onViewCreated, so none of the setup
        // there runs.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because a receiver is registered only when an activity was attached, and
        // unregistering an unregistered receiver throws IllegalArgumentException.
        if (networkReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(networkReceiver);
            }
        }
    }
    /**
     * The initializer runs at construction whatever its position in the class; onCreate then
     * overwrites it from shop_image_size, whose default is also 2.
     */
    public int imageSize = 2;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.poster_shop_recycler);
        glideManager = com.bumptech.glide.Glide.with(this);
        backgroundLayout = view.findViewById(R.id.ll_poster_bg);
        // Two vertical columns whose items need not line up in rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PosterStickerAdapter(getActivity(), glideManager, stickers);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        recyclerView.setSetLocation(isRecycleSetLocation);
        if (getActivity() != null) {
            stickerDatabase = DownloadDatabaseHolder.getInstance(getActivity()).getDao();
            mediaRepository = WorkManager.getInstance(getActivity());
            if (getActivity() != null) {
                networkReceiver = new PosterConnectivityReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Unregistered in onDestroyView. Each call of this method creates and registers a new
                // receiver into the same field.
                getActivity().registerReceiver(networkReceiver, intentFilter);
            }
            // Each field is assigned to itself, so the values from onCreate stay as they were.
            this.imageSize = imageSize;
            this.groupName = groupName;
            // The list is a field, so it can still hold items when the view is recreated; in that
            // case the grid is scrolled back to the top.
            if (stickers != null && stickers.size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            // Drop the observer of the previous group before observing the current one
            if (!TextUtils.isEmpty(groupName) && adapter != null) {
                // removeObservers drops every observer bound to the current view lifecycle owner,
                // and removeObserver removes the shared field instance wherever it is bound.
                if (stickerLiveData != null && stickerObserver != null) {
                    stickerLiveData.removeObservers(getViewLifecycleOwner());
                    stickerLiveData.removeObserver(stickerObserver);
                }
                // AndroidViewModelFactory.create builds a new StickerViewModel and a new LiveData
                // on every call; with a null or empty group this block is skipped and the list
                // keeps its previous contents.
                stickerLiveData = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getPosterStickers(groupName);
                stickerLiveData.observe(getViewLifecycleOwner(), stickerObserver);
            }
            // -1, the default when the argument is absent, leaves the layout's own background
            // unchanged.
            if (backgroundColor != -1) {
                if (backgroundLayout != null) {
                    backgroundLayout.setBackgroundColor(backgroundColor);
                }
            }
        }
    }

    /**
     * A single instance stored in a field, so the same object can be removed from one LiveData and
     * added to the next.
     */
    public Observer<? super List<PosterStickerState>> stickerObserver = new Observer<List<PosterStickerState>>() {
        @Override
        public void onChanged(List<PosterStickerState> posterStickerStates) {
            if (posterStickerStates == null || stickers == null) return;

            // Keep stickers that are still downloading marked as downloading
            List<Long> hasDownloadId = new ArrayList<>();
            // Timestamps identify stickers across emissions. For example, old timestamp 42 with
            // state 1 forces the fresh row for 42 back to state 1.
            for (PosterStickerState state : stickers) {
                if (state.downloadState == 1) {
                    hasDownloadId.add(state.timestamp);
                }
            }
            for (PosterStickerState state : posterStickerStates) {
                if (hasDownloadId.contains(state.timestamp)) {
                    state.downloadState = 1;
                }
            }
            // Refilled in place, so objects holding this list object see the new rows.
            stickers.clear();
            stickers.addAll(posterStickerStates);
            for (int i = 0; i < stickers.size(); i++) {
                PosterStickerState sticker = stickers.get(i);
                // Every emission adds another PosterDownloadObserver for each downloading sticker;
                // all of them end with the view lifecycle.
                if (sticker.downloadState == 1) {
                    if (mediaRepository == null)
                        mediaRepository = WorkManager.getInstance(getActivity());
                    if (mediaRepository != null) {
                        // Work is looked up by a tag equal to the sticker's fileName, so progress
                        // only arrives if the download work carries that tag.
                        mediaRepository.getWorkInfosByTagLiveData(sticker.fileName)
                                .observe(getViewLifecycleOwner(), new PosterDownloadObserver(PosterStickerFragment.this));
                    }
                }
                // A downloaded sticker whose file is gone is reset and saved again
                if (sticker.type == 2&& !TextUtils.isEmpty(sticker.previewPath)) {
                    File file = new File(sticker.previewPath);
                    if (!file.exists()){
                        sticker.type= 1;
                        sticker.progress=0;
                        sticker.downloadState = 0;
                        stickers.set(i,sticker);
                        // Clears a selection that points at this index.
                        if (selectPosition == i + 1) {
                            selectPosition = -1;
                        }
                        // Runs on a new thread because Room by default rejects database access on
                        // the main thread.
                        new Thread(new PosterStickerSaveTask(PosterStickerFragment.this, sticker)).start();
                    }

                }
            }
            PosterStickerAdapter adapters = adapter;
            List<PosterStickerState> mList = stickers;
            Objects.requireNonNull(adapters);
            // An empty result also replaces the adapter's previous items.
            if (mList != null) {
                adapters.items.clear();
                adapters.items.addAll(mList);
                adapters.notifyDataSetChanged();
            }
        }
    };

    /**
     * Puts selectPath in a RESULT_OK result only when not picking and withResult is true.
     * Otherwise it finishes without setting a result here. Nothing happens when getActivity() is null.
     */
    public void finishWithResult(String selectPath, boolean withResult) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            // isPicking starts false and is never changed in this class.
            if (!isPicking && withResult) {
                intent.putExtra("selectPath", selectPath);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }

    /**
     * Inner class, so it writes the outer fragment's isNetworkAvailable and shows its toast on the
     * fragment's activity; it is registered only for CONNECTIVITY_ACTION.
     */
    public class PosterConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Throws NullPointerException if a broadcast arrives without an action.
            String action = Objects.requireNonNull(intent.getAction());
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
                    if (!isNetworkAvailable) {
                        Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
