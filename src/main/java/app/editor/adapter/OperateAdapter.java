/*
 * Shows a list of operations, each with a title and an icon, and forwards a tap on a row's
 * container to OperateClickListener together with that container view and the row's adapter
 * position.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import java.util.ArrayList;
import java.util.List;

import app.filter.OperateData;

public class OperateAdapter extends RecyclerView.Adapter {

    public List<OperateData> items = new ArrayList<>();
    public OperateClickListener listener;
    public LayoutInflater inflater;

    /**
     * list must not be null, since addAll throws NullPointerException on null; its entries are
     * copied into this adapter's own list, so later changes to the caller's list do not appear.
     */
    public OperateAdapter(Context context, List<OperateData> list) {
        this.inflater = LayoutInflater.from(context);
        items.clear();
        items.addAll(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OperateHolder operateHolder = (OperateHolder) holder;
        operateHolder.title.setText(items.get(position).name);
        operateHolder.icon.setImageResource(items.get(position).icon);
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_adapter_operate_item, parent, false);
        return new OperateHolder(view);
    }

    public class OperateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public ImageView icon;
        public LinearLayout container;

        public OperateHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_operate_icon);
            title = itemView.findViewById(R.id.tv_operate_title);
            container = itemView.findViewById(R.id.ll_adapter_operate);
            // The listener sits on the container, and onClick checks the clicked view's id against
            // it.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_adapter_operate && listener != null) {
                // The position is passed on without a check, so the listener may receive
                // NO_POSITION (-1).
                listener.onOperateClick(container, getAdapterPosition());
            }
        }
    }

    public interface OperateClickListener {

        void onOperateClick(View v, int position);
    }
}
