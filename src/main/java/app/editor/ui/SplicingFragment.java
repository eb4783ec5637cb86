/*
 * Shows a horizontal, selectable strip of collage layout covers and applies the chosen cover
 * through the editor helper. Sticker rows observed for the group fill splicingItems, and each
 * change starts a LayoutLoadTask. That task pairs the rows with templates from the layout
 * provider, swaps the result into layoutItems and the adapter, and picks a selection from
 * selectPath or lastPosition. The selection reaches the helper through selectLayout, either
 * directly or, on the first load, through a delayed WeakHandler message. The shop screen returns a
 * path through onActivityResult, and the drag handle slides the panel down or back with a
 * ValueAnimator.
 */
package app.editor.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity;

import app.collage.layout.SplicingTemplate;
import app.collage.layout.LayoutHolder;
import app.editor.adapter.SplicingCoverAdapter;
import app.editor.utils.PageList;
import app.sticker.dao.DownloadDao;
import app.sticker.dao.DownloadDatabaseHolder;
import app.sticker.dao.StickerDaoImpl;
import app.sticker.dao.StickerViewModel;
import editor.EditorCallback;
import editor.SplicingPanelHost;
import lantelix.BackgroundStickerState;
import lantelix.StickerItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplicingFragment extends Fragment implements View.OnClickListener, SplicingCoverAdapter.SplicingCoverListener {
    /**
     * Set in onCreate only when the activity implements EditorCallback; while it is null,
     * editorCallback and layoutProvider stay null and no layouts are ever loaded or shown.
     */
    public EditorCallback host;
    /**
     * Taken from host in onViewCreated; every use casts it to PhotoEditorActivity.EditorHelper, so
     * the object the host returns must be of that type.
     */
    public SplicingPanelHost editorCallback;
    public AppCompatImageView shopButton;



    public RecyclerView layoutRecycler;
    /**
     * Covers currently shown, in strip order; replaced as a whole only in
     * LayoutLoadTask.onPostExecute and searched by findLayoutIndex.
     */
    public List<LayoutHolder> layoutItems = new ArrayList<>();
    public SplicingCoverAdapter splicingAdapter;
    /**
     * Index into layoutItems; -1 means no match, which is what findLayoutIndex returns for an
     * unknown or empty path.
     */
    public int selectPosition = -1;
    /**
     * Latest rows from the observed query; onResume and each LayoutLoadTask read it.
     */
    public List<BackgroundStickerState> splicingItems = new ArrayList<>();
    public String selectPath;
    public int splicingImageSize;
    /**
     * Query key and shop extra built from the image count, e.g. splicingImageSize 3 gives
     * "splicingCollage3".
     */
    public String groupName;

    /**
     * Set when a new position comes back from the shop or a downloaded file has vanished; the next
     * onPostExecute clears it after re-applying selectPath, and while it is set onResume skips its
     * file check.
     */
    public boolean needsReload = false;
    /**
     * Marks that selectPath came from the shop's selectPath extra rather than splicingPath;
     * cleared together with needsReload in onPostExecute.
     */
    public boolean pathFromPicker = false;
    public DownloadDao layoutRepository;
    public EditorCallback.BackgroundMode themeStyle  = EditorCallback.BackgroundMode.DEFAULT;
    public AppCompatImageView dragHandle;
    /**
     * Panel background for non-default themes; -1 is the int color 0xFFFFFFFF (opaque white) and
     * stays so unless the mode is WHITE.
     */
    public int whiteColor = -1;
    public LinearLayout splicingPanel;
    public RelativeLayout coverTop;
    public ValueAnimator slideAnimator;
    public PageList<SplicingTemplate> layoutProvider ;
    /**
     * True while the panel sits at translation 0; flipped as soon as a slide starts, not when it
     * ends.
     */
    public boolean panelVisible = true;
    public boolean isRtl = false;
    public WeakHandler handler;
    /**
     * Position last sent to selectLayout; onPostExecute compares against it so an unchanged
     * selection is not sent twice.
     */
    public int lastPosition  = 0;
    /**
     * True until the first onPostExecute finishes; it picks the delayed handler path and the
     * fallback to lastPosition when no path is known.
     */
    public boolean initialLoad = true;
     /**
      * Forces the next onPostExecute to send the selection even when it equals lastPosition.
      */
     public boolean splicingClicked = false;

    @SuppressLint("LongLogTag")
    public void selectLayout(int position, boolean force) {
        if (force) {
            lastPosition = selectPosition;
        }
        selectPosition = position;
        if (editorCallback != null && layoutItems != null) {
            if (position < layoutItems.size()) {
                String selectPath =  layoutItems.get(position).decoration.previewPath;
                this.selectPath = selectPath;
                SplicingTemplate layout = layoutItems.get(position).layout;
                if (selectPath != null && layout != null) {
                    ((PhotoEditorActivity.EditorHelper) editorCallback).showLayout(layout, selectPath, position, true);
                }
                if (selectPosition >= 1 && isRtl) {
                    layoutRecycler.scrollToPosition(selectPosition-1);
                }
            }
        }
    }

    
    /**
     * Slides the panel and cover top down from 0 to the panel's height, hiding them, and stops the
     * adapter from accepting cover taps. It runs only while panelVisible is true. When the panel
     * is already hidden it instead re-enables editing, if isShowBottomBar is set. After a slide
     * ends, editing is disabled if isShowBottomBar is set.
     */
    public void showPanel(final int duration , boolean isShowBottomBar) {
        if (splicingPanel != null && panelVisible) {
                int height = splicingPanel.getHeight();
                splicingAdapter.selectable = false;
                // The height is read at call time; before the first layout pass it is 0, and the
                // animation then moves nothing.
                slideAnimator = ValueAnimator.ofFloat(0, 1 * height);
                slideAnimator.setDuration(duration);
                slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float translationY = (float) animation.getAnimatedValue();
                        splicingPanel.setTranslationY(translationY);
                        coverTop.setTranslationY(translationY);
                    }
                });
                slideAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (editorCallback != null && isShowBottomBar) {
                            ((PhotoEditorActivity.EditorHelper) editorCallback).setEditingEnabled(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                slideAnimator.start();
                // The state flips immediately, so a second toggle during this slide starts the
                // upward slide at once.
                panelVisible = false;
                dragHandle.setSelected(true);
            }else {
                if (editorCallback != null && isShowBottomBar) {
                    ((PhotoEditorActivity.EditorHelper) editorCallback).setEditingEnabled(true);
                }
            }
    }

    /**
     * If the panel is shown, hides it through showPanel without touching the bottom bar. Otherwise
     * it slides the panel back up from its height to 0 and re-enables cover taps; this upward
     * slide always lasts 500 ms, whatever duration is passed.
     */
    public void togglePanel(final int duration) {
        if (panelVisible) {
            showPanel(duration,false);
        } else {
            if (splicingPanel != null) {
                int height = splicingPanel.getHeight();
                splicingAdapter.selectable = true;
                slideAnimator = ValueAnimator.ofFloat(1 * height,0);
                slideAnimator.setDuration(500);
                slideAnimator.addUpdateListener(new CoverTranslationListener(this));
                slideAnimator.start();
                panelVisible = true;
                dragHandle.setSelected(false);
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 33) {
                String sPath = data.getStringExtra("splicingPath");
                String pPath = data.getStringExtra("selectPath");
                this.splicingClicked = data.getBooleanExtra("splicingClick", false);
                if (!TextUtils.isEmpty(sPath)) {
                    selectPath = sPath;
                }
                if (TextUtils.isEmpty(sPath) && !TextUtils.isEmpty(pPath)) {
                    pathFromPicker = true;
                    selectPath = pPath;
                }
                int selectPosition = findLayoutIndex(selectPath);
                if (selectPosition != this.selectPosition) {
                    this.selectPosition = selectPosition;
                    needsReload = true;
                    // Passes sPath rather than selectPath, so a result that only carries
                    // selectPath updates the adapter highlight without calling showLayout.
                    applySelection(sPath);
                    if (this.selectPosition != -1) {
                        if (this.selectPosition < this.layoutItems.size()) {
                            this.layoutRecycler.scrollToPosition(this.selectPosition);
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback) {
            host = (EditorCallback) activity;
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            initialLoad = true;
            selectPosition = arguments.getInt("layoutSelectPosition");
            boolean initLoad = arguments.getBoolean("layoutInitLoad");
            selectPath = arguments.getString("initSelectPath");
            if (initLoad) {
                this.splicingClicked = true;
            }
            // Seeding lastPosition with the requested position means the first load sends it only
            // if the resolved position differs or splicingClicked is set.
            lastPosition = selectPosition;
            splicingImageSize = arguments.getInt("splicingImageSize");
            groupName = "splicingCollage" +splicingImageSize ;
        }

        EditorCallback callback = host;
        if (callback != null) {
            this.themeStyle = callback.getBackgroundMode();
        }
        // Only WHITE mode stores a color; the panel background applied in onViewCreated for other
        // non-default modes keeps -1.
        if (themeStyle == EditorCallback.BackgroundMode.WHITE) {
            int bc = getResources().getColor(R.color.editor_white_mode_color);
            int wc = getResources().getColor(R.color.editor_white);
            whiteColor = wc;
        }else {
            int color = getResources().getColor(R.color.editor_colorPrimary);
        }

        // Right-to-left handling is turned on only for the "ar" language code; other right-to-left
        // languages leave isRtl false.
        if (Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().trim().equals("ar"))  {
            isRtl = true;
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_splicing_cover, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        if (splicingItems != null && selectPosition < splicingItems.size() && !needsReload) {
            if (selectPosition > 0) {
                boolean update = false;
                for (int i = 0; i < splicingItems.size(); i++) {
                    final BackgroundStickerState item = splicingItems.get(i);
                    String filePath = item.previewPath;
                    if (!TextUtils.isEmpty(filePath)) {
                        if (item.type == 2) {
                            File file = new File(filePath);
                            if (!file.exists()) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (layoutRepository != null) {
                                            ((StickerDaoImpl) layoutRepository).updateSplicingSticker(item);
                                        }
                                    }
                                }).start();
                                update = true;
                            }
                        }
                    }
                }
                if (update) {
                    selectPosition = 0;
                    if (splicingAdapter != null) {
                        splicingAdapter.selectedPosition = 0;
                        splicingAdapter.notifyItemRangeChanged(0, 1, R.id.editor_splicing_cover_border);
                        // Runs before previousPosition is overwritten, so the row that lost the
                        // highlight is the one redrawn.
                        splicingAdapter.notifyItemChanged(splicingAdapter.previousPosition,
                                R.id.editor_splicing_cover_border);
                        splicingAdapter.previousPosition = splicingAdapter.selectedPosition;
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        shopButton = view.findViewById(R.id.editor_splicing_shop);
        layoutRecycler = view.findViewById(R.id.editor_splicing_recycler);

        shopButton.setOnClickListener(this);


      RelativeLayout mainLayout  =  view.findViewById(R.id.splicing_main);
      splicingPanel = view.findViewById(R.id.ll_splicing_bg);
      dragHandle = view.findViewById(R.id.iv_splicing_drag);
      dragHandle.setOnClickListener(this);
      coverTop = view.findViewById(R.id.rl_splicing_cover_top);

        handler = new WeakHandler(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(),LinearLayoutManager.HORIZONTAL,false);
        layoutRecycler.setLayoutManager(layoutManager);
        if (host != null) {
            editorCallback = host.getEditorCallback();
            layoutProvider = ((PhotoEditorActivity.EditorHelper) editorCallback).getLayoutProvider();
        }

        FragmentActivity activity = getActivity();
        splicingAdapter = new SplicingCoverAdapter(activity, layoutItems);
        layoutRecycler.setAdapter(splicingAdapter);
        splicingAdapter.listener = this;

        // The DAO is needed by onResume's background update; it is set here, so onResume calls
        // before this point skip the update.
        layoutRepository = DownloadDatabaseHolder.getInstance(getActivity()).getDao();

        // Each emission for groupName copies the rows into splicingItems and starts a fresh
        // LayoutLoadTask. A type 2 row whose preview file is missing is reset in memory to type 1
        // with progress and download state 0, and needsReload is set so the next load applies
        // selectPath again.
        ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getSplicingStickers(groupName).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                List<BackgroundStickerState> items = (List<BackgroundStickerState>) o;
                if (items != null && splicingItems != null) {
                    splicingItems.clear();
                    splicingItems.addAll(items);
                    for (int i = 0; i < splicingItems.size(); i++) {
                        final BackgroundStickerState item = splicingItems.get(i);
                        if (item.type == 2
                                && !TextUtils.isEmpty(item.previewPath)) {
                            File file = new File(item.previewPath);
                            if (!file.exists()) {
                                needsReload = true;
                                item.type = 1;
                                item.progress = 0;
                                item.downloadState = 0;
                                splicingItems.set(i, item);
                            }
                        }
                    }
                    LayoutLoadTask layoutLoadTask = new LayoutLoadTask();
                    layoutLoadTask.execute();
                }
            }
        });

        // Any mode other than DEFAULT, not just WHITE, gets the whiteColor background, tinted shop
        // icon and white drag image.
        if (themeStyle != EditorCallback.BackgroundMode.DEFAULT) {
            splicingPanel.setBackgroundColor(whiteColor);
            shopButton.setColorFilter(getResources()
                    .getColor(R.color.editor_white_mode_free_bg_color));
            dragHandle.setImageResource(R.drawable.editor_drag_white);
        }else {
            dragHandle.setImageResource(R.drawable.editor_drag_default);
        }
        dragHandle.setSelected(false);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
       if (i == R.id.editor_splicing_shop) {
            if (getActivity() ==  null) {
                return;
            }
            Intent intent = new Intent(getActivity(),  SplicingShopActivity.class);
            intent.putExtra("selectPosition", selectPosition);
            intent.putExtra("groupName", groupName);
            intent.putExtra("selectPath", selectPath);
            startActivityForResult(intent, 33, null);
            getActivity().overridePendingTransition(R.anim.editor_slide_right_in, R.anim.editor_fragment_none);
        }else if (i == R.id.iv_splicing_drag){
           if (editorCallback != null){
               PhotoEditorActivity.EditorHelper helper = (PhotoEditorActivity.EditorHelper) editorCallback;
               PhotoEditorActivity activity = helper.activity;
               if (activity.cropMode && activity.handler != null) {
                   // Removing the message first keeps repeated taps from queueing several copies;
                   // only the latest one is delivered.
                   activity.handler.removeMessages(5);
                   activity.handler.sendEmptyMessageDelayed(5, 500);
                   return;
               }
               // Toggles the panel of the activity's splicingLayoutFragment, not necessarily this
               // fragment's own panel.
               if (activity.splicingLayoutFragment != null && !activity.cropMode) {
                   activity.splicingLayoutFragment.togglePanel(500);
               }


           }
        }
    }

    /**
     * Highlights selectPosition in the adapter and redraws every row. It shows the layout only for
     * a non-empty path and an existing template. Unlike selectLayout, it passes false as the last
     * argument to showLayout. Nothing happens without an editor callback or when the selection is
     * -1.
     */
    public void applySelection(String path) {
        if (editorCallback != null && selectPosition != -1) {
            splicingAdapter.selectedPosition = selectPosition;
            splicingAdapter.previousPosition = selectPosition;
            splicingAdapter.notifyDataSetChanged();
            if (layoutItems != null && selectPosition < layoutItems.size()) {
                SplicingTemplate layout = layoutItems.get(selectPosition).layout;
                if (!TextUtils.isEmpty(path) && layout != null) {
                    ((PhotoEditorActivity.EditorHelper) editorCallback).showLayout(layout, path, selectPosition, false);
                }
            }
        }
    }

    /**
     * Returns the first index whose cover preview path equals path, e.g. paths [a, b, b] and "b"
     * give 1. A null or empty path, or no match, gives -1.
     */
    public final int findLayoutIndex(String path) {
        int position = -1;
        for (int i = 0; i < layoutItems.size(); i++) {
            StickerItem item = layoutItems.get(i).decoration;
            if (!TextUtils.isEmpty(path) && path.equals(item.previewPath)) {
                position = i;
                return position;
            }
        }
        return position;
    }

    /**
     * Main-thread handler that holds the fragment only weakly, so a pending delayed message does
     * not keep a destroyed fragment in memory.
     */
    public static class WeakHandler extends Handler {

        public final WeakReference<SplicingFragment> fragmentRef;

        public WeakHandler(SplicingFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SplicingFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (msg.what == 1) {
                    // Uses selectPosition as it is when the message arrives, not the value current
                    // when it was sent.
                    fragment.selectLayout(fragment.selectPosition, false);
                }
            }
        }
    }

    /**
     * Builds the cover list off the main thread and publishes it, together with the resulting
     * selection, on the main thread.
     */
    public class LayoutLoadTask extends AsyncTask<String, String, String> {

        // Taken on the main thread when the task is created; the background pass reads only this copy.
        private final List<BackgroundStickerState> itemsSnapshot = new ArrayList<>(splicingItems);
        /**
         * Filled in doInBackground and handed to the UI only in onPostExecute, so layoutItems
         * never changes off the main thread.
         */
        private final List<LayoutHolder> loadedItems = new ArrayList<>();

        @Override
        public String doInBackground(String[] objects) {
            if (itemsSnapshot != null) {
                for (int i = 0; i < itemsSnapshot.size(); i++) {
                    BackgroundStickerState item = itemsSnapshot.get(i);
                    if (item.type == 0
                            || item.type == 2) {
                        if (!TextUtils.isEmpty(item.previewPath)) {
                            if (layoutProvider != null) {
                                SplicingTemplate layout2 = layoutProvider.get(i);
                                if (layout2 != null) {
                                    LayoutHolder holder = new LayoutHolder();
                                    holder.title = "file:///android_asset/editor_splicing/layouts2/" + layout2.title;
                                    holder.layout = layout2;
                                    holder.decoration = item;
                                    loadedItems.add(holder);
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            layoutItems.clear();
            layoutItems.addAll(loadedItems);

            // This runs while selectPosition still holds the value set before the load, e.g. by
            // onActivityResult; the lines after it then recompute the index from the path.
            if (needsReload || pathFromPicker) {
                pathFromPicker = false;
                needsReload = false;
                applySelection(selectPath);
            }

            selectPosition = findLayoutIndex(selectPath);
            if (selectPosition == -1) {
                selectPosition = 0;
            }

            if (lastPosition < 0) {
                lastPosition = 0;
            }

            // On the first load with no known path, the position from the arguments is used, and
            // its cover's path becomes selectPath. For example, arguments position 2 selects cover
            // 2 if the list has at least three items.
            if (initialLoad && TextUtils.isEmpty(selectPath)) {
                selectPosition = lastPosition;
                if (selectPosition < layoutItems.size()) {
                    if (layoutItems.get(selectPosition) != null) {
                        selectPath = layoutItems.get(selectPosition).decoration.previewPath;
                    }
                }
            }

            if (layoutItems != null) {
                splicingAdapter.selectedPosition = selectPosition;
                splicingAdapter.previousPosition = selectPosition;
                splicingAdapter.covers.clear();
                splicingAdapter.covers.addAll(layoutItems);
                splicingAdapter.notifyDataSetChanged();
            }
            if (selectPosition < layoutItems.size()) {
                layoutRecycler.scrollToPosition(selectPosition);
            }

            final int sendSelectPosition = selectPosition;
            // For example, with lastPosition 0 and a resolved position 3, selection 3 is sent and
            // lastPosition becomes 3; a later load that again resolves to 3 sends nothing unless
            // splicingClicked is set.
            if (sendSelectPosition != lastPosition || splicingClicked) {
                splicingClicked = false;
                lastPosition = sendSelectPosition;
                if (initialLoad) {
                    // The first send waits 1000 ms through the handler; the message carries no
                    // position, so the handler reads selectPosition when it fires.
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 1000L);
                    } else {
                        selectLayout(sendSelectPosition, false);
                    }
                } else {
                    selectLayout(sendSelectPosition, false);
                }
            }

            initialLoad = false;
        }
    }


}
