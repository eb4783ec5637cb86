/*
 * Horizontal list of tune filters in which each item takes a fifth of the screen width and shows a
 * name and a ProgressView icon. Tapping an item selects it, passes its descriptor to the listener
 * cast to TuneFragment, and redraws every row. setParameters supplies current parameter values
 * keyed by filter class; binding uses the matching value, or else the descriptor's own parameter,
 * to set the icon's progress.
 */
package app.editor.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.ProgressView;
import com.fenvaro.photos.imagefilters.ImageFilter;

import androidx.core.util.Pair;
import params.FilterParameter;
import params.FloatParameter;
import editor.EditorCallback;

import java.util.ArrayList;
import java.util.List;

public  class TuneAdapter extends RecyclerView.Adapter<TuneAdapter.TuneViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Screen width divided by 5 with integer division, e.g. 1080 px gives 216 px per item.
     */
    public int itemWidth;
    /**
     * Read only in the view holder's constructor, so it and iconColor must be set before any item
     * view is created; later changes do not restyle existing holders.
     */
    public EditorCallback.BackgroundMode styleMode = EditorCallback.BackgroundMode.DEFAULT;
    public int iconColor;


    public  class TuneViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        public TextView titleView;
        public ProgressView iconView;


        public TuneViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.editor_categoryItemText);
            iconView = itemView.findViewById(R.id.editor_categoryItemIcon);
            itemView.setOnClickListener(this);
            if (styleMode != EditorCallback.BackgroundMode.DEFAULT){
                iconView.setCircleBgColor(context.getResources().getColor(R.color.editor_black_ten));
                iconView.setReverseProgressColor(context.getResources().getColor(R.color.editor_white_mode_icon_color));
                iconView.setTypeStyle(styleMode);
                iconView.setStyleIconColor(iconColor);

            }
        }

        @Override
        public void onClick(View view) {
            // The position is -1 when the holder is no longer bound; it is still stored as the
            // selection, no row then matches it, and no listener is called.
            int i = getAdapterPosition();
            selectedPosition = i;
            if (i != -1) {
                ImageFilter.FilterDescriptor item = filters.get(i);
                // Any listener set here must be a TuneFragment, because the call goes through that
                // cast.
                if (listener != null) {
                    ((TuneFragment) listener).bindFilter(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    public   List<ImageFilter.FilterDescriptor> filters ;
   /**
    * Current parameter values, each paired with its filter class; binding takes the first pair
    * whose class is the same Class object as the descriptor's.
    */
   public  List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filterParams
                = new ArrayList<>();

    public int selectedPosition = 0;
    public  OnFilterSelectListener listener;

    public TuneAdapter(Context context, List<ImageFilter.FilterDescriptor> filters) {
        this.context = context;
        this.filters = filters;
        this.inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        itemWidth = displayMetrics.widthPixels / 5;//屏幕显示5个Item
    }




    /**
     * Replaces all stored parameters but redraws only the selected row; other rows show new values
     * only when they are bound again.
     */
    public void setParameters(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> parameters) {
        filterParams.clear();
        filterParams.addAll(parameters);
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        if (filters != null) {
            return filters.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TuneViewHolder holder, int position) {

        ImageFilter.FilterDescriptor descriptor = filters.get(position);
        holder.titleView.setText(descriptor.getNameRes());
        if (position == selectedPosition) {
            holder.iconView.setSelect(true);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.editor_colorDefaultText));
        } else {
            holder.iconView.setSelect(false);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.editor_colorCategoryText));
        }
        holder.iconView.setResource(descriptor.getIconRes());

        FilterParameter param = null;
        Class<? extends ImageFilter> clazz = descriptor.getFilterClass();
        for (int i = 0; i < filterParams.size(); i++) {
            Pair<Class<? extends ImageFilter>, ? extends FilterParameter> pair = filterParams.get(i);
            if (pair.first == clazz) {
                param = pair.second;
                break;
            }
        }
        if (param == null) {
            param = descriptor.getParameter();
        }
        if ("HUE".equals(descriptor.getKey())){
            holder.iconView.setMaxValue(180);
        }else {
            holder.iconView.setMaxValue(100);
        }

        // Only a FloatParameter sets a progress value; for any other parameter type the icon's
        // value is left as it was.
        if (param instanceof FloatParameter) {
            holder.iconView.setProgressValue(((FloatParameter) param).value);
        }

    }

    @NonNull
    @Override
    public TuneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.editor_tune_item, parent, false);
        // The width is set before the holder is built, so every item gets the fixed
        // fifth-of-screen width no matter what the layout file declares.
        itemView.getLayoutParams().width = itemWidth;
        return new TuneViewHolder(itemView);
    }


    /**
     * Has no methods; the adapter reaches bindFilter only by casting the listener to TuneFragment.
     */
    public interface OnFilterSelectListener {
    }

}
