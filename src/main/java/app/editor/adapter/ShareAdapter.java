/*
 * Shows share targets as icon-and-label tiles, each a quarter of the screen wide. A tap on a
 * tile's icon builds an ACTION_SEND intent for the hosting SaveFragment's file URI. Every tile
 * except the "more" entry is tied to one app package and stops with a toast when that app is not
 * installed. The chooser opens only when the content resolver reports a MIME type for the file.
 * themeMode is read when a holder is created, so it must be set before the rows are created to
 * change their label color.
 */
package app.editor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import java.util.List;

import app.editor.ui.SaveFragment;
import app.editor.ui.SaveFragment.ShareItem;
import editor.EditorCallback;

public class ShareAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; null gives zero rows.
     */
    public List<ShareItem> shareItems;
    public ShareListener listener;
    public int itemWidth;
    public Context context;
    public LayoutInflater inflater;

    public EditorCallback.BackgroundMode themeMode = EditorCallback.BackgroundMode.DEFAULT;

    public ShareAdapter(Context context, List<ShareItem> list) {
        inflater = LayoutInflater.from(context);
        this.shareItems = list;
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Example: a 1080 px wide screen gives 270 px per tile, four tiles across.
        itemWidth = screenWidth / 4;
    }

    @Override
    public int getItemCount() {
        return shareItems != null ? shareItems.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareHolder shareHolder = (ShareHolder) holder;
        if (-1 == position) {
            return;
        }
        ShareItem shareItem = shareItems.get(position);
        if (shareItem != null) {
            shareHolder.icon.setImageResource(shareItem.iconRes);
            // colorHex must be in a form Color.parseColor accepts, such as "#RRGGBB"; otherwise
            // parseColor throws IllegalArgumentException.
            shareHolder.icon.setBackgroundColor(Color.parseColor(shareItem.colorHex));
            shareHolder.label.setText(shareItem.labelRes);
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.editor_adapter_share_item, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = itemWidth;
        // The width is written and then set back on the view, so each tile is a quarter of the
        // screen whatever the layout file says.
        itemView.setLayoutParams(params);
        return new ShareHolder(itemView);
    }

    public class ShareHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView label;

        public ShareHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.editor_share_item_img);
            label = itemView.findViewById(R.id.editor_share_item_text);
            // Only the icon takes clicks, not the whole tile.
            icon.setOnClickListener(this);
            // Read once per holder, so a recycled holder keeps the label color chosen when it was
            // created.
            if (themeMode != EditorCallback.BackgroundMode.DEFAULT) {
                label.setTextColor(context.getResources().getColor(R.color.editor_colorSaveShareView));

            }
        }

        @Override
        public void onClick(View v) {
            int p = getAdapterPosition();
            if (p != -1 && null != listener) {
                ShareItem shareItem = shareItems.get(p);
                // listener must be the SaveFragment whose fileUri is shared.
                SaveFragment fragment = (SaveFragment) listener;
                Context context = fragment.getContext();
                if (context != null && fragment.fileUri != null) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, fragment.fileUri);
                    // A null type here means the app check may still run, but no chooser is
                    // started.
                    String type = context.getContentResolver().getType(fragment.fileUri);
                    // Every item except "more" targets one app, which has to be installed
                    if (shareItem.iconRes != R.drawable.ic_share_more) {
                        String packageName = context.getString(shareItem.packageNameRes);
                        try {
                            context.getPackageManager().getApplicationInfo(packageName, 8192);
                            // setPackage limits the send to that one app.
                            intent.setPackage(packageName);
                        } catch (PackageManager.NameNotFoundException e) {
                            Toast.makeText(context, context.getString(R.string.editor_app_not_install), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (type != null) {
                        intent.setType(type);
                        // The chooser title comes from a string resource, and the fragment starts
                        // the chooser with no options bundle.
                        fragment.startActivity(Intent.createChooser(intent, context.getString(R.string.fenvaro_whichShare)), null);
                    }
                }
            }
        }
    }

    public interface ShareListener {
    }


}
