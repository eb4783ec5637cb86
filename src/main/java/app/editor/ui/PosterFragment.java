/*
 * Lists poster layouts for the current image count and reports the chosen one through
 * PhotoEditorActivity.PanelListenerImpl. onCreate reads the selection, image size and first-load
 * flag and derives groupName. onViewCreated observes that group's posters from StickerViewModel,
 * demotes downloaded posters whose files are gone, and runs LoadLayoutsTask. The task pairs each
 * usable poster with the template at the same poster index, replaces layoutItems on the UI thread,
 * resolves selectedIndex by preview path and refreshes PosterCoverAdapter. The shop button opens
 * PosterShopActivity with request code 33, whose result feeds back into that selection. The drag
 * button slides the panel.
 */
package app.editor.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.PosterCoverAdapter;
import app.editor.model.LayoutEntry;
import app.collage.poster.LayoutTemplate;
import app.editor.utils.PageList;
import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerViewModel;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;
import editor.EditorCallback;
import lantelix.PosterStickerState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for poster layouts.
 *
 * Lists the layouts of the posters of the current group and passes the selected one to PhotoEditorActivity.
 */

public class PosterFragment extends Fragment implements View.OnClickListener, PosterCoverAdapter.PosterCoverListener {

    // layout templates
    public PageList<LayoutTemplate> layouts;

    /**
     * Entries shown by the adapter
     */
    public List<LayoutEntry> layoutItems = new ArrayList<>();
    /**
     * Index into layoutItems of the chosen layout; -1 means none, and LoadLayoutsTask then falls
     * back to 0.
     */
    public int selectedIndex = -1;

    // posters of the group
    public List<PosterStickerState> posters = new ArrayList<>();
    /**
     * Set when posters changed on disk or a shop pick arrived. It makes the next LoadLayoutsTask
     * re-resolve the selection from selectPath, and while set it skips the missing-file check in
     * onResume.
     */
    public boolean needsReload = false;

    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Panel background color; assigned only in the WHITE theme and applied in onViewCreated for
     * any theme other than DEFAULT.
     */
    public int whiteColor = -1;
    public EditorCallback host;
    /**
     * Obtained from the host's save state in onViewCreated; while it is null, selectLayout and
     * applyPosterPath report nothing.
     */
    public PhotoEditorActivity.PanelListenerImpl panelListener;
    /**
     * Image count from the arguments; it forms groupName, so 3 gives "posterCollage3".
     */
    public int imageSize;

    // Recycler view for displaying the templates
    public RecyclerView posterRecycler;
    public PosterCoverAdapter adapter;

    public AppCompatImageView shopButton;

    public RelativeLayout coverTop;
    public AppCompatImageView dragButton;
    public ValueAnimator slideAnimator;
    /**
     * True while the panel sits at its resting translation of 0; false after showPanel has moved
     * it down.
     */
    public boolean panelCollapsed = true;
    public LinearLayout bgLayout;

    /**
     * Preview path of the current choice; used for reselection by path and passed to the shop.
     */
    public String selectPath;


    ///////////////////////////////////////////////////////////////////////////




    @SuppressLint("LongLogTag")
    public void selectLayout(int currentIndex) {
        // selectedIndex is stored even when out of range; the listener is called only when the
        // index fits layoutItems and both the path and the template exist.
        selectedIndex = currentIndex;

        if (panelListener != null && layoutItems != null && currentIndex < layoutItems.size()) {
            selectPath = layoutItems.get(selectedIndex).poster.previewPath;
            final LayoutTemplate template = layoutItems.get(selectedIndex).template;
            if (selectPath != null && template != null) {
                panelListener.onLayoutSelected(template, selectPath, currentIndex);
            }
            // In Arabic locales the list scrolls to the item before the selection, so 4 scrolls to
            // 3; index 0 scrolls nothing.
            if (selectedIndex >= 1 && rtlLayout) {
                posterRecycler.smoothScrollToPosition(selectedIndex - 1);
            }
        }
    }


    /**
     * Applies the poster picked in the poster shop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        getActivity();
        // 33 is the request code onClick uses to start PosterShopActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            // update selection
            String posterPath = intent.getStringExtra("posterPath");

            String selectPath2 = intent.getStringExtra("selectPath");

            selectPath = posterPath;
            // A shop pick sends posterPath; when that is empty but selectPath is present, the
            // latter is used and fromGallery tells LoadLayoutsTask to reselect by it.
            if (TextUtils.isEmpty(posterPath) && !TextUtils.isEmpty(selectPath2)) {
                fromGallery = true;
                selectPath = selectPath2;
            }
            // Looked up by posterPath only, so a gallery result gives -1 here and applyPosterPath
            // returns early; the reselection then happens in the next LoadLayoutsTask.
            selectedIndex = indexOfPath(posterPath);
            needsReload = true;

            applyPosterPath(posterPath);

            if (selectedIndex >= 0) {
                posterRecycler.scrollToPosition(selectedIndex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback)
            this.host = (EditorCallback) activity;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // index of selected panel, index of image layout size, is it the initial loading
            selectedIndex = bundle.getInt("layoutSelectPosition");
            imageSize = bundle.getInt("posterImageSize");
            initialLoad = bundle.getBoolean("layoutInitLoad");

            // db group id for collage
            groupName = "posterCollage" + imageSize;
        }

        if (null != this.host) {
            // The host decides the theme; without one it stays DEFAULT.
            theme = this.host.getBackgroundMode();
        }

        if (theme == EditorCallback.BackgroundMode.WHITE) {
            int defaultColor = getResources().getColor(R.color.editor_white_mode_color);

            whiteColor = getResources().getColor(R.color.editor_white);
        } else {
            int whiteColor = getResources().getColor(R.color.editor_colorPrimary);

        }

        // Only the "ar" language turns on rtlLayout, which changes where selectLayout scrolls.
        final String language = Locale.getDefault().getLanguage();
        if (null != language && language.trim().equals("ar")) {
            rtlLayout = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_poster_cover, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check below runs only for a selection past the first item while no reload is
        // pending; with selectedIndex 0 it is skipped entirely.
        boolean reset = false;
        // Downloaded posters whose files are missing are updated in the database; the selection then falls back to the first item
        if (null != posters && selectedIndex < posters.size() && !needsReload && selectedIndex > 0) {
            for (int i = 0; i < posters.size(); i++) {
                PosterStickerState poster = posters.get(i);
                String path = poster.previewPath;

                if (!TextUtils.isEmpty(path) && poster.type == 2) {
                    File file = new File(path);
                    // Each missing file gets its own database thread; the UI selection is reset at
                    // once without waiting for it.
                    if (!file.exists()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                /**
                                 * Update the database here
                                 */
                                if (null != posterRepository) {
                                    posterRepository.updatePosterSticker(poster);
                                }
                            }
                        }).start();

                        reset = true;
                    }
                }
            }

            // Moves the highlight to item 0. Position 0 and the old previousPosition are redrawn
            // with the border payload before previousPosition is overwritten, so the old border is
            // cleared.
            if (reset) {
                selectedIndex = 0;
                if (adapter != null) {
                    adapter.selectedPosition = 0;
                    adapter.notifyItemRangeChanged(0, 1, R.id.editor_splicing_cover_border);
                    adapter.notifyItemChanged(adapter.previousPosition, R.id.editor_splicing_cover_border);
                    adapter.previousPosition = adapter.selectedPosition;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        shopButton = view.findViewById(R.id.editor_poster_shop);
        posterRecycler = view.findViewById(R.id.editor_poster_recycler);

        // shop button listener
        shopButton.setOnClickListener(this);

        RelativeLayout posterMain = view.findViewById(R.id.poster_main);
        bgLayout = (LinearLayout) view.findViewById(R.id.ll_poster_bg);
        dragButton = (AppCompatImageView) view.findViewById(R.id.iv_poster_drag);
        dragButton.setOnClickListener(this);

        coverTop = view.findViewById(R.id.rl_poster_cover_top);

        requireContext();

        LinearLayoutManager pinLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        posterRecycler.setLayoutManager(pinLayoutManager);

        // The save state is cast to PhotoEditorActivity.PanelListenerImpl and supplies the
        // templates. Without a host, both stay null and LoadLayoutsTask builds no entries.
        if (null != host) {
            panelListener = (PhotoEditorActivity.PanelListenerImpl) host.getSaveState();
            layouts = panelListener.activity.filterItems;
        }

        // The adapter starts with layoutItems; LoadLayoutsTask later refills its covers list.
        adapter = new PosterCoverAdapter(getActivity(), layoutItems);

        posterRecycler.setAdapter(adapter);
        adapter.listener = this;

        // dao for getting the poster/sticker from storage
        posterRepository = DownloadDatabaseHolder.getInstance(getActivity()).getDao();

        // gets the list of posters from the storage
        StickerViewModel viewModel = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(StickerViewModel.class);

        // The observer is tied to the view lifecycle; each emission replaces posters as a whole.
        viewModel.getPosterStickers(groupName).observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer() {
            @Override
            public void onChanged(Object data) {
                if (data != null && posters != null) {
                    posters.clear();
                    posters.addAll((List<PosterStickerState>) data);

                    /**
                     * Downloaded posters whose file no longer exists are marked for download again
                     */
                    for (int i = 0; i < posters.size(); i++) {
                        PosterStickerState poster = posters.get(i);
                        // A type 2 poster whose preview file is missing is reset to type 1 with
                        // progress and downloadState 0, and needsReload is set so the selection is
                        // re-resolved.
                        if (poster.type == 2) {
                            if (!TextUtils.isEmpty(poster.previewPath)) {
                                File file = new File(poster.previewPath);

                                if (!file.exists()) {
                                    needsReload = true;

                                    poster.type = 1;
                                    poster.progress = 0;
                                    poster.downloadState = 0;

                                    posters.set(i, poster);
                                }
                            }
                        }
                    }

                    // A new task starts on every emission; layoutItems only changes in its
                    // onPostExecute.
                    new LoadLayoutsTask().execute();
                }
            }
        });

        // Any theme other than DEFAULT recolors the background and shop button and uses the white
        // drag icon.
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            bgLayout.setBackgroundColor(whiteColor);
            int color = getResources().getColor(R.color.editor_white_mode_free_bg_color);

            shopButton.setColorFilter(color);

            dragButton.setImageResource(R.drawable.editor_drag_white);
        } else {
            dragButton.setImageResource(R.drawable.editor_drag_default);
        }

    }

    /**
     * Opens the poster shop or toggles the panel
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        Activity activity = getActivity();
        if (id == R.id.editor_poster_shop) {
            if (activity != null) {
                Intent intent = new Intent(activity, PosterShopActivity.class);

                // The shop gets the current selection, group and path so it can mark the current
                // poster.
                intent.putExtra("selectPosition", selectedIndex);
                intent.putExtra("groupName", groupName);
                intent.putExtra("selectPath", selectPath);

                // Request code 33 is matched in onActivityResult, and the transition slides the
                // shop in from the right.
                startActivityForResult(intent, 33, null);
                activity.overridePendingTransition(R.anim.editor_slide_right_in, R.anim.editor_fragment_none);
            }


        } else if (id == R.id.iv_poster_drag) {
            if (panelListener != null) {
                PhotoEditorActivity activity2 = panelListener.activity;
                PosterFragment fragment = activity2.posterFragment;

                // Toggles the activity's posterFragment, which may not be this instance. It is
                // skipped in crop mode.
                if (fragment != null && !activity2.cropMode) {
                    fragment.togglePanel(500);
                }
            }
        }
    }

    /**
     * Returns early without a panelListener or a selection. The adapter highlight moves and the
     * whole list redraws before the range check, so it changes even when selectedIndex is past
     * layoutItems; the listener is told only for a non-empty path with a template.
     */
    public void applyPosterPath(String posterPath) {
        if (panelListener == null) return;
        if (selectedIndex == -1) return;

        adapter.selectedPosition = selectedIndex;
        adapter.previousPosition = selectedIndex;
        adapter.notifyDataSetChanged();


        LayoutTemplate template = null;
        if (null != layoutItems && selectedIndex < layoutItems.size()) {
            template = layoutItems.get(selectedIndex).template;
        } else {
            return;
        }

        if (!TextUtils.isEmpty(posterPath) && template != null) {
            panelListener.onLayoutSelected(template, posterPath, selectedIndex);
        }
    }


    /////////////////////////////////////////////////////////////////////

    public DownloadDao posterRepository;
    /**
     * Group key for the database query and the shop; null when no arguments were given.
     */
    public String groupName;

    /**
     * Set when the shop returns a gallery path; LoadLayoutsTask consumes and clears it.
     */
    public boolean fromGallery = false;



    /**
     * Builds the layout entries on a background thread
     */
    public class LoadLayoutsTask extends AsyncTask<Object, Object, Object> {
        // Copy of posters taken on the UI thread, and the entries built from it in the background.
        private List<PosterStickerState> snapshot;
        private final List<LayoutEntry> built = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The copy made on the UI thread lets the background step read a list that later
            // observer emissions cannot change.
            snapshot = posters != null ? new ArrayList<>(posters) : null;
        }

        @Override
        public Object doInBackground(Object[] params) {

            //  Build the entries that onPostExecute moves into layoutItems
            if (null != snapshot) {

                for (int i = 0; i < snapshot.size(); i++) {
                    PosterStickerState poster = snapshot.get(i);
                    int type = poster.type;
                    // Only types 0 and 2 with a preview path get an entry. The template is taken
                    // at poster index i, not at the entry index, so the two differ after skipped
                    // posters: posters of types 0, 1 and 2 give entries 0 and 1 for posters 0 and
                    // 2.
                    if (type == 0 || type == 2) {

                        if (!TextUtils.isEmpty(poster.previewPath)) {
                            if (layouts != null) {
                                final LayoutTemplate layoutTemplate = layouts.get(i);
                                if (layoutTemplate != null) {
                                    LayoutEntry item = new LayoutEntry();

                                    // The entry URI points into the editor_poster/layouts asset
                                    // folder, built from the template's folder and file.
                                    item.uri = "file:///android_asset/editor_poster/layouts" + layoutTemplate.folder + "/" + layoutTemplate.file;
                                    item.template = layoutTemplate;
                                    item.poster = poster;

                                    built.add(item);
                                }
                            }
                        }
                    }
                }

            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute((String) result);

            if (null != snapshot) {
                // layoutItems is changed only here, on the UI thread, by clearing it and adding
                // the built entries.
                if (null != layoutItems && layoutItems.size() > 0) {
                    layoutItems.clear();
                }
                layoutItems.addAll(built);

                // A selection past the listed entries is remapped by the preview path of
                // posters[selectedIndex], giving -1 if that poster is not listed. It is remapped
                // only when selectedIndex is a valid posters index.
                if (selectedIndex >= layoutItems.size() && selectedIndex < snapshot.size()) {
                    // Example: with 5 posters, 3 entries and selectedIndex 4, the preview path of
                    // posters[4] is searched among the entries.
                    PosterStickerState poster = snapshot.get(selectedIndex);
                    selectPath = poster.previewPath;
                    selectedIndex = indexOfPath(selectPath);
                }
            }

            boolean resetFirst = false;

            // A reload or a gallery pick reselects by selectPath and pushes it to the listener
            // through applyPosterPath, clearing both flags so this happens once.
            if (needsReload || fromGallery) {
                fromGallery = false;
                selectedIndex = indexOfPath(selectPath);
                needsReload = false;
                applyPosterPath(selectPath);
            }
            // resetFirst makes the fallback choice get reported through selectLayout below.
            if (selectedIndex == -1) {
                selectedIndex = 0;  // final fallback: first template
                resetFirst = true;
            }

            // Update the cover adapter when new items are available
            if (layoutItems != null) {
                // The adapter's own covers list is refilled from layoutItems, with both highlight
                // positions set to the selection.
                adapter.selectedPosition = selectedIndex;
                adapter.previousPosition = selectedIndex;
                adapter.covers.clear();
                adapter.covers.addAll(layoutItems);
                adapter.notifyDataSetChanged();
            }

            posterRecycler.scrollToPosition(selectedIndex);

            // A layout is reported automatically only on the first load requested by the
            // arguments, or after the fallback to item 0.
            if (resetFirst || initialLoad) {
                initialLoad = false;
                selectLayout(selectedIndex);
            }
        }
    }


    /**
     * Linear search over layoutItems by preview path. The first match wins; a null or empty path,
     * or no match, gives -1.
     */
    public final int indexOfPath(String path) {
        for (int i = 0; i < layoutItems.size(); i++) {
            PosterStickerState poster = layoutItems.get(i).poster;
            if (!TextUtils.isEmpty(path) && path.equals(poster.previewPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Slides the panel down out of view
     */
    public void showPanel(int duration, final boolean animate) {
        // Acts only from the resting position. Otherwise, or without bgLayout, it just reports
        // onPanelHidden(true) when animate is set.
        if (bgLayout == null || !panelCollapsed) {

            if (panelListener != null && animate) {
                panelListener.onPanelHidden(true);
            }
            return;
        }

        int height = bgLayout.getHeight();
        adapter.selectable = false;

        // Example: with a 300-pixel bgLayout, bgLayout and coverTop both move from translation 0
        // to 300; item selection stays off while the panel is down.
        slideAnimator = ValueAnimator.ofFloat(0.0F, height * 1.0f);
        slideAnimator.setDuration(duration);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                bgLayout.setTranslationY(value);
                coverTop.setTranslationY(value);
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (panelListener != null && animate) {
                    panelListener.onPanelHidden(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        slideAnimator.start();

        // The flags change as the animation starts, so a second call during it takes the other
        // branch.
        panelCollapsed = false;
        dragButton.setSelected(true);
    }

    public void togglePanel(int duration) {
        if (panelCollapsed) {
            // From the resting position the panel moves down with animate false, so no
            // onPanelHidden callback fires.
            showPanel(duration, false);
        } else {
            if (bgLayout == null) {
                return;
            }
            int height = bgLayout.getHeight();
            adapter.selectable = true;

            // Slides back from the layout height to 0 over a fixed 500 ms, whatever duration is
            // passed, and turns item selection back on.
            slideAnimator = ValueAnimator.ofFloat(height * 1.0f, 0.0F);
            slideAnimator.setDuration(500);
            slideAnimator.addUpdateListener(new ProgressTranslationListener(this));
            slideAnimator.start();

            panelCollapsed = true;
            dragButton.setSelected(false);
        }
    }

    /**
     * Set from the "layoutInitLoad" argument; LoadLayoutsTask clears it after the first automatic
     * selectLayout.
     */
    public boolean initialLoad = false;


    //////////////////////////////////////////////////////////////

    public boolean rtlLayout = false;


}
