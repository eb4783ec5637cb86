/*
 * Hosts the horizontal recycler of collage layouts and wires it to the host activity. In
 * onViewCreated it builds a Glide drawable loader scoped to this fragment with the sticker default
 * options and creates the adapter. When the activity implements EditorCallback, the fragment takes
 * the page listener from getFrameParams and the page list from that listener's activity. The
 * layoutSelectPosition argument selects an initial item and scrolls to it. In modes other than
 * DEFAULT, the main layout's background is set to accentColor.
 */
package app.editor.ui;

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

import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;

import app.request.StickerRequestOptions;
import editor.EditorCallback;
import editor.PageSelectionListener;

public class LayoutPageFragment extends Fragment {
    public RecyclerView recyclerView;
    public CollageLayoutAdapter adapter;
    public ConstraintLayout mainLayout;
    public EditorCallback editorHost;

    public EditorCallback.BackgroundMode editorTheme = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Background color for modes other than DEFAULT. It stays -1 unless the mode is WHITE, and -1
     * as an ARGB int is opaque white.
     */
    public int accentColor = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorCallback) {
            editorHost = (EditorCallback) activity;
        }
        if (editorHost != null) {
            editorTheme = editorHost.getBackgroundMode();
        }

        if (editorTheme == EditorCallback.BackgroundMode.WHITE) {
            getResources().getColor(R.color.editor_white_mode_color);
            accentColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_layout_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.editor_layoutsRecyclerView);
        mainLayout = view.findViewById(R.id.editor_layout_main);
        getContext();
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        // Taking the request manager for this fragment ties Glide's loads to the fragment's
        // lifecycle.
        RequestBuilder<Drawable> imageLoader
                = com.bumptech.glide.Glide.get(getContext()).getRequestManagerRetriever()
                .get(this)
                .asDrawable().apply(StickerRequestOptions.getDefaultOptions());
        adapter = new CollageLayoutAdapter(getContext(), imageLoader);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback) {
            PageSelectionListener pageListener = ((EditorCallback) activity).getFrameParams();
            adapter.pageListener = pageListener;
            // The frame params listener must be a PhotoEditorActivity.PageListenerImpl, and its
            // activity's adapterItems become the adapter's page list.
            adapter.pageList = ((PhotoEditorActivity.PageListenerImpl) pageListener).activity.adapterItems;
            adapter.notifyDataSetChanged();
        }

        recyclerView.setAdapter(adapter);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key reads as 0, which selects the first item.
            int currentPositionIndex = arguments.getInt("layoutSelectPosition");
            adapter.selectedPosition = currentPositionIndex;
            // Rebinds the new selection first and then the previous one from lastSelectedPosition,
            // so the highlight moves.
            adapter.notifyItemRangeChanged(currentPositionIndex, 1, null);
            adapter.notifyItemChanged(adapter.lastSelectedPosition);
            recyclerView.scrollToPosition(currentPositionIndex);
        }

        if (editorTheme != EditorCallback.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(this.accentColor);
        }
    }
}
