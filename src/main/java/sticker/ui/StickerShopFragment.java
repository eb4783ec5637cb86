/*
 * Shows the sticker shop: a list of every sticker group from the Room StickerGroup table, ordered
 * by shop position, with a white or black background chosen through the fragment arguments. A
 * LiveData observer refills the StickerShopAdapter each time the table changes, and taps on groups
 * go to the host activity when it implements StickerSelectListener. When a saved flag asks for it,
 * a dialog that can't be cancelled offers to open the app's store page, falling back to the web
 * page.
 */
package sticker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.stickershop.R;

import java.util.List;

import androidx.room.RoomSQLiteQuery;
import lantelix.ShopStickerEntry;
import app.sticker.dao.StickerDaoImpl;
import app.sticker.dao.StickerViewModel;
import app.sticker.dao.ShopGroupsCallable;
import app.sticker.shop.StickerShopAdapter;
import app.sticker.shop.StickerSelectListener;
import app.editor.provider.ResourceProvider;
import ads.AdShower;

public class StickerShopFragment extends Fragment {
    /**
     * Loaded in onAttach from the app's private preferences, so it is known before onViewCreated
     * decides whether to show the update dialog.
     */
    public boolean needUpdate;
    public boolean needToolbar = true;
    /**
     * 0 selects the white layout and 1 the black one; the value is also passed to the adapter for
     * its item style.
     */
    public int backgroundType;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The preferences file is named after the package, and a missing "needUpdate" entry counts
        // as false.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = sharedPreferences.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            backgroundType = bundle.getInt("key-background-type", 0);
            // If arguments exist but lack this key the toolbar is hidden, since getBoolean then
            // returns false; the field default of true applies only when there are no arguments at
            // all.
            needToolbar = bundle.getBoolean("key-need-toolbar");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = null;
        // Any other background type returns no view, and then onViewCreated is not called.
        if (backgroundType == 0) {
            view = inflater.inflate(R.layout.sticker_fragment_shop_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            view = inflater.inflate(R.layout.sticker_fragment_shop_layout_black_bg, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.sticker_shop_list);
        Toolbar toolbar = view.findViewById(R.id.sticker_shop_toolbar);
        toolbar.setTitle(R.string.sticker_shop);
        // The back arrow closes the whole host activity, not just this fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        if (!needToolbar) {
            toolbar.setVisibility(View.GONE);
        }
        AppCompatTextView tips = view.findViewById(R.id.sticker_shop_tips);
        Activity activity = getActivity();
        RequestManager requestManager = Glide.with(this);
        StickerShopAdapter adapter = new StickerShopAdapter(getContext(), requestManager);
        // Taps are forwarded only when the host activity implements StickerSelectListener;
        // otherwise the adapter gets no click listener.
        if (activity instanceof StickerSelectListener) {
            adapter.clickListener = (StickerSelectListener) activity;
        }
        adapter.backgroundStyle = backgroundType;
        recyclerView.setAdapter(adapter);
        Context context = getContext();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Screens wider than 1920 px get a two-column grid, so a 2560 px wide display uses two
            // columns and a 1080 px one uses a single vertical list.
            if (metrics.widthPixels > 1920) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
            }
        }
        if (activity != null) {
            StickerDaoImpl stickerDao = (StickerDaoImpl) ViewModelProvider.AndroidViewModelFactory
                    .getInstance(activity.getApplication())
                    .create(StickerViewModel.class).getDatabase();
            // Unlike the picker, this query lists every group, downloaded or not, in shop order.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup ORDER BY shopPosition", 0);
            // The list refreshes whenever the StickerGroup table is invalidated, and observing
            // stops when this fragment's view is destroyed.
            stickerDao.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new ShopGroupsCallable(stickerDao, query))
                    .observe(getViewLifecycleOwner(), new Observer<List<ShopStickerEntry>>() {
                @Override
                public void onChanged(@Nullable List<ShopStickerEntry> categories) {
                    if (categories != null) {
                        // An empty result only shows the tip text; the adapter keeps whatever list
                        // it had before.
                        if (categories.size() == 0) {
                            tips.setVisibility(View.VISIBLE);
                        } else {
                            tips.setVisibility(View.GONE);
                            adapter.stickers = categories;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        // The dialog appears only when the saved flag is set and a provider with a non-null cache
        // and a context exist.
        if (needUpdate) {
            ResourceProvider provider = com.google.android.play.core.appupdate.ResourceProviders.get();
            if (provider != null) {
                AdShower cache = provider.getCache();
                if (cache != null && context != null) {
                    View inflate = LayoutInflater.from(context).inflate(R.layout.sticker_dialog_update_app,
                            null);
                    ((AppCompatImageView) inflate.findViewById(R.id.sticker_shop_update_icon)).setImageResource(0);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The dialog can't be closed with back or an outside tap; only the cancel
                    // button dismisses it.
                    builder.setCancelable(false).setTitle(null);
                    final AlertDialog dialog = builder.create();
                    // The dialog is shown before its content view is replaced, so the custom
                    // layout takes the place of the default dialog content.
                    dialog.show();
                    dialog.setContentView(inflate);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    int windowW = displayMetrics.widthPixels;
                    int windowH = displayMetrics.heightPixels;
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.setGravity(Gravity.CENTER);
                    // The window is sized from the screen: on a 1080 x 2340 display the dialog
                    // becomes 972 x 702 px, centered.
                    params.width = (int)(windowW * 0.9);
                    params.height = (int)(windowH * 0.3);
                    dialog.getWindow().setAttributes(params);
                    inflate.findViewById(R.id.sticker_shop_update_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses only when still showing, so a repeated tap does nothing.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    inflate.findViewById(R.id.sticker_shop_update).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // open the store page, falling back to the web page
                            try {
                                // The update button leaves the dialog open; it only tries to open
                                // the store page for this app's own package.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                                // Restricting the intent to the store app's package makes
                                // resolveActivity return null when that app is missing, which
                                // selects the web fallback.
                                intent.setPackage("com.android.vending");
                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(intent);
                                } else {
                                    // Fallback web page for the same package id, opened only if
                                    // some app can handle it; otherwise the tap does nothing.
                                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                    webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                                            + context.getPackageName()));
                                    if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(webIntent);
                                    }
                                }
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    });
                }
            }
        }
    }
}
