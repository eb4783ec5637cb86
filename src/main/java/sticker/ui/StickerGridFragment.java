/*
 * Shows one sticker group in a four-column grid. onCreate reads the group name from the arguments
 * and creates a Glide request manager, which onViewCreated passes to a StickerItemAdapter. The
 * view model's sticker list for that group is then observed for the view's lifetime, and each
 * non-null list replaces the adapter's items and item size. A hosting activity that implements
 * StickerCallback becomes the adapter's clickListener.
 */
package sticker.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.dao.StickerViewModel;
import app.sticker.shop.StickerItemAdapter;
import com.fenvaro.lib.photos.stickershop.R;
import sticker.StickerCallback;

import java.util.List;

import lantelix.ShopStickerTiming;

public class StickerGridFragment extends Fragment {

    public String groupName;
    public com.bumptech.glide.RequestManager requestManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // groupName stays null without arguments and is passed as is to getStickers.
            groupName = arguments.getString("groupName");
        }
        // Ties image requests to this fragment's lifecycle; it must exist before onViewCreated
        // builds the adapter.
        requestManager = com.bumptech.glide.Glide.with(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker_fragment_show_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.sticker_show_list);
        Context context = getContext();
        if (context != null) {
            // Without a context no layout manager is set, and RecyclerView lays out no items.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }
        // context may be null here and is passed to the adapter as is.
        final StickerItemAdapter adapter = new StickerItemAdapter(context, requestManager, false);
        recyclerView.setAdapter(adapter);
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof StickerCallback) {
                adapter.clickListener = (StickerCallback) activity;
            }
            // create makes a new StickerViewModel on each call of onViewCreated instead of
            // fetching one from a ViewModelStore.
            ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(StickerViewModel.class)
                    .getStickers(groupName)
                    .observe(getViewLifecycleOwner(), new Observer<List<ShopStickerTiming>>() {
                        @Override
                        public void onChanged(List<ShopStickerTiming> value) {
                            List<ShopStickerTiming> drawables = value;
                            // A null list leaves the adapter's current items as they are.
                            if (drawables != null) {
                                // Each item is sized to a fifth of the list width
                                int itemWidth = recyclerView.getWidth() / 5;
                                // Width is read when data arrives; before layout getWidth returns
                                // 0, so itemSize becomes 0. E.g. 1080 px gives 216.
                                adapter.itemSize = itemWidth;
                                adapter.items = drawables;
                                // The whole list is replaced, so every item is rebound.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }
}
