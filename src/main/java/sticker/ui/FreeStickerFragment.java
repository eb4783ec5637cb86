/*
 * Shows free stickers from the database in a two-column grid and keeps their download state in
 * step with WorkManager. onCreateView picks a white or black layout from the background type.
 * onViewCreated builds the adapter, reads the remaining arguments, observes the free sticker
 * LiveData, and registers a connectivity receiver that onDestroyView unregisters. Each database
 * emission refills the sticker list in place, attaches progress observers for stickers still
 * downloading, and resets stickers whose preview file has vanished, saving each one on a new
 * thread. The observer and task classes in this package read and change the public stickers,
 * adapter, stickerDatabase and downloadProgress fields directly.
 */
package sticker.ui;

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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.stickershop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerViewModel;
import androidx.work.WorkManager;
import androidx.work.WorkManager;
import app.sticker.shop.FreeStickerAdapter;
import lantelix.FreeStickerState;
import net.calnovan.NetworkUtils;

public class FreeStickerFragment extends Fragment implements FreeStickerAdapter.FreeAdapterCallback {
    public int backgroundType;
    public FreeStickerAdapter adapter;

    /**
     * Handed to the adapter and the observers; in this class it is cleared and refilled but never
     * reassigned.
     */
    public List<FreeStickerState> stickers = new ArrayList<>();
    public boolean isPicking = false;
    public RecyclerView recyclerView;
    public com.bumptech.glide.RequestManager glideManager;
    /**
     * A value of i + 1 refers to list index i, for example 4 refers to stickers.get(3); -1 means
     * no selection.
     */
    public int selectPosition = -1;
    public int backgroundColor;
    public LinearLayout backgroundLayout;
    public WorkManager mediaRepository;
    public DownloadDao stickerDatabase;
    /**
     * Set to true when a vanished preview file clears the selection; nothing in this class sets it
     * back to false.
     */
    public boolean selectionCleared = false;
    public FreeConnectivityReceiver networkReceiver;
    /**
     * Written by the connectivity receiver; it starts true, so a network is assumed until a
     * broadcast reports otherwise.
     */
    public boolean networkAvailable=true;
    public List<FreeStickerState> pendingStickers =new ArrayList<>();
    /**
     * Scratch value that FreeDownloadStatusObserver writes before copying it into a sticker's
     * progress.
     */
    public int downloadProgress=0;
    public boolean isFromEditor =false;
    public String styleType;
    public int requestCode;
    /**
     * Overwritten in onViewCreated by the shop_image_size argument, which also defaults to 2.
     */
    public int imageSize = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        boolean needUpdate = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // backgroundType is read from the arguments here, before the layout is chosen, with 0 as
        // the default. Types other than 0 and 1 return no view.
        if (getArguments() != null) {
            backgroundType = getArguments().getInt("key-background-type", 0);
        }
        if (backgroundType == 0) {
            View inflate = inflater.inflate(R.layout.sticker_free_fragment_shop_layout_white_bg, container, false);
            return inflate;
        } else if (backgroundType == 1) {
            View inflate = inflater.inflate(R.layout.sticker_free_fragment_shop_layout_black_bg, container, false);
            return inflate;
        }
        // With a null view the fragment manager does not call onViewCreated, so none of the setup
        // below runs.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.free_shop_recycler);
        glideManager = com.bumptech.glide.Glide.with(this);
        backgroundLayout = view.findViewById(R.id.ll_free_bg);
        // Two columns, filled in the adapter's item order.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FreeStickerAdapter(getActivity(), glideManager, stickers);
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        // The arguments are read before the LiveData observer is attached, so the observer works
        // with the selectPosition given in them; isFromEditor defaults to true here although the
        // field starts false.
        if (getArguments() != null) {
            backgroundType = getArguments().getInt("key-background-type", 0);
            selectPosition = getArguments().getInt("selectPosition", -1);
            isFromEditor = getArguments().getBoolean("key_is_from_editor", true);
            backgroundColor = getArguments().getInt("key_background_color", -1);
            imageSize = getArguments().getInt("shop_image_size", 2);
            styleType = getArguments().getString("shop_style_type","DEFAULT");
            requestCode = getArguments().getInt("shop_request_code",-1);
        }

        if (getActivity() != null) {
            // AndroidViewModelFactory.create builds a new StickerViewModel on every call instead
            // of taking one from a ViewModelStore. The observer is bound to the view lifecycle, so
            // it is removed when the view is destroyed.
            ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getFreeStickers()
                    .observe(getViewLifecycleOwner(), new Observer<List<FreeStickerState>>() {
                        @Override
                        public void onChanged(List<FreeStickerState> freeStickerStates) {
                            if (freeStickerStates == null || stickers == null) return;

                            // Keep stickers that are still downloading marked as downloading
                            List<Long> hasDownloadId = new ArrayList<>();
                            // Timestamps identify stickers across emissions. For example, if the
                            // old list holds timestamp 42 with state 1 and the fresh row for 42
                            // arrives with state 0, the fresh row is set back to 1.
                            for (FreeStickerState state : stickers) {
                                if (state.downloadState == 1) {
                                    hasDownloadId.add(state.timestamp);
                                }
                            }
                            for (FreeStickerState state : freeStickerStates) {
                                if (hasDownloadId.contains(state.timestamp)) {
                                    state.downloadState = 1;
                                }
                            }
                            // Refilled in place, so objects holding this list object see the new
                            // rows.
                            stickers.clear();
                            stickers.addAll(freeStickerStates);
                            for (int i = 0; i < stickers.size(); i++) {
                                FreeStickerState sticker = stickers.get(i);
                                if (sticker.downloadState == 1) {
                                    // Every emission adds another FreeDownloadObserver for each
                                    // downloading sticker; all of them end with the view
                                    // lifecycle.
                                    if (mediaRepository == null)
                                        mediaRepository = WorkManager.getInstance(getActivity());
                                    if (mediaRepository != null) {
                                        // Work is looked up by a tag equal to the sticker's
                                        // fileName, so progress only arrives if the download work
                                        // carries that tag.
                                        mediaRepository.getWorkInfosByTagLiveData(sticker.fileName)
                                                .observe(getViewLifecycleOwner(), new FreeDownloadObserver(FreeStickerFragment.this));
                                    }
                                }
                                // A downloaded sticker whose file is gone is reset and saved again
                                if (sticker.type == 2 && !TextUtils.isEmpty(sticker.previewPath)) {
                                    File file = new File(sticker.previewPath);
                                    if (!file.exists()) {
                                        sticker.type= 1;
                                        sticker.progress=0;
                                        sticker.downloadState = 0;
                                        stickers.set(i,sticker);
                                        // Clears the selection when it points at this index, which
                                        // it does when it equals i + 1.
                                        if (selectPosition == i + 1) {
                                            selectionCleared = true;
                                            selectPosition = -1;
                                        }
                                        // Runs on a new thread because Room by default rejects
                                        // database access on the main thread.
                                        new Thread(new FreeStickerSaveTask(FreeStickerFragment.this, sticker)).start();
                                    }
                                }
                            }
                            FreeStickerAdapter adapters = adapter;
                            List<FreeStickerState> mList = stickers;
                            Objects.requireNonNull(adapters);
                            // An empty result also replaces the adapter's previous items.
                            if (mList != null) {
                                adapters.items.clear();
                                adapters.items.addAll(mList);
                                adapters.notifyDataSetChanged();
                            }
                        }
                    });
        }
        // The save tasks skip their write while this field is still null.
        stickerDatabase = DownloadDatabaseHolder.getInstance(getActivity()).getDao();
        // Replaces any instance the observer created earlier; both come from
        // WorkManager.getInstance for the same activity.
        mediaRepository = WorkManager.getInstance(getActivity());

        if (getActivity() != null) {
            networkReceiver = new FreeConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Unregistered in onDestroyView. Each call of this method creates and registers a new receiver
            // into the same field.
            getActivity().registerReceiver(networkReceiver, intentFilter);
        }

        // -1, the default when the argument is absent, leaves the layout's own background
        // unchanged.
        if (backgroundColor != -1) {
            if (backgroundLayout != null) {
                backgroundLayout.setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * Inner class, so it writes the outer fragment's networkAvailable and shows its toast on the
     * fragment's activity; it is registered only for CONNECTIVITY_ACTION.
     */
    public class FreeConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Throws NullPointerException if a broadcast arrives without an action.
            String action = Objects.requireNonNull(intent.getAction());
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    networkAvailable = NetworkUtils.isNetworkAvailable(context);
                    if (!networkAvailable) {
                        Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
