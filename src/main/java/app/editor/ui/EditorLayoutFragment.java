/*
 * Shows a horizontal strip of layout thumbnails for the free-layout page and closes itself on
 * request. onCreate takes the host activity and its background mode. onViewCreated builds the
 * adapter with a Glide thumbnail request and gives it the host's page-select listener and item
 * source. It then applies the selected position from the arguments. dismiss removes the fragment
 * after a delay, with an exit animation if asked.
 */
package app.editor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.FreeLayoutPageAdapter;
import app.request.StickerRequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.EditorCallbackImpl;
import com.fenvaro.lib.photos.editor.R;
import editor.EditorCallback;
import editor.PageSelectListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class EditorLayoutFragment extends Fragment {    // 自由布局页面
    public EditorCallback editorHost;

    public RecyclerView layoutsRecycler;
    public FreeLayoutPageAdapter layoutAdapter;

    public ConstraintLayout mainLayout;

    public EditorCallback.BackgroundMode editMode = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Stays white unless the mode is WHITE, in which case the resource colour is used; it is
     * applied only outside DEFAULT mode.
     */
    public int whiteColor = Color.WHITE;

    public EditorLayoutFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        androidx.fragment.app.FragmentActivity parent = getActivity();
        if (parent instanceof EditorCallback) {
            editorHost = (EditorCallback) parent;
        }

        if (editorHost != null) {
            editMode = editorHost.getBackgroundMode();
        }

        if (editMode == EditorCallback.BackgroundMode.WHITE) {
            getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_layout_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        layoutsRecycler = view.findViewById(R.id.editor_layoutsRecyclerView);
        mainLayout = view.findViewById(R.id.editor_layout_main);
        Context context = getContext();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        layoutsRecycler.setLayoutManager(layoutManager);


        // Thumbnails are centre-cropped first and then given corners of radius 20 pixels, so the
        // rounding follows the cropped bounds.
        com.bumptech.glide.request.RequestOptions options = new StickerRequestOptions()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)));
        // 初始化缩略图请求
        RequestBuilder<Drawable> layoutThumbReq = Glide.with(this)
                .asDrawable().apply(options);

        layoutAdapter = new FreeLayoutPageAdapter(context, layoutThumbReq);
        androidx.fragment.app.FragmentActivity parent = getActivity();
        if (parent instanceof EditorCallback) {
            // Both the listener and the items come from the host: the page-select listener itself,
            // and the activity's filterPresenter reached through it.
            PageSelectListener pageSelectListener = ((EditorCallback) parent).getTextParams();
            layoutAdapter.listener = pageSelectListener;
            layoutAdapter.items = ((EditorCallbackImpl) pageSelectListener).activity.filterPresenter;
            layoutAdapter.notifyDataSetChanged();
        }
        layoutsRecycler.setAdapter(layoutAdapter);

        // 根据参数滚动到指定位置
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so an arguments bundle without it selects
            // the first item.
            int layoutSelectPosition = bundle.getInt("layoutSelectPosition");
            // 设置选中位置
            layoutAdapter.selectedPosition = layoutSelectPosition;
            // Refreshes the new selection and the adapter's previousPosition so both rows redraw
            // their selected state, then scrolls the new one into view.
            layoutAdapter.notifyItemRangeChanged(layoutSelectPosition, 1, null);
            layoutAdapter.notifyItemChanged(layoutAdapter.previousPosition);

            layoutsRecycler.scrollToPosition(layoutSelectPosition);
        }
        // 非默认模式时设置背景色
        if (editMode != EditorCallback.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(whiteColor);
        }
    }

    /** Closes the layout page after delay ms (it slides out when animate is set). */
    public void dismiss(int delay, boolean animate) {
        View view = getView();
        // Without a view there is nothing to post the delayed removal on, and a fragment that is
        // not added cannot be removed through its parent manager.
        if (view == null || !isAdded()) {
            return;
        }
        view.postDelayed(() -> {
            // Checked again because the fragment may have been removed while the delay ran.
            if (isAdded()) {
                androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                if (animate) {
                    // Only an exit animation is set, with 0 for enter; commitAllowingStateLoss
                    // lets the removal go through even after the host has saved its state.
                    transaction.setCustomAnimations(0, R.anim.editor_anim_category_float_exit);
                }
                transaction.remove(this).commitAllowingStateLoss();
            }
        }, delay);
    }
}
