/*
 * Shows one sticker item in detail, with a control to download or apply it. In onViewCreated,
 * editorType picks which of three StickerViewModel streams is observed: poster, splicing or free
 * items. The matching observer class fills this fragment's list, selected-item and localPath
 * fields and calls the static helpers loadImage and updateDownloadState. A download click hands
 * the selected item to DownLoadSingleFileWork, and DownloadProgressObserver feeds its progress
 * back into downloadProgress and progressView. A connectivity receiver lives from onViewCreated to
 * onDestroyView.
 */
package sticker.ui;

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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.editor.provider.ResourceProvider;
import ads.AdShower;
import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerViewModel;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.R;
import com.fenvaro.lib.photos.stickershop.view.DownLoadProgressView;
import com.fenvaro.photos.gallery.common.widget.DrawableCenterTextView;
import com.google.android.play.core.appupdate.ResourceProviders;
import net.calnovan.NetworkUtils;
import androidx.work.WorkManager;
import lantelix.BackgroundStickerState;
import lantelix.FreeStickerState;
import lantelix.PosterStickerState;
import lantelix.StickerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Handles clicks on the close button, the download button and the progress view itself.
 */
public class StickerDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Each observer replaces its list's contents on every emission and sets the matching item from
     * selectPosition. Only the pair matching editorType gets an observer.
     */
    public List<BackgroundStickerState> splicingItems;
    public BackgroundStickerState splicingItem;
    public List<PosterStickerState> posterItems;
    public PosterStickerState posterItem;
    public List<FreeStickerState> freeItems;
    public FreeStickerState freeItem;
    public int selectPosition;
    public AppCompatImageView imageView;
    public AppCompatImageView closeButton;
    /**
     * Shows percentage text while downloading, and applyText once an item is downloaded or locked.
     * It is toggled against downloadButton.
     */
    public DownLoadProgressView progressView;
    public DrawableCenterTextView downloadButton;

    /**
     * Loaded from resources in onViewCreated, and empty until then.
     */
    public String applyText;
    public String groupName;
    public String editorType;
    /**
     * Set to the selected item's previewPath when that item is locked.
     */
    public String localPath;
    /**
     * Percentage from 0 to 100, written by DownloadProgressObserver and shown when the download
     * button is pressed.
     */
    public int downloadProgress;

    public DetailConnectivityReceiver connectivityReceiver;
    public boolean networkAvailable;
    /**
     * Taken from the provider's cache. It stays null without a provider, and then every press on
     * the progress view brings back the download button.
     */
    public AdShower adShower;

    /**
     * selectPosition starts at -1, so no item is chosen until arguments set it. editorType starts
     * as "Free", but onCreate overwrites it from the arguments. A missing "shop_editor_type" leaves it
     * null, and null matches no list in onViewCreated.
     */
    public StickerDetailFragment() {
        this.splicingItems = new ArrayList<>();
        this.posterItems = new ArrayList<>();
        this.freeItems = new ArrayList<>();
        selectPosition = -1;
        networkAvailable = true;
        downloadProgress = 0;
        editorType = "Free";
        applyText = "";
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
        if (getArguments() != null) {
            int backgroundType = getArguments().getInt("key-background-type", 0);
            // If the bundle lacks this key, the first item, at index 0, is selected.
            selectPosition = getArguments().getInt("shop_select_position", 0);
            groupName = getArguments().getString("groupName");
            String imagePath = getArguments().getString("shop_image_path");
            TextUtils.isEmpty(imagePath);
            editorType = getArguments().getString("shop_editor_type");
            String styleType = getArguments().getString("shop_style_type");
            int imageSize = getArguments().getInt("shop_image_size", 2);
            int requestCode = getArguments().getInt("shop_request_code", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment_shop_detail, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated.
        if (connectivityReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        imageView = view.findViewById(R.id.shop_detail_image);
        closeButton = view.findViewById(R.id.shop_detail_close);
        progressView = view.findViewById(R.id.shop_detail_download_progress);
        downloadButton = view.findViewById(R.id.shop_detail_download);
        // All three views go to onClick, which tells them apart by id.
        closeButton.setOnClickListener(this);
        progressView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // Everything below needs getActivity() to be non-null. Otherwise no receiver, ad shower or list
        // observer is set up.
        if (getActivity() != null) {
            DownloadDatabaseHolder holder = DownloadDatabaseHolder.getInstance(getActivity());
            DownloadDao downloadDao = holder.getDao();
            WorkManager.getInstance(getActivity());
            if (getActivity() != null) {
                connectivityReceiver = new DetailConnectivityReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                getActivity().registerReceiver(connectivityReceiver, intentFilter);
            }
            // adShower only matters for the progress-view click in onClick.
            ResourceProvider provider = ResourceProviders.get();
            if (provider != null) {
                adShower = provider.getCache();
            }
            // Loaded before the list observers are attached, so updateDownloadState can show it.
            applyText = this.getResources().getString(R.string.fenvaro_apply);

            StickerViewModel viewModel;
            // Each branch builds a fresh StickerViewModel from the factory and observes its stream
            // with the view lifecycle. An editorType other than the three names attaches nothing.
            if ("Poster".equals(editorType)) {
                viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class);
                viewModel.getPosterStickers(groupName).observe(getViewLifecycleOwner(), new PosterListObserver(this));
            } else if ("Splicing".equals(editorType)) {
                viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class);
                viewModel.getSplicingStickers(groupName).observe(getViewLifecycleOwner(), new SplicingListObserver(this));
            } else if ("Free".equals(editorType)) {
                viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class);
                viewModel.getFreeStickers().observe(getViewLifecycleOwner(), new FreeListObserver(this));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shop_detail_download) {
            // The progress view replaces the download button and shows the current percentage
            // before the network check. The selected item of the editorType kind is then passed to
            // startDownload along with its downloadState.
            progressView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            progressView.setText(downloadProgress + "%");
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (getActivity() != null) {
                    if ("Poster".equals(editorType) && posterItem != null) {
                        startDownload(posterItem.downloadState, posterItem);
                    } else if ("Splicing".equals(editorType) && splicingItem != null) {
                        startDownload(splicingItem.downloadState, splicingItem);
                    } else if ("Free".equals(editorType) && freeItem != null) {
                        startDownload(freeItem.downloadState, freeItem);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.shop_detail_close) {
            if (getActivity() != null) {
                getActivity().finish();
            }

        } else if (id == R.id.shop_detail_download_progress) {
            // locker comes from the selected item of the editorType kind. It stays false for any
            // other editorType, which brings the download button back.
            boolean locker = false;
            if ("Poster".equals(editorType)) {
                locker = posterItem.locked;
            } else if ("Free".equals(editorType)) {
                locker = freeItem.locked;
            } else if ("Splicing".equals(editorType)) {
                locker = splicingItem.locked;
            }
            if (adShower != null && getActivity() != null && locker) {
                // Locked items keep the progress view shown
            } else {
                progressView.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads imagePath into imageView with Glide, tied to the fragment's lifecycle. A null or empty
     * path leaves the current image as it is.
     */
    public static void loadImage(StickerDetailFragment fragment, String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            com.bumptech.glide.Glide.with(fragment).load(imagePath).into(fragment.imageView);
        }
    }

    /**
     * hasDown true shows the progress view full at 100 with applyText and hides the download
     * button. false does the reverse, resetting progress to 0 and showing the download-completed
     * string resource. Observers pass the item's locked flag, so locked items show the applied
     * state.
     */
    public static void updateDownloadState(StickerDetailFragment fragment, boolean hasDown) {
        if (hasDown) {
            fragment.downloadButton.setVisibility(View.GONE);
            fragment.progressView.setVisibility(View.VISIBLE);
            fragment.progressView.setProgress(100);
            fragment.progressView.setText(fragment.applyText);
            fragment.progressView.setBackground(fragment.getResources().getDrawable(R.drawable.sticker_download_ripple));
        } else {
            fragment.downloadButton.setVisibility(View.VISIBLE);
            fragment.progressView.setVisibility(View.GONE);
            fragment.progressView.setProgress(0);
            fragment.progressView.setBackground(fragment.getResources().getDrawable(R.drawable.sticker_download_ripple));
            fragment.progressView.setText(R.string.sticker_download_completed);
        }
    }


    /**
     * downloadState 1 means a download is already running, so only a toast appears. Any other
     * state enqueues DownLoadSingleFileWork for the item and observes its WorkInfo with a new
     * DownloadProgressObserver for this view's lifecycle.
     */
    public final void startDownload(int downloadState, StickerItem posterStickerStates) {
        if (downloadState == 1) {
            Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
        } else {
            if (posterStickerStates != null) {
                DownLoadSingleFileWork.enqueueAndObserve(getActivity(), posterStickerStates)
                        .observe(getViewLifecycleOwner(), new DownloadProgressObserver(this));
            }
        }
    }

    /**
     * Keeps networkAvailable current and shows a toast when the network is lost. onClick checks
     * NetworkUtils itself rather than reading this flag.
     */
    public class DetailConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast with no action throws NullPointerException here.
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
