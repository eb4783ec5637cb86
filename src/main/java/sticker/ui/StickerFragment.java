/*
 * Shows the sticker picker: a ViewPager of downloaded sticker groups with a horizontal tab strip
 * under it, plus shop, cancel, confirm and slide-away controls. In onViewCreated a Room LiveData
 * over the StickerGroup table hands one list to both the pager adapter and the inner TabAdapter.
 * Tab index i stands for page i-1, and tab 0 holds a button that opens an external photo picker.
 * Pager swipes, tab taps and selectGroup keep pager and tabs in step through that offset of one.
 * Picked photos and groups chosen in the shop come back through onActivityResult; photos go to the
 * host activity's StickerCallback, and groups are selected in the pager.
 */
package sticker.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.stickershop.R;
import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity;

import java.util.List;

import androidx.room.RoomSQLiteQuery;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import http.ContentServer;
import lantelix.ShopStickerEntry;
import lantelix.ShopStickerTiming;
import app.sticker.shop.ShopPagerAdapter;
import app.sticker.dao.StickerDaoImpl;
import app.sticker.dao.StickerViewModel;
import app.sticker.dao.ShopGroupsCallable;
import app.editor.provider.ResourceProvider;
import ads.AdShower;
import sticker.StickerCallback;
import sticker.listener.TabListener;

public class StickerFragment extends Fragment implements View.OnClickListener, TabListener, selection.StickerSelection {
    public static int DEFAULT_POSITION;
    public ViewPager viewPager;
    public RecyclerView tabList;
    public AppCompatImageView stretchButton;
    public ShopPagerAdapter pagerAdapter;
    /**
     * Read from the arguments in onCreate; when false, onViewCreated hides the stretch button, so
     * the pager can't be slid away by the user, though collapse can still do it.
     */
    public boolean stretchVisible = true;
    /**
     * Flipped by animateIn and animateOut when an animation starts, not when it ends, so it
     * already holds the target state while the slide is running.
     */
    public boolean expanded = true; // pager is open
    /**
     * Set only when the host activity implements StickerCallback; while it is null, picked photos
     * are dropped and cancel or confirm leave the fragment in place.
     */
    public StickerCallback listener;
    /**
     * The same list object the pager adapter and the first TabAdapter hold; null until the first
     * database emission, and selectGroup does nothing while it is null.
     */
    public List<ShopStickerEntry> stickers;
    /**
     * Name of a group still waiting to be selected; it comes from the arguments or from the shop
     * result, and the observer clears it once it has been applied.
     */
    public String groupName;
    public TabAdapter tabAdapter;
    /**
     * Any value other than "DEFAULT" switches to tintColor and backgroundColor; onViewCreated and
     * every new TabViewHolder read it, so it must be set before the view is created to take
     * effect.
     */
    public String themeMode = "DEFAULT";
    public int tintColor = -16777216;
    public int backgroundColor = -1;
    public AppCompatImageButton buttonShop;
    public AppCompatImageButton buttonConfirm;
    public AppCompatImageButton buttonCancel;
    public AppCompatTextView titleView;

    public RelativeLayout tabLayout;
    public ConstraintLayout mBottomLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data is ignored for both request codes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 1: photo picked, 2: back from the sticker shop
            if (requestCode == 1) {
                // Only the first path is used, even if the picker returns several.
                List<String> pathList = data.getStringArrayListExtra("key-select-paths");
                if (pathList != null && !pathList.isEmpty()) {
                    String path = pathList.get(0);
                    // The picked file path serves as both the sticker path and its preview path.
                    ShopStickerTiming sticker = new ShopStickerTiming(0L, "sticker", path);
                    sticker.type = 2;
                    sticker.previewPath = path;
                    if (listener != null) {
                        listener.addSticker(sticker);
                    }
                }
            } else if (requestCode == 2) {
                // The name is stored as well as applied: if the groups have not loaded yet,
                // selectGroup does nothing, and the observer selects this group on its next
                // emission.
                groupName = data.getStringExtra("key-group-name");
                selectGroup(groupName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments the stretch button stays visible and no group is preselected.
            stretchVisible = bundle.getBoolean("key-stretch-image-visible", true);
            groupName = bundle.getString("key-group-name");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        buttonShop = view.findViewById(R.id.sticker_shop);
        buttonShop.setOnClickListener(this);
        buttonCancel = view.findViewById(R.id.sticker_cancel);
        buttonCancel.setOnClickListener(this);
        buttonConfirm = view.findViewById(R.id.sticker_confirm);
        buttonConfirm.setOnClickListener(this);
        tabLayout = view.findViewById(R.id.sticker_tab_layout);
        titleView = view.findViewById(R.id.editor_sticker_title);
        mBottomLayout = view.findViewById(R.id.editor_sticker_bottom_tab);
        tabList = view.findViewById(R.id.sticker_tab_list);
        stretchButton = view.findViewById(R.id.sticker_stretch);
        stretchButton.setOnClickListener(this);
        if (!stretchVisible) {
            stretchButton.setVisibility(View.GONE);
        }

        viewPager = view.findViewById(R.id.sticker_view_pager);
        // Keeps one page on each side of the current page alive in the child fragment manager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabList != null) {
                    // Pages map to tabs with an offset of one because tab 0 is the photo button,
                    // so selecting page 2 scrolls to and highlights tab 3.
                    tabList.smoothScrollToPosition(position + 1);
                }
                if (tabAdapter != null) {
                    tabAdapter.selectTab(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        FragmentManager fm = getChildFragmentManager();
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        pagerAdapter = new ShopPagerAdapter(fm);
        viewPager.setAdapter(pagerAdapter);
        // disable change animations of the tab list
        RecyclerView.ItemAnimator animator = tabList.getItemAnimator();
        if (animator != null) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        Context context = getContext();
        // A horizontal strip, so the tabs scroll sideways under the pager.
        LinearLayoutManager tabLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(tabLayoutManager);
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof StickerCallback) {
                listener = (StickerCallback) activity;
            }
            // The DAO comes from the application-scoped StickerViewModel, and its database is used
            // directly to build the live query.
            StickerDaoImpl stickerDao = (StickerDaoImpl) ViewModelProvider.AndroidViewModelFactory
                    .getInstance(activity.getApplication())
                    .create(StickerViewModel.class).getDatabase();
            // Only downloaded groups are listed, ordered by type, then position, with the most
            // recently downloaded first among ties.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE downloaded = 1 ORDER BY type , position, downloadTime DESC",
                    0);
            // The LiveData re-runs the query whenever the StickerGroup table is invalidated, and
            // is bound to the view lifecycle so updates stop once the view is destroyed.
            stickerDao.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new ShopGroupsCallable(stickerDao, query))
                    .observe(getViewLifecycleOwner(), new Observer<List<ShopStickerEntry>>() {
                @Override
                public void onChanged(@Nullable List<ShopStickerEntry> models) {
                    if (models != null) {
                        stickers = models;
                        // Pager and tabs receive the same list, so page i and tab i+1 always
                        // describe the same group.
                        pagerAdapter.categories = models;
                        pagerAdapter.notifyDataSetChanged();
                        Context context = getContext();
                        // The tab adapter is created on the first emission, once a list exists;
                        // later emissions only swap its data.
                        if (tabAdapter == null) {
                            RequestManager requestManager = Glide.with(StickerFragment.this);
                            tabAdapter = new TabAdapter(context, requestManager, models);
                            tabList.setAdapter(tabAdapter);
                        } else {
                            tabAdapter.setStickers(models);
                        }
                        if (groupName != null) {
                            // click on corresponding tab
                            selectGroup(groupName);
                            // Cleared after one use so later table changes, such as a new
                            // download, don't jump back to this group.
                            groupName = null;
                        }
                    }
                }
            });
        }
        // Theme colors are applied once here; a theme change after the view exists does not
        // recolor these views.
        if (!"DEFAULT".equals(themeMode)) {
            int whiteColor = getResources().getColor(R.color.sticker_default_white_bg);
            buttonConfirm.setColorFilter(tintColor);
            buttonCancel.setColorFilter(tintColor);
            buttonShop.setColorFilter(tintColor);
            buttonShop.setBackgroundColor(backgroundColor);
            titleView.setTextColor(tintColor);
            stretchButton.setBackgroundColor(backgroundColor);
            stretchButton.setColorFilter(tintColor);
            tabLayout.setBackgroundColor(whiteColor);
            viewPager.setBackgroundColor(whiteColor);
            mBottomLayout.setBackgroundColor(whiteColor);
            tabList.setBackgroundColor(whiteColor);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sticker_shop) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, StickerShopActivity.class);
                // Request code 2 sends the shop's chosen group name back to onActivityResult.
                startActivityForResult(intent,
                        2, null);
            }
        } else if (id == R.id.sticker_stretch) {
            // Toggles the pager: while expanded it slides out of view, otherwise it slides back,
            // and the icon is refreshed after expanded has been flipped.
            if (expanded) {
                animateIn();
            } else {
                animateOut();
            }
            updateStretchIcon();
        } else if (id == R.id.sticker_cancel) {
            // The fragment is removed only through the listener; without one, cancel and confirm
            // have no effect.
            if (listener != null) {
                listener.onCancel();
                listener.removeFragment(this);
            }
        } else if (id == R.id.sticker_confirm) {
            if (listener != null) {
                listener.onConfirm();
                listener.removeFragment(this);
            }
        }
    }

    @Override
    public void collapse() {
        // Does nothing when already collapsed, so repeated calls don't restart the slide
        // animation.
        if (expanded) {
            expanded = false;
            updateStretchIcon();
            animateIn();
        }
    }

    /**
     * Slides the pager and the tab bar down by the pager's current height over 500 ms, moving them
     * out of the visible area; with no pager view it does nothing.
     */
    public final void animateIn() {
        if (viewPager != null) {
            // For a pager 600 px tall the translation runs from 0 to 600; a pager that has not
            // been laid out yet has height 0 and does not move.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1 * viewPager.getHeight());
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    viewPager.setTranslationY(value);
                    tabLayout.setTranslationY(value);
                }
            });
            animator.start();
            expanded = false;
        }
    }

    public final void animateOut() {
        if (viewPager != null) {
            // Reverse of animateIn: the translation runs from the full pager height back to 0, so
            // for a 600 px pager it goes 600 to 0 and the pager shows again.
            ValueAnimator animator = ValueAnimator.ofFloat(1 * viewPager.getHeight(), 0);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    viewPager.setTranslationY(value);
                    tabLayout.setTranslationY(value);
                }
            });
            animator.start();
            expanded = true;
        }
    }

    /**
     * Finds the first group whose category equals the name and shows its page without animation;
     * for groups [a, b, c] and name "c" this gives page 2 and tab 3. If no group matches, the
     * first page is shown.
     */
    public final void selectGroup(String groupName) {
        if (stickers != null && groupName != null) {
            int groupPosition = 0;
            for (int i = 0; i < stickers.size(); i++) {
                ShopStickerEntry sticker = stickers.get(i);
                if (groupName.equals(sticker.category)) {
                    groupPosition = i;
                    break;
                }
            }
            viewPager.setCurrentItem(groupPosition, false);
            // Tab index is page plus one because tab 0 is the photo button.
            tabAdapter.selectTab(groupPosition + 1);
        }
    }

    public final void updateStretchIcon() {
        if (stretchButton != null) {
            // The icon follows expanded, so this must run after expanded has changed to show the
            // right state.
            stretchButton.setImageResource(expanded ?
                    R.mipmap.sticker_ic_1 :
                    R.mipmap.editor_ic_2);
        }
    }

    /**
     * Tab strip adapter: item 0 is the photo-picker button, and item p for p of 1 or more shows
     * the cover of stickers[p-1] and is highlighted when it equals selectedPosition.
     */
    public class TabAdapter extends RecyclerView.Adapter {
        public Context context;
        public List<ShopStickerEntry> stickers;
        /**
         * One shared request template for every tab cover: placeholder shown while loading, no
         * disk cache, and the image scaled to fit inside the view.
         */
        public RequestBuilder glide;
        public LayoutInflater inflater;

        /**
         * Adapter index of the highlighted tab; it starts at 1, the first group, because 0 is the
         * photo button.
         */
        public int selectedPosition;

        public TabAdapter(Context context, RequestManager requestManager, List<ShopStickerEntry> stickers) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.stickers = stickers;
            glide = requestManager.asDrawable().placeholder(R.mipmap.icon_photo6)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.centerInsideTransform());
            selectedPosition = 1; // 默认第一个
        }

        /**
         * Replaces the whole list and rebinds every tab; selectedPosition is kept as it is.
         */
        private void setStickers(List<ShopStickerEntry> stickers) {
            this.stickers = stickers;
            notifyDataSetChanged();
        }

        // highlight the given tab
        public void selectTab(int position) {
            // A call with a new position always moves the highlight; a call with the current
            // position still rebinds it unless it is the last tab. With 4 items, selectTab(3)
            // while on 3 is skipped, but selectTab(2) while on 2 rebinds tab 2.
            if (selectedPosition != position || position < getItemCount() - 1) {
                int oldTab = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(oldTab);
                notifyItemChanged(selectedPosition);
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the photo button, so three groups give four tabs; with no list
            // there are no tabs at all, not even the photo button.
            return stickers != null ? stickers.size() + 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TabViewHolder mholder = (TabViewHolder) holder;
            // The holder's adapter position is used instead of the position argument, and binding
            // is skipped while the holder has no position.
            int p = mholder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION && stickers != null) {
                // Tab 0 only shows the photo button; no cover is loaded and no background is set
                // for it.
                if (p == 0) {
                    mholder.photoButton.setVisibility(View.VISIBLE);
                } else {
                    mholder.photoButton.setVisibility(View.GONE);
                    // Group tabs are shifted by one, so tab 3 shows stickers[2].
                    ShopStickerEntry sticker = stickers.get(p - 1);
                    if (sticker != null) {
                        // 1: cover on the server, 0: local cover path
                        if (sticker.sortOrder == 1) {
                            String cover = ContentServer.url("https://assets.example/photolib/" + sticker.posterPath);
                            glide.load(cover).into(mholder.tabImage);
                        } else if (sticker.sortOrder == 0) {
                            glide.load(sticker.posterPath).into(mholder.tabImage);
                        }
                        // The selected tab and the others get different backgrounds, with a
                        // separate pair of colors for non-default themes.
                        if ("DEFAULT".equals(themeMode)) {
                            if (selectedPosition == p) {
                                mholder.tabLayout.setBackgroundColor(ContextCompat.getColor(context,
                                        R.color.sticker_color_tab_select_bg));
                            } else {
                                mholder.tabLayout.setBackgroundColor(ContextCompat.getColor(context,
                                        R.color.sticker_color_tab_no_select_bg));
                            }
                        } else {
                            if (selectedPosition == p) {
                                mholder.tabLayout.setBackgroundColor(ContextCompat.getColor(context,
                                        R.color.sticker_default_white_bg));
                            } else {
                                mholder.tabLayout.setBackgroundColor(ContextCompat.getColor(context,
                                        R.color.sticker_navigation_bar_color_white));
                            }
                        }
                    }
                }
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Every tab, including the photo tab, uses the same item layout; onBindViewHolder
            // decides which parts show.
            return new TabViewHolder(inflater.inflate(R.layout.sticker_tab_item, viewGroup, false));
        }

        /**
         * Handles taps on a tab and on its photo button; both share one listener and are told
         * apart by view id.
         */
        public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public AppCompatImageView tabImage;
            public RelativeLayout tabLayout;
            public AppCompatImageButton photoButton;

            /**
             * Target index for scrolling when the first group tab is chosen, so the photo button
             * at index 0 comes into view too.
             */
            public static final int TAB_POSITION = 0;

            public TabViewHolder(@NonNull View itemView) {
                super(itemView);
                tabImage = itemView.findViewById(R.id.sticker_tab_item_img);
                tabLayout = itemView.findViewById(R.id.sticker_tab_item_layout);
                photoButton = itemView.findViewById(R.id.sticker_tab_item_photo);
                itemView.setOnClickListener(this);
                photoButton.setOnClickListener(this);
                // Theme colors are applied once when the holder is created, before any binding.
                if (!"DEFAULT".equals(themeMode)) {
                    photoButton.setBackgroundColor(backgroundColor);
                    photoButton.setColorFilter(tintColor);
                    tabLayout.setBackgroundColor(backgroundColor);
                }
            }

            @Override
            public void onClick(View view) {
                // The position is read at tap time, since a recycled holder may now stand for
                // another item.
                int position = getAdapterPosition();
                if (view.getId() == R.id.sticker_tab_item_photo) {
                    choosePhoto();
                } else if (position != RecyclerView.NO_POSITION) {
                    // Selecting a new tab rebinds both the old and the new tab, then shows page
                    // position-1 with animation.
                    if (TabAdapter.this.selectedPosition != position) {
                        int oldTab = TabAdapter.this.selectedPosition;
                        TabAdapter.this.selectedPosition = position;
                        TabAdapter.this.notifyItemChanged(oldTab);
                        TabAdapter.this.notifyItemChanged(TabAdapter.this.selectedPosition);
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position - 1, true);
                        }
                        if (tabList != null) {
                            // For the first group tab the strip jumps to index 0 so the photo
                            // button stays visible; other tabs scroll smoothly into view.
                            if (position == 1) {
                                tabList.scrollToPosition(TAB_POSITION);
                            } else {
                                tabList.smoothScrollToPosition(position);
                            }
                        }
                    }
                    // Any tap on a tab slides a collapsed pager back into view, even when that tab
                    // was already selected.
                    if (!expanded) {
                        expanded = true;
                        updateStretchIcon();
                        animateOut();
                    }
                }
            }

            /**
             * Opens the external photo picker through the provider's AdShower, passing this
             * fragment as the caller; when no provider, cache or activity is available the tap
             * does nothing.
             */
            private void choosePhoto() {
                ResourceProvider provider = com.google.android.play.core.appupdate.ResourceProviders.get();
                if (provider != null) {
                    AdShower cache = provider.getCache();
                    if (cache != null) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            cache.selectPhotos(activity, StickerFragment.this, 1, 1);
                        }
                    }
                }
            }
        }

    }
}
