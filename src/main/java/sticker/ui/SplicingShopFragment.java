/*
 * Shows the splicing backgrounds of one group in a two-column staggered grid and returns a picked
 * image path to the hosting activity. onCreate reads the launch arguments, and onCreateView picks
 * a white or a black layout. onViewCreated wires the adapter, DAO, WorkManager and a connectivity
 * receiver, then subscribes itemsObserver to the group's list from StickerViewModel. Each emission
 * is merged with the downloading state held in items, put selected-first, linked to per-item
 * progress listeners and copied into the adapter. Items whose local file has vanished are reset
 * and saved on a worker thread.
 */
package sticker.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.DownloadDao;
import app.sticker.dao.StickerViewModel;
import app.sticker.shop.PosterBackgroundAdapter;
import com.fenvaro.lib.photos.stickershop.R;
import com.fenvaro.lib.photos.stickershop.view.RawYRecyclerView;
import net.calnovan.NetworkUtils;
import androidx.work.WorkManager;
import androidx.work.WorkManager;
import lantelix.BackgroundStickerState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Set as the adapter's listener in onViewCreated; finishWithResult is its callback.
 */
public class SplicingShopFragment extends Fragment implements PosterBackgroundAdapter.PosterShopListener {

    /**
     * The list the grid is built from. DownloadProgressListener looks up positions in it by
     * category, and itemsObserver rebuilds it on every emission.
     */
    public List<BackgroundStickerState> items;
    public PosterBackgroundAdapter adapter;
    public RawYRecyclerView recyclerView;

    public String groupName;
    /**
     * 0 selects the white layout and 1 the black one. Any other value makes onCreateView return no
     * view.
     */
    public int backgroundType;
    /**
     * -1 means no colour argument was given, and the layout keeps its own background.
     */
    public int backgroundColor;
    public LinearLayout containerLayout;
    public SplicingConnectivityReceiver connectivityReceiver;
    public DownloadDao downloadDao;
    /**
     * While this is false, finishWithResult returns a path for every centred pick.
     */
    public boolean singleSelect;
    public int selectPosition;
    /**
     * Used to watch per-item download work by tag. itemsObserver looks it up again if it is still
     * null.
     */
    public WorkManager mediaRepository;
    public com.bumptech.glide.RequestManager glideRequestManager;
    /**
     * Kept so onViewCreated can drop the old subscription before observing again.
     */
    public LiveData<List<BackgroundStickerState>> itemsLiveData;
    public boolean networkAvailable;
    public String styleType;

    public List<BackgroundStickerState> pendingItems;
    public int downloadCount;
    /**
     * When true, finishWithResult sets a result whatever singleSelect and isCenter are.
     */
    public boolean forceResult;

    public boolean fromEditor;
    public int imageSize;
    public int requestCode;
    public boolean setLocationEnabled;

    /**
     * These defaults hold until onCreate reads the arguments. With no bundle, the fragment uses
     * the white layout, no background colour and image size 2.
     */
    public SplicingShopFragment() {
        this.items = new ArrayList<>();
        this.singleSelect = false;
        this.selectPosition = -1;
        new ArrayList<>();
        networkAvailable = true;
        this.pendingItems = new ArrayList<>();
        downloadCount = 0;
        forceResult = false;
        fromEditor = false;
        imageSize = 2;
        setLocationEnabled = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String packageName = context.getPackageName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        boolean needUpdate = sharedPreferences.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to the defaults given here, and these can differ from the
        // constructor's. fromEditor becomes true when the bundle lacks the key, but stays false
        // when there is no bundle at all.
        if (getArguments() != null) {
            backgroundType = getArguments().getInt("key-background-type", 0);
            selectPosition = getArguments().getInt("selectPosition", -1);
            groupName = getArguments().getString("groupName");
            fromEditor = getArguments().getBoolean("key_is_from_editor", true);
            backgroundColor = getArguments().getInt("key_background_color", -1);
            imageSize = getArguments().getInt("shop_image_size", 2);
            styleType = getArguments().getString("shop_style_type", "DEFAULT");
            requestCode = getArguments().getInt("shop_request_code", -1);
            setLocationEnabled = getArguments().getBoolean("isRecycleSetLocation", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // When no view is returned, the fragment manager does not call onViewCreated, so no
        // adapter, receiver or observer is set up.
        if (backgroundType == 0) {
            view = inflater.inflate(R.layout.sticker_splicing_fragment_shop_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            view = inflater.inflate(R.layout.sticker_splicing_fragment_shop_layout_black_bg, container, false);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated, one unregister per created view.
        if (connectivityReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.splicing_shop_recycler);
        glideRequestManager = com.bumptech.glide.Glide.with(this);
        containerLayout = view.findViewById(R.id.ll_splicing_bg);

        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over the fragment's items list. itemsObserver later refills
        // adapter.items from it and notifies the whole data set.
        adapter = new PosterBackgroundAdapter(getActivity(), glideRequestManager, items);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        recyclerView.setSetLocation(setLocationEnabled);
        // Everything that needs a Context sits inside this check. Without an activity, only the
        // grid and its adapter exist.
        if (getActivity() != null) {
            DownloadDatabaseHolder holder = DownloadDatabaseHolder.getInstance(getActivity());
            downloadDao = holder.getDao();
            mediaRepository = WorkManager.getInstance(getActivity());
            if (getActivity() != null) {
                // Listens for CONNECTIVITY_ACTION only, and the matching unregister happens in
                // onDestroyView.
                connectivityReceiver = new SplicingConnectivityReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getActivity().registerReceiver(connectivityReceiver, intentFilter);
            }
            imageSize = imageSize;
            String group = groupName;
            groupName = groupName;

            if (items != null && items.size() > 0) {
                recyclerView.scrollToPosition(0);
            }

            // With an empty or null groupName no list is observed, and the grid stays empty.
            if (!TextUtils.isEmpty(group)) {
                if (adapter != null) {
                    // Drop the previous subscription before observing the group again
                    if (itemsLiveData != null && itemsObserver != null) {
                        itemsLiveData.removeObservers(getViewLifecycleOwner());
                        itemsLiveData.removeObserver(itemsObserver);
                    }
                    // The factory creates a new StickerViewModel on every call, and its LiveData
                    // for the group is kept in itemsLiveData.
                    itemsLiveData = ViewModelProvider.AndroidViewModelFactory
                            .getInstance(getActivity().getApplication())
                            .create(StickerViewModel.class)
                            .getSplicingStickers(group);
                    itemsLiveData.observe(getViewLifecycleOwner(), itemsObserver);
                }
            }

            if (backgroundColor != -1) {
                if (containerLayout != null) {
                    containerLayout.setBackgroundColor(backgroundColor);
                }
            }
        }
    }


    /**
     * Rebuilds the grid on each list emission. downloadState 1 marks an item whose download is in
     * progress.
     */
    public Observer<List<BackgroundStickerState>> itemsObserver = new Observer<List<BackgroundStickerState>>() {
        @Override
        public void onChanged(List<BackgroundStickerState> backgroundStickerStates) {

            if (backgroundStickerStates != null && items != null) {
                // Carry the downloading state over to the new items
                List<Long> downloadItems = new ArrayList<>();
                // For example, an old item with timestamp 42 and downloadState 1 makes the new
                // item with timestamp 42 downloading as well.
                for (BackgroundStickerState item : items) {
                    if (item.downloadState == 1) {
                        downloadItems.add(item.timestamp);
                    }
                }
                for (BackgroundStickerState data : backgroundStickerStates) {
                    if (downloadItems.contains(data.timestamp)) {
                        data.downloadState = 1;
                    }
                }

                // Selected items are moved to the front
                List<BackgroundStickerState> selectItems = new ArrayList<>();
                // Inserting each selected item at index 0 reverses their order: selected A then B
                // yields [B, A, then the rest].
                for (BackgroundStickerState item : backgroundStickerStates) {
                    if (item.selected) {
                        selectItems.add(0, item);
                    } else {
                        selectItems.add(item);
                    }
                }

                items.clear();
                items.addAll(selectItems);

                // For every downloading item, a DownloadProgressListener is attached to the work
                // tagged with its fileName. Each emission attaches another listener, and all of
                // them end with the view lifecycle.
                for (int i = 0; i < items.size(); i++) {
                    BackgroundStickerState poster = items.get(i);
                    if (poster.downloadState == 1) {
                        if (mediaRepository == null) {
                            mediaRepository = WorkManager.getInstance(getActivity());
                        }
                        if (mediaRepository != null) {
                            mediaRepository.getWorkInfosByTagLiveData(poster.fileName).observe(SplicingShopFragment.this.getViewLifecycleOwner(), new DownloadProgressListener(SplicingShopFragment.this));
                        }
                    }
                    // A local item whose file is gone is reset to a remote one
                    if (poster.type == 2 && !TextUtils.isEmpty(poster.previewPath)) {
                        File file = new File(poster.previewPath);
                        if (!file.exists()) {
                            poster.type = 1;
                            poster.progress = 0;
                            poster.downloadState = 0;
                            // poster is the same object held at index i and was already changed in
                            // place, so set stores it unchanged.
                            items.set(i, poster);
                            if (selectPosition == i + 1) {
                                selectPosition = -1;
                            }
                            // The reset item is saved through RetryItemTask on a new thread. This
                            // keeps the DAO write off the main thread, where LiveData observers
                            // run.
                            Thread thread = new Thread(new RetryItemTask(SplicingShopFragment.this, poster));
                            thread.start();
                        }
                    }
                }
                // An empty result also replaces the adapter's previous items.
                if (items != null) {
                    // Copies items into the adapter's list and redraws the whole grid rather than
                    // single positions.
                    adapter.items.clear();
                    adapter.items.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Listener callback for a picked entry. When an activity exists it is finished. A result
     * carrying the path is set only for a centred pick without single-select, or when forceResult
     * is true. Example: singleSelect false and isCenter false finishes the activity without
     * setting any result here.
     */
    @Override
    public void finishWithResult(String path, boolean isCenter) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            if ((!singleSelect && isCenter) || forceResult) {
                intent.putExtra("selectPath", path);
                intent.putExtra("splicingClick", false);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }


    /**
     * Keeps networkAvailable in step with connectivity broadcasts and warns with a toast when the
     * network is lost.
     */
    public class SplicingConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action throws NullPointerException here instead of being
            // ignored.
            Objects.requireNonNull(action);
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                networkAvailable = NetworkUtils.isNetworkAvailable(context);
                if (!networkAvailable) {
                    Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }
}
