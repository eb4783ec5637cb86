/*
 * Shows one sticker group: a three-column grid of its stickers, a title, a sticker count, and a
 * control that switches between a download button, a progress view and a use button. onAttach
 * takes the WorkManager instance, and onCreate reads the background type and group name from the
 * arguments. onViewCreated binds the views and observes two things: Room live queries on the
 * StickerGroup table, and the WorkManager items tagged with the group name. A tap on download
 * enqueues a DownLoadGroupWork request tagged with the group name and records its id;
 * DownloadStateObserver then updates the controls as that work runs, succeeds or fails. The shared
 * downloadState field is written by the click handler, the locked-state query observer and
 * DownloadStateObserver, and each of them reads it to decide whether a change applies.
 */
package sticker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.Constraints;
import androidx.work.WorkManager;
import androidx.room.RoomSQLiteQuery;

import com.fenvaro.lib.photos.download.remote.DownLoadGroupWork;
import com.fenvaro.lib.photos.stickershop.R;
import com.fenvaro.lib.photos.stickershop.activity.StickerShowActivity;
import com.fenvaro.lib.photos.stickershop.view.DownLoadProgressView;

import ads.AdShower;

import collage.CollageApp;

import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;
import app.sticker.dao.StickerGroupCallable;
import app.sticker.dao.StickerViewModel;


import listener.OnConfirmListener;

import app.editor.provider.ResourceProvider;

import app.sticker.shop.StickerItemAdapter;

import lantelix.ShopStickerEntry;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own click listener, so the close, download and use buttons and the root view all
 * route to onClick, which tells them apart by view id.
 */
public class StickerGroupDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Used as the query key for the StickerGroup rows, the work tag, the sticker list key and the
     * result extra; it stays null if the arguments lack it.
     */
    public String groupName;
    /**
     * Selects the layout: 0 for the white-background layout and 1 for the black one.
     */
    public int backgroundType = 0;
    public AppCompatTextView downloadButton;
    public AppCompatTextView useButton;
    public OnConfirmListener callback;
    public DownLoadProgressView progressView;
    public com.bumptech.glide.RequestManager glideManager;
    /**
     * Set in onAttach; observeDownloadState does nothing while it is null.
     */
    public WorkManager workRepository;

    // 0 idle, 1 queued, 2 downloading, 3 failed, 4 downloaded
    public int downloadState;
    /**
     * Highest percentage shown so far. It starts at 0, is raised only by DownloadProgressUpdater
     * and is reset to 0 on a handled failure.
     */
    public int lastProgress;
    /** Id of the download this fragment enqueued; null before the first tap. */
    public UUID workId;
    /**
     * Created only when a context is available in onViewCreated; StickerListObserver skips the
     * grid refresh while this is null.
     */
    public StickerItemAdapter adapter;

    public StickerGroupDetailFragment() {
        lastProgress = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ResourceProvider resourceProvider = com.google.android.play.core.appupdate.ResourceProviders.get();
                if (resourceProvider != null) {
                    AdShower adShower = resourceProvider.getCache();
                    if (adShower != null) {
                        getActivity();
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Obtained at attach time so it already exists when onViewCreated calls
        // observeDownloadState.
        workRepository = WorkManager.getInstance(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives type 0, which selects the white layout.
            backgroundType = arguments.getInt("key-background-type", 0);
            groupName = arguments.getString("key-group-name");
        }
        this.glideManager = com.bumptech.glide.Glide.with(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Any type other than 0 or 1 returns a null view, in which case the fragment framework
        // does not call onViewCreated.
        if (backgroundType == 0) {
            view = inflater.inflate(R.layout.sticker_fragment_detail_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            view = inflater.inflate(R.layout.sticker_fragment_detail_layout_black_bg, container, false);
        }
        if (view != null) {
            // Giving the root a click listener makes it clickable, so taps on empty areas of the
            // sheet are consumed here instead of reaching views beneath it.
            view.setOnClickListener(this);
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
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.sticker_detail_list);
        AppCompatTextView titleView = view.findViewById(R.id.sticker_detail_title);
        AppCompatTextView introduction = view.findViewById(R.id.sticker_detail_introduction);
        ImageView closeButton = (AppCompatImageView) view.findViewById(R.id.sticker_detail_close);
        // The download button, progress view and use button are kept in fields because onClick and
        // both observers switch their visibility.
        downloadButton = view.findViewById(R.id.sticker_detail_download);
        downloadButton.setOnClickListener(this);
        progressView = view.findViewById(R.id.sticker_detail_download_progress);
        closeButton.setOnClickListener(this);
        useButton = view.findViewById(R.id.sticker_detail_use);
        useButton.setOnClickListener(this);

        FragmentActivity activity = getActivity();
        Context context = getContext();

        // Without a context only the raw group name is shown as the title, and no adapter is
        // created, so the sticker grid stays empty.
        if (context != null) {
            if (context instanceof OnConfirmListener) {
                callback = (OnConfirmListener) context;
            }

            CollageApp collageApp = CollageApp.getInstance(context);

            // Only the white-background layout tints its card and takes its title from the group
            // row.
            if (backgroundType == 0) {
                CardView cardView = view.findViewById(R.id.sticker_detail_list_layout);
                DownloadDao dao = DownloadDatabaseHolder.getInstance(context).getDao();
                StickerDaoImpl daoImpl = (StickerDaoImpl) dao;
                // Binding null turns the WHERE clause into a comparison with NULL, which matches
                // no row in SQL.
                RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
                if (groupName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, groupName);
                }
                // live query that re-runs whenever the StickerGroup table changes
                daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new StickerGroupCallable(daoImpl, statement))
                        .observe(getViewLifecycleOwner(), new Observer<ShopStickerEntry>() {
                    @Override
                    public void onChanged(ShopStickerEntry entry) {
                        // The tint and title are applied only when a row exists and has a non-null
                        // iconUrl.
                        if (entry != null) {
                            if (entry.iconUrl != null) {
                                PorterDuffColorFilter colorFilter;
                                // iconUrl is read as a color string such as "#RRGGBB";
                                // Color.parseColor throws IllegalArgumentException for text it
                                // cannot parse as a color.
                                colorFilter = new PorterDuffColorFilter(Color.parseColor(entry.iconUrl), PorterDuff.Mode.SRC_ATOP);
                                cardView.getBackground().setColorFilter(colorFilter);

                                // A name found in the app-wide map keyed by group name takes
                                // priority; otherwise the row's description is used.
                                String title = groupName != null ? CollageApp.stickerGroupNames.get(groupName) : null;
                                if (title != null) {
                                    titleView.setText(title);
                                } else {
                                    titleView.setText(entry.description);
                                }
                            }
                        }
                    }
                });
            }

            // A three-column grid; StickerListRefresher sizes each cell to a third of the grid
            // width to match it.
            adapter = new StickerItemAdapter(getActivity(), glideManager, true);
            recyclerView.setAdapter(adapter);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            titleView.setText(groupName);
        }

        // A second live query on the same table, read through the view model's database, decides
        // whether the download button or the use button is shown.
        if (activity != null) {
            StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(activity.getApplication()).create(StickerViewModel.class);

            StickerDaoImpl daoImpl = (StickerDaoImpl) viewModel.getDatabase();
            RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
            if (groupName == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, groupName);
            }
            daoImpl.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new StickerGroupCallable(daoImpl, statement))
                    .observe(getViewLifecycleOwner(), new Observer<ShopStickerEntry>() {
                @Override
                public void onChanged(ShopStickerEntry data) {
                    // A locked row counts as already downloaded (state 4), which hides the
                    // download button and shows the use button.
                    if (data != null && data.locked) {
                        downloadState = 4;
                        downloadButton.setVisibility(View.GONE);
                        useButton.setVisibility(View.VISIBLE);
                    } else {
                        // While queued (1) or downloading (2) the controls are left to the work
                        // observer. Any other state, including failed (3) and downloaded (4), is
                        // reset to idle when the row is missing or unlocked. For example, after a
                        // failure any change to the table shows the download button again.
                        if (downloadState != 1 && downloadState != 2) {
                            downloadState = 0;
                            downloadButton.setVisibility(View.VISIBLE);
                            progressView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // The view model's sticker list for this group fills the grid and the count text.
            StickerListObserver stickerListObserver = new StickerListObserver(this, recyclerView, introduction);
            viewModel.getStickers(groupName).observe(getViewLifecycleOwner(), stickerListObserver);
        }

        // Observing at view creation picks up work already enqueued under this group's tag, such
        // as a download started before the view was recreated.
        observeDownloadState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sticker_detail_close) {
            if (callback != null) {
                callback.onClose();
            }
        } else if (id == R.id.sticker_detail_download) {
            Context context = getContext();
            if (context != null) {
                if (isNetworkAvailable()) {
                    // A new download starts only from idle (0) or failed (3); taps while queued,
                    // downloading or downloaded do nothing.
                    if (downloadState == 0||downloadState==3) {
                        // The state is marked queued and the progress view shown at 0% before
                        // enqueuing, so a repeated tap is ignored right away.
                        downloadState = 1;
                        downloadButton.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setText(0 + "%");
                        String groupName = this.groupName;
                        Context applicationContext = context.getApplicationContext();
                        Constraints.Builder constraintsBuilder = new Constraints.Builder();
                        // The work waits until some network is connected before it runs.
                        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                        Constraints constraints = constraintsBuilder.build();

                        HashMap<String, Object> properties = new HashMap<>();
                        // The group name and download type are passed to DownLoadGroupWork as
                        // input data.
                        properties.put("groupName", groupName);
                        properties.put("downloadType", "sticker");

                        Data saveInfo = new Data.Builder().putAll(properties).build();

                        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(DownLoadGroupWork.class);
                        requestBuilder.setConstraints(constraints);
                        // The tag is what observeDownloadState queries, so work for this group is
                        // found again even from a new fragment instance.
                        requestBuilder.addTag(groupName);
                        requestBuilder.setInputData(saveInfo);
                        OneTimeWorkRequest request = requestBuilder.build();
                        // The id is stored before enqueuing so DownloadStateObserver can prefer
                        // this request over other work with the same tag.
                        workId = request.getId();

                        WorkManager.getInstance(applicationContext).enqueue(request);
                        // Registers another observer on the tag. Observers registered earlier stay
                        // attached, and each one applies the same state logic.
                        observeDownloadState();
                    }
                }else {
                    Toast.makeText(context,R.string.sticker_network_tips,Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.sticker_detail_use) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // Inside StickerShowActivity the use button goes through the ad shower. Any other
                // host instead receives the group name as its result and is finished.
                if(activity instanceof StickerShowActivity){
                    ResourceProvider resourceProvider = com.google.android.play.core.appupdate.ResourceProviders.get();
                    if(resourceProvider == null){
                        // Nothing happens when no resource provider is available.
                        return ;
                    }
                    AdShower adShower = resourceProvider.getCache();
                   if (adShower != null) {
                       FragmentActivity hostActivity = getActivity();
                       if (hostActivity != null) {
                           adShower.show(hostActivity, this,1,1);
                       }
                   }
                }else {
                    // The result carries the group name under the same key the fragment reads from
                    // its arguments.
                    Intent intent = new Intent();
                    intent.putExtra("key-group-name", groupName);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        }
    }

    /**
     * The check reports true when there is no context or no connectivity manager. It reports false
     * when there is no active network. For an active network it reports true when the capabilities
     * are null or include cellular (0), Wi-Fi (1) or VPN (4); an ethernet-only network, for
     * example, reports false.
     */
    public final boolean isNetworkAvailable(){
        Context context = this.getContext();
        boolean has = true;
        if(context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            if (manager != null) {
                Network info = manager.getActiveNetwork();
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(info);
                if (info != null) {
                    if (capabilities != null && !capabilities.hasTransport(0) && !capabilities.hasTransport(1) && !capabilities.hasTransport(4)) {
                        has = false;
                    } else {
                        has = true;
                    }
                } else {
                    has = false;
                }
            }
        }

        return has;
    }

    /**
     * Uses the view lifecycle owner, so it must only be called while the view exists, as it is
     * from onViewCreated and onClick; observation stops when the view is destroyed.
     */
    public final void observeDownloadState() {
        if(workRepository != null) {
            workRepository.getWorkInfosByTagLiveData(groupName).observe(getViewLifecycleOwner(), new DownloadStateObserver(this));
        }
    }

    /**
     * Updates the sticker count text and hands the list to the adapter; an empty or null list
     * leaves the previous text and grid as they are.
     */
    static class StickerListObserver implements Observer<List> {

        final StickerGroupDetailFragment detailFragment;

        final RecyclerView recyclerView;

        final AppCompatTextView introduction;

        public StickerListObserver(StickerGroupDetailFragment fragment, RecyclerView recyclerView, AppCompatTextView introduction) {
            detailFragment = fragment;
            this.recyclerView = recyclerView;
            this.introduction = introduction;
        }

        @Override
        public void onChanged(List dataList) {
            if (dataList != null && dataList.size() > 0) {
                introduction.setText(detailFragment.getString(R.string.sticker_detail_introduction, dataList.size()));
                if (detailFragment.adapter != null) {
                    // Posting defers the refresh to the grid's message queue, so the width is read
                    // on a later UI-thread turn after pending layout.
                    recyclerView.post(new StickerListRefresher(this, dataList) );
                }
            }
        }
    }

    /**
     * Drives the download UI from the work items tagged with this group. The download this
     * fragment enqueued is preferred, then an unfinished item, then the first item in the list.
     */
    static class DownloadStateObserver implements Observer<List<WorkInfo>> {
        /**
         * The fragment whose fields and views this observer reads and updates.
         */
        final StickerGroupDetailFragment detailFragment;

        public DownloadStateObserver(StickerGroupDetailFragment fragment) {
            detailFragment = fragment;
        }

        @Override
        public void onChanged(List<WorkInfo> workInfoList) {
            if (workInfoList != null && workInfoList.size() > 0) {
                // Starts from the first item. The loop stops at this fragment's own request;
                // otherwise the last unfinished item wins. With [A finished, B running] and no
                // workId, B is chosen. With [B running, C this fragment's own request], C is
                // chosen. A null workId never matches.
                WorkInfo workInfo = workInfoList.get(0);
                for (WorkInfo info : workInfoList) {
                    if (info == null) continue;
                    if (info.getId().equals(detailFragment.workId)) {
                        workInfo = info;
                        break;
                    }
                    if (!info.getState().isFinished()) {
                        workInfo = info;
                    }
                }
                // The first element may itself be null when the loop chooses nothing else.
                if(workInfo != null){
                    WorkInfo.State state = workInfo.getState();
                    Data dataInfo = workInfo.getProgress();
                    // Finished work reports empty progress data, so for a finished item the name
                    // falls back to the group name when the item carries this group's tag.
                    String name = dataInfo.getString("key-download-group-name");
                    if (name == null && state.isFinished() && workInfo.getTags().contains(detailFragment.groupName)) {
                        name = detailFragment.groupName;
                    }
                    switch (state){
                        // Success is applied without checking the name: the chosen item marks the
                        // group downloaded and shows the use button.
                        case SUCCEEDED:{
                            detailFragment.downloadState = 4;
                            detailFragment.progressView.setVisibility(View.GONE);
                            detailFragment.progressView.setProgress(0);
                            detailFragment.progressView.setText(R.string.sticker_download_completed);
                            detailFragment.useButton.setVisibility(View.VISIBLE);
                        }
                            break;
                        case RUNNING:{
                            if(name != null && name.equals(detailFragment.groupName)){
                                int downloadState = dataInfo.getInt("key-download-state", 0);
                                // Progress is shown only when the worker reports its own state 2,
                                // the fragment is not already failed or downloaded, and a network
                                // is available.
                                if(downloadState == 2 && detailFragment.downloadState != 3 && detailFragment.downloadState != 4 && detailFragment.isNetworkAvailable()){
                                    detailFragment.downloadState = 2;
                                    Object progressObj = dataInfo.getKeyValueMap().get("key-download-progress");
                                    // The progress is read from the raw map as a Float and
                                    // truncated, so 42.7f gives 42; any other type gives 0.
                                    int progress = (int) (progressObj instanceof Float?(Float)progressObj:0);
                                    detailFragment.progressView.setVisibility(View.VISIBLE);
                                    detailFragment.downloadButton.setVisibility(View.GONE);
                                    // Only forward movement is posted: with lastProgress 40, a
                                    // report of 35 is ignored. lastProgress is raised only when
                                    // the posted runnable runs, so several reports arriving before
                                    // then can each be posted.
                                    if (progress > detailFragment.lastProgress) {
                                        detailFragment.progressView.post(new DownloadProgressUpdater(this, progress));
                                    }
                                }
                            }
                        }
                            break;
                        case FAILED:{
                                if (!TextUtils.isEmpty(name) && name.equals(detailFragment.groupName)) {
                                    // A failure is handled while downloading (2), or while queued
                                    // (1) when it is this fragment's own download. A failure seen
                                    // in any other state leaves the UI unchanged.
                                    if (detailFragment.downloadState == 2
                                            || (detailFragment.downloadState == 1 && workInfo.getId().equals(detailFragment.workId))) {
                                        // Resetting to 0 lets the next download show progress from
                                        // the start.
                                        detailFragment.lastProgress = 0;
                                        detailFragment.downloadState = 3;
                                        if (detailFragment.progressView != null) {
                                            detailFragment.progressView.setVisibility(View.GONE);
                                            detailFragment.progressView.setProgress(detailFragment.lastProgress);
                                        }
                                        if (detailFragment.downloadButton != null) {
                                            detailFragment.downloadButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                            }
                        }
                            break;
                        // ENQUEUED, BLOCKED and CANCELLED leave the UI unchanged.
                        default:{
                        }
                            break;
                    }
                }
            }
        }
    }
}
