/*
 * Drives the screen shown after a save: it lists share targets, reports save progress and previews
 * the result, with play, zoom and home actions. onCreate builds the share list from the apps
 * installed on the device and reads the save type from the arguments. onViewCreated binds the
 * views, creates a banner ad and recolors views when the host reports a non-default background
 * mode. Taps are routed through onClick, which depends on fileUri and on saveFailed, which
 * onSaveVideoFailed sets. onSaveVideoFailed and showFailedPreview replace the preview image once
 * saving ends, and onDestroyView releases the ad.
 */
package app.editor.ui;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.ShareAdapter;
import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;
import com.fenvaro.lib.photos.editor.widget.CircleProgressBar;
import com.fenvaro.lib.photos.editor.widget.MyGridLayoutManager;
import com.google.android.gms.ads.AdView;
import editor.EditorCallback;
import editor.ShareCallback;
import net.fenvaro.android.xmlparser.ads.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveFragment extends Fragment implements ShareAdapter.ShareListener, ShareCallback, View.OnClickListener, editor.SaveCallback {

    public AppCompatImageView homeButton;
    public TextView progressText;
    public ImageView savedImage;
    public ImageView playButton;
    public AppCompatImageView zoomIcon;
    public ActivityOptions activityOptions;
    public Uri fileUri;
    /**
     * Copied from the "save_type" argument in onCreate and left at 0 when no arguments were
     * supplied; a value of 1 adds one extra share target.
     */
    public int saveType;
    public CircleProgressBar progressBar;
    public RecyclerView shareList;
    public Toolbar toolbar;
    public ShareAdapter shareAdapter;
    /**
     * Built once in onCreate in a fixed order; only targets whose package is installed are added,
     * and the final catch-all entry is always appended, so the list is never empty.
     */
    public List<ShareItem> shareItems;
    public View maskingView;
    public LinearLayout contentLayout;

    public EditorCallback listener;
    /**
     * Replaced in onViewCreated by the host's mode when the host implements EditorCallback; WHITE
     * loads new colors below, and any mode other than DEFAULT applies them.
     */
    public EditorCallback.BackgroundMode styleMode = EditorCallback.BackgroundMode.DEFAULT;
    public String savingLabel;
    /**
     * These defaults are kept for every mode except WHITE, so another non-default mode is themed
     * with plain black and white.
     */
    public int foregroundColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public AppCompatTextView shareText;
    public View leftLine, rightLine;

    public FrameLayout adContainer;
    public AdView adView;

    /**
     * Set by onSaveVideoFailed; while true, tapping the preview no longer opens the zoom screen.
     */
    public boolean saveFailed = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback) {
            // A host that does not implement EditorCallback leaves listener null, and both the
            // home tap and the theming step check for that.
            listener = (EditorCallback) activity;
        }

        Resources resources = activity.getResources();
        shareItems = new ArrayList<>();
        // Each candidate pairs an icon, an accent color, a label and a package-name string
        // resource, and it is listed only if that package resolves on this device.
        ShareItem messenger = new ShareItem(R.drawable.ic_share_messenger, "#00a3ff", R.string.editor_share_messenger, R.string.editor_share_packge_name_messenger);
        if (isPackageInstalled(resources.getString(messenger.packageNameRes))) {
            shareItems.add(messenger);
        }
        // This target is offered only when save_type is 1, so whether it appears depends on what
        // is being saved.
        if (getArguments() != null && getArguments().getInt("save_type", 0) == 1) {
            ShareItem youtube = new ShareItem(R.drawable.ic_share_youtube, "#e53824", R.string.editor_share_youtube, R.string.editor_share_packge_name_youtube);
            if (isPackageInstalled(resources.getString(youtube.packageNameRes))) {
                shareItems.add(youtube);
            }
        }

        ShareItem facebook = new ShareItem(R.drawable.ic_share_facebook, "#4267b2", R.string.editor_share_facebook, R.string.editor_share_packge_name_facebook);
        if (isPackageInstalled(resources.getString(facebook.packageNameRes))) {
            shareItems.add(facebook);
        }

        ShareItem instagram = new ShareItem(R.drawable.ic_share_ins, "#e22c7e", R.string.editor_share_instagram, R.string.editor_share_packge_name_instagram);
        if (isPackageInstalled(resources.getString(instagram.packageNameRes))) {
            shareItems.add(instagram);
        }
        ShareItem whatsapp = new ShareItem(R.drawable.ic_share_whatsapp, "#41e960", R.string.editor_share_whatsapp, R.string.editor_share_packge_name_whatsapp);
        if (isPackageInstalled(resources.getString(whatsapp.packageNameRes))) {
            shareItems.add(whatsapp);
        }


        ShareItem line = new ShareItem(R.drawable.ic_share_line, "#4ecd00", R.string.editor_share_line, R.string.editor_share_packge_name_line);
        if (isPackageInstalled(resources.getString(line.packageNameRes))) {
            shareItems.add(line);
        }

        ShareItem email = new ShareItem(R.drawable.ic_share_email, "#e12e39", R.string.editor_share_email, R.string.editor_share_packge_name_email);
        if (isPackageInstalled(resources.getString(email.packageNameRes))) {
            shareItems.add(email);
        }
        // The last entry has package-name resource 0 and skips the install check, so it always
        // appears, at the end of the list.
        ShareItem more = new ShareItem(R.drawable.ic_share_more, "#787a7f", R.string.fenvaro_more_label, 0);
        shareItems.add(more);

        shareAdapter = new ShareAdapter(activity, shareItems);
        // Taps on share entries come back to this fragment through the ShareListener interface.
        shareAdapter.listener = this;
        Bundle args = getArguments();
        if (args != null) {
            saveType = args.getInt("save_type", 0);
        }
        // Cached here so onViewCreated can show the label with 0% before any progress arrives.
        savingLabel = activity.getString(R.string.saving_image);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editor_fragment_save, container, false);
        // A click listener makes the root view clickable, so taps on empty areas do not pass
        // through to views under this fragment.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner is destroyed and both references are dropped so neither outlives the view;
        // onViewCreated creates them again.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the zoom hint that was hidden when the zoom screen opened; the null check
        // covers a resume before the view exists.
        if (zoomIcon != null) {
            zoomIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.editor_save_toolBar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is dispatched through the activity when one is attached; otherwise the
                // fragment removes itself through its parent manager.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                } else {
                    FragmentManager fragmentManager = getParentFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(SaveFragment.this);
                    transaction.commit();
                }
            }
        });
        shareList = view.findViewById(R.id.editor_save_share_list);
        // Share entries are laid out four per row.
        MyGridLayoutManager manager = new MyGridLayoutManager(getContext(), 4);
        shareList.setLayoutManager(manager);
        RecyclerView.ItemAnimator itemAnimator = shareList.getItemAnimator();
        // The cast expects the list's default item animator; with change animations off, an
        // updated entry is redrawn in place instead of cross-fading.
        DefaultItemAnimator animator = (DefaultItemAnimator) itemAnimator;
        animator.setSupportsChangeAnimations(false);
        shareList.setAdapter(shareAdapter);
        progressText = view.findViewById(R.id.editor_save_text);
        progressBar = view.findViewById(R.id.editor_sava_progress);
        savedImage = view.findViewById(R.id.editor_saved_img);
        // The label is followed by " 0%" until progress updates arrive.
        progressText.setText(savingLabel + " 0%");
        playButton = view.findViewById(R.id.editor_save_video_play);
        playButton.setOnClickListener(this);
        // Progress is counted in percent, so the bar's maximum is 100.
        progressBar.setMax(100);
        maskingView = view.findViewById(R.id.editor_save_masking);

        homeButton = view.findViewById(R.id.editor_saved_home);
        homeButton.setOnClickListener(this);
        adContainer = view.findViewById(R.id.editor_bannerAd);
        // The banner is placed inside adContainer, and the returned AdView is kept so
        // onDestroyView can destroy it.
        adView = AdManager.getInstance().createBanner(requireContext(), adContainer, null, null);

        savedImage.setOnClickListener(this);
        zoomIcon = view.findViewById(R.id.iv_save_zoom_icon);
        contentLayout = view.findViewById(R.id.ll_save_fragment);
        shareText = view.findViewById(R.id.editor_save_share);
        leftLine = view.findViewById(R.id.editor_save_left_line);
        rightLine = view.findViewById(R.id.editor_save_right_line);
        if (listener != null) {
            styleMode = listener.getBackgroundMode();
        }
        // WHITE mode loads its own foreground and background colors from resources; every other
        // mode keeps the black and white defaults.
        if (styleMode == EditorCallback.BackgroundMode.WHITE) {
            foregroundColor = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
        // The adapter receives the same mode so the share entries match the fragment's theme.
        shareAdapter.themeMode = styleMode;
        // DEFAULT mode leaves every color from the layout untouched.
        if (styleMode != EditorCallback.BackgroundMode.DEFAULT) {
            Drawable navigationIcon = toolbar.getNavigationIcon();
            if (navigationIcon != null) {
                // SRC_ATOP tints only the icon's drawn pixels, keeping its shape while changing
                // its color.
                navigationIcon.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }
            homeButton.setColorFilter(foregroundColor);
            contentLayout.setBackgroundColor(backgroundColor);
            shareText.setTextColor(getResources().getColor(R.color.editor_colorSaveShareView));
            leftLine.setBackgroundColor(getResources().getColor(R.color.editor_white_save_line_color));
            rightLine.setBackgroundColor(getResources().getColor(R.color.editor_white_save_line_color));
            maskingView.setBackgroundColor(foregroundColor);
            progressText.setTextColor(foregroundColor);
            // The progress arc uses the theme color, and the track behind it uses the foreground
            // color.
            progressBar.setPaintColor(getResources().getColor(R.color.editor_theme_color));
            progressBar.setDefaultColor(foregroundColor);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Play sends an implicit intent whose action is the app's package name joined to a
        // string-resource suffix, carrying the saved Uri under "file_uri"; nothing happens before
        // fileUri is set or once the fragment is detached.
        if (id == R.id.editor_save_video_play) {
            Context context = getContext();
            if (context != null && fileUri != null) {
                Intent intent = new Intent();
                String pkg = context.getPackageName();
                String action = context.getString(R.string.editor_video_action);
                intent.setAction(pkg + action);
                intent.putExtra("file_uri", fileUri);
                startActivity(intent, null);
            }
        } else if (id == R.id.editor_saved_home) {
            if (listener != null) {
                // Home hands the saved Uri back to the host, and that Uri may still be null.
                listener.setImageUri(fileUri);
            }
        } else if (id == R.id.editor_saved_img) {
            // Zoom opens only after a successful save; the hint icon is hidden during the
            // shared-element transition named "zoomImage" and shown again in onResume.
            if (!saveFailed && fileUri != null) {
                zoomIcon.setVisibility(View.INVISIBLE);
                activityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), savedImage, "zoomImage");
                Intent intent = new Intent(getActivity(), ZoomImageActivity.class);
                intent.putExtra("savePath", fileUri.toString());
                intent.putExtra("key_style_type", styleMode.toString());
                // The saved Uri and the mode name go to the zoom screen as strings; the result for
                // request code 1 is passed straight to the superclass.
                startActivityForResult(intent, 1, activityOptions.toBundle());
            }
        }
    }

    /**
     * Returns false when detached, since there is no context to ask. Apps that were removed but
     * kept their data do not count as installed.
     */
    public final boolean isPackageInstalled(String packageName) {
        try {
            if (getContext() == null) {
                return false;
            }
            // getApplicationInfo throws NameNotFoundException for an unknown package, so a normal
            // return means the package is present.
            getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
        return true;
    }

    /**
     * Marks the save as failed and shows the failure image as a tWidth-by-tWidth center crop. When
     * a file was written, it deletes that file and the fileUri entry from the content resolver,
     * shows a toast and rescans the path.
     */
    public final void onSaveVideoFailed(int tWidth, File file) {
        zoomIcon.setVisibility(View.INVISIBLE);
        saveFailed = true;
        Glide.with(getActivity())
                .load(R.drawable.ic_photo_save_failed)
                .override(tWidth, tWidth)
                .centerCrop()
                .into(savedImage);
        // With no file there is nothing to delete or report, so only the preview and the flag
        // change.
        if (file != null) {
            file.delete();
            requireContext();
            if (requireContext().getContentResolver() != null) {
                getActivity().getContentResolver().delete(fileUri, null, null);
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.fenvaro_save_video_failed_dlg_title), Toast.LENGTH_SHORT).show();
            // Scanning the now-deleted path lets the media index drop its entry; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null
                    , new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        }
    }

    /**
     * Loads the saved file at fileUri into the preview as a tWidth-square center crop. A
     * placeholder shows while loading and a thumbnail at 20% size comes first. The failure image
     * appears only if the load fails, and the zoom hint is shown again.
     */
    public final void showFailedPreview(int tWidth) {
        zoomIcon.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(fileUri)
                .error(R.drawable.ic_photo_save_failed)
                .placeholder(R.mipmap.icon_photo6)
                .override(tWidth, tWidth)
                .centerCrop()
                .thumbnail(0.2f)
                .into(savedImage);
    }

    /**
     * Describes one share target: the icon, an accent color as a hex string, the label, and the
     * string resource holding its package name, where 0 marks the entry that has no package.
     */
    public class ShareItem {
        public int iconRes;
        public String colorHex;
        public int labelRes;
        public int packageNameRes;

        public ShareItem(int iconRes, String colorHex, int labelRes, int packageNameRes) {
            this.iconRes = iconRes;
            this.colorHex = colorHex;
            this.labelRes = labelRes;
            this.packageNameRes = packageNameRes;
        }
    }


}
