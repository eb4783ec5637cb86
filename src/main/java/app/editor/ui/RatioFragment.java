/*
 * Shows a horizontal strip of crop-ratio icons and reports the tapped ratio to the hosting
 * activity. onCreate takes the activity as an EditorCallback and an ImageProcessListener and picks
 * a background color from the host's background mode. onViewCreated builds the RecyclerView with
 * RatioAdapter over the fixed ratios array and restores a selection passed in the arguments. Each
 * RatioViewHolder forwards a tap's position and ratio to the host's bottom-tab listener and to the
 * activity listener, then moves the highlight. The adapter and holders are inner classes that
 * share the fragment's theme, host, listener and adapter fields.
 */
package app.editor.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imageprocs.CropRatio;

import editor.EditorCallback;
import editor.ImageProcessListener;

public class RatioFragment extends Fragment {
    public RecyclerView ratioList;
    public RatioAdapter adapter;
    public RelativeLayout ratioContainer;
    public EditorCallback host;
    public  ImageProcessListener listener;

    /**
     * Order here fixes list positions. Both the position sent with each tap and the
     * "radioSelectPosition" argument index into this array, so reordering it changes what a stored
     * position means.
     */
    public final CropRatio[] ratios = {CropRatio.OneToOne, CropRatio.TwoToThree,
            CropRatio.ThreeToTwo, CropRatio.ThreeToFour,
            CropRatio.FourToThree, CropRatio.FourToFive,
            CropRatio.FiveToFour, CropRatio.NineToSixteen,
            CropRatio.SixteenToNine};

    /**
     * Stays DEFAULT when the activity is not an EditorCallback. It is read by onViewCreated and by
     * every RatioViewHolder constructor, so it must be settled in onCreate before any view exists.
     */
    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Replaced only in WHITE mode. For any other non-DEFAULT mode it keeps -1, and that value is
     * still applied to the container.
     */
    public int backgroundColor = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;
        int wigetW = screenWidth / 5;

        FragmentActivity activity = getActivity();

        // Both casts are guarded by instanceof. An activity implementing neither interface leaves
        // host and listener null, and taps then notify no one.
        if (activity instanceof EditorCallback) {
            host = (EditorCallback) activity;
        }

        if(activity instanceof ImageProcessListener){
            listener = (ImageProcessListener) activity;
        }

        if (host != null) {
            theme = host.getBackgroundMode();
        }
        if (theme == EditorCallback.BackgroundMode.WHITE) {
            getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_ratio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ratioList = view.findViewById(R.id.editor_ratio_listView);
        ratioContainer = view.findViewById(R.id.editor_ratio_main);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        ratioList.setLayoutManager(linearLayoutManager);
        adapter = new RatioAdapter(getContext(), ratios);
        ratioList.setAdapter(adapter);

        // The saved selection is applied before the first layout. With arguments but no key,
        // position 0 is highlighted. Without arguments no item is highlighted, because
        // selectedPosition stays -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            int selectPosition = bundle.getInt("radioSelectPosition", 0);
            adapter.selectedPosition = selectPosition;
            adapter.notifyItemRangeChanged(selectPosition, 1, null);
        }


        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            ratioContainer.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Created only through RatioAdapter.onCreateViewHolder, which runs after onCreate, so the
     * theme check below sees the host's mode.
     */
    public class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;


        public RatioViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.editor_ratio_icon);
            icon.setOnClickListener(this);


            if (theme != EditorCallback.BackgroundMode.DEFAULT) {
                icon.setBackgroundResource(R.drawable.editor_radio_ripple_bg_white);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or the
            // adapter is mid-update; such taps are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && adapter != null) {
                CropRatio ratio = adapter.ratios[position];
                if (host != null) {
                    // The host is asked for its listener on every tap rather than once, so
                    // whichever bottom-tab listener it returns at tap time receives the ratio.
                    ImageProcessListener bottomListener = host.getBottomTabState();
                    if (bottomListener != null) {
                        bottomListener.onProcessed(position, ratio);
                    }
                }
                if(listener != null){
                    listener.onProcessed(position,ratio);
                }
                // previousPosition still holds the old selection here, because it is only updated
                // when rebinding happens later. Example: selection 2, tap 5 refreshes items 5 and
                // 2. Item 2 rebinds with resIconId, item 5 with resSelectIconId, and
                // previousPosition becomes 5.
                adapter.selectedPosition = position;
                adapter.notifyItemChanged(position);
                adapter.notifyItemChanged(adapter.previousPosition);
            }
        }
    }

    /**
     * Holds the selection state. Its ratios field is the fragment's own array, passed by
     * reference.
     */
    public class RatioAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public CropRatio[] ratios;
        public int selectedPosition = -1;
        public int previousPosition = -1;

        public RatioAdapter(Context context, CropRatio[] cropRatioData) {
            this.inflater = LayoutInflater.from(context);
            this.ratios = cropRatioData;
        }

        @Override
        public int getItemCount() {
            return ratios != null ? ratios.length : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RatioViewHolder ratioHolder = (RatioViewHolder) holder;
            CropRatio cropRatio = ratios[position];
            // Binding the selected row is what records it as previousPosition, so the next tap can
            // refresh it back to the plain icon.
            if (selectedPosition == position) {
                previousPosition = selectedPosition;

                ratioHolder.icon.setImageResource(cropRatio.resSelectIconId);
            } else {
                ratioHolder.icon.setImageResource(cropRatio.resIconId);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.editor_ratio_list_item, parent, false);

            RatioViewHolder holder = new RatioViewHolder(view);

            return holder;
        }
    }
}
