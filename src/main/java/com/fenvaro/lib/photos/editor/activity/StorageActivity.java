/*
 * Lets the user browse folders from the external storage root and confirm one, which is handed
 * back to the caller as the "storagePath" extra with RESULT_OK. onCreate reads the style extra,
 * fills the vertical folder list with the root's subfolders and sets up a horizontal path strip.
 * pathHistory holds the visited paths, with index 0 the root and historyIndex the current entry. A
 * back press below the root drops the current entry and reloads the list through
 * refreshDirectories, while one at the root opens showSelectDialog, whose confirm or cancel ends
 * the activity.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import app.editor.adapter.PathAdapter;
import app.editor.adapter.StorageListAdapter;
import app.editor.listener.StorageListener;
import app.editor.ui.TipDialog;
import app.editor.utils.EditorUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * storage dialog
 */
public class StorageActivity extends AppCompatActivity implements View.OnClickListener, StorageListAdapter.StorageSelectListener {

    public static final int placeholderCode = 0;

    public RecyclerView storageList;
    public StorageListAdapter storageAdapter;
    /**
     * Starts at the external storage root, read when the activity object is built; onCreate makes
     * this value entry 0 of pathHistory.
     */
    public String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath() ;

    public ArrayList<String> directories = new ArrayList<>();
    public ArrayList<String> pathHistory = new ArrayList<>();
    public ImageView returnButton;
    //当前文件夹路径显示
    public TextView currentPathView;
    public RecyclerView pathList;
    public PathAdapter pathAdapter;
    /**
     * Points at the current entry of pathHistory; onBackPressed removes that entry and moves back
     * one, never below 0.
     */
    public int historyIndex = 0;

    /**
     * Returns the absolute paths of the child folders of path, in the order File.listFiles gives
     * them, skipping plain files. An unreadable folder, where listFiles returns null, yields an
     * empty list. A path that is not a directory, including one that does not exist, yields a
     * one-item list holding its own absolute path.
     */
    public final ArrayList<String> listSubDirectories(String path) {
        ArrayList<String> listDirectories = new ArrayList<>();
        File file = new File(path);
        if (file.isDirectory()){
            File[] listFiles = file.listFiles();
            if(listFiles!=null){
                for (File listFile : listFiles) {
                    if(listFile.isDirectory()&&listFile.exists()){
                        listDirectories.add(listFile.getAbsolutePath());
                    }
                }
            }
        } else {
            listDirectories.add(file.getAbsolutePath());
        }

        return listDirectories;
    }

    /**
     * Reloads the folder list for path: directories is rebuilt from listSubDirectories and its
     * contents copied into the adapter's paths before the redraw. A null path, or one shorter than
     * Environment.DIRECTORY_DCIM, leaves the list unchanged.
     */
    public final void refreshDirectories(String path) {
        if(path!=null && path.length() >= Environment.DIRECTORY_DCIM.length()){
            String subPath = path.substring(Environment.DIRECTORY_DCIM.length());
            "".equals(subPath);
            directories.clear();
            directories.addAll(listSubDirectories(path));
            // hand the new list to the adapter and notify it of the change
            if (directories != null) {
                storageAdapter.paths.clear();
                storageAdapter.paths.addAll(directories);
            }
            storageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A checked folder unchecks the others.
     */
    @Override
    public void onStorageChecked() {
        // Rebinds every visible row so each one redraws against the adapter's current selection.
        storageAdapter.notifyDataSetChanged();
    }

    public String styleType = "DEFAULT";
    /**
     * Both colors stay 0 unless the style is WHITE, and onCreate still hands whiteModeColor to
     * both adapters.
     */
    public int whiteModeColor;
    public int whiteColor;
    public RelativeLayout dialogLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorUtils.setBarsColor(this, R.color.editor_colorBackground);
        setContentView(R.layout.editor_preference_storage_dialog);
        Intent intent = getIntent();
        if (intent != null){
            // getStringExtra gives null when the extra is absent; the DEFAULT initializer is kept
            // in that case.
            if (intent.getStringExtra("key_style_type") != null) {
                styleType = intent.getStringExtra("key_style_type");
            }
            if ("WHITE".equals(styleType)){
                whiteModeColor = getResources().getColor(R.color.editor_white_mode_color);
                whiteColor = getResources().getColor(R.color.editor_white);
            }
        }
        returnButton =  findViewById(R.id.storage_return);
        currentPathView = findViewById(R.id.storage_current_path);
        // Replacing the whole string shows "/sdcard" at start, whatever the root path is.
        currentPathView.setText(currentPath.replace(currentPath,"/sdcard"));
        ImageView background =  findViewById(R.id.storage_background);
        storageList =  findViewById(R.id.storage_list);
        dialogLayout = findViewById(R.id.rl_storage_dialog);

        // The root must be entry 0 before any back press, since onBackPressed treats a currentPath
        // equal to that entry as the root.
        pathHistory.add(currentPath);
        directories.addAll(listSubDirectories(currentPath));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        storageList.setLayoutManager(linearLayoutManager);

        storageAdapter = new StorageListAdapter(this, directories);
        storageAdapter.themeName = styleType;
        storageAdapter.textColor = whiteModeColor;
        storageList.setAdapter(storageAdapter);
        storageAdapter.listener = this;
        returnButton.setOnClickListener(this);


        pathList = findViewById(R.id.scroll_path);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pathList.setLayoutManager(layoutManager);
        pathAdapter = new PathAdapter();
        pathAdapter.listener = new StorageListener(this);
        pathAdapter.theme = styleType;
        pathAdapter.color = whiteModeColor;
        pathList.setAdapter(pathAdapter);
        pathAdapter.setPath(currentPath);

        // Only the WHITE style, whose colors are loaded, gets the tinted bars, icon, text and background.
        if ("WHITE".equals(styleType)) {
            EditorUtils.setTransparentBars(this,true);
            returnButton.setColorFilter(whiteModeColor);
            currentPathView.setTextColor(whiteModeColor);
            dialogLayout.setBackgroundColor(whiteColor);
        }

     }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.storage_return){
            // Finishes with no result set, so the caller receives RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        boolean isRoot = currentPath.equals(pathHistory.get(0));
        if (!isRoot) {
            // Drops the current entry, then steps back one. For example, with history [root, A,
            // A/B] and historyIndex 2, A/B is removed, A becomes current, and the list, path text
            // and path strip are reloaded for A.
            pathHistory.remove(historyIndex);
            historyIndex = historyIndex - 1;
            if (historyIndex < 0) {
                historyIndex = 0;
            }
            pathList.scrollToPosition(historyIndex);
            currentPath = pathHistory.get(historyIndex);
            refreshDirectories(currentPath);
            // Swaps the storage root prefix for "/sdcard", so with root R the path R/DCIM shows as
            // /sdcard/DCIM.
            currentPathView.setText(currentPath.replace(Environment.getExternalStorageDirectory().getAbsolutePath(),"/sdcard"));
            pathAdapter.setPath(currentPath);
        }
        if (isRoot) {
            showSelectDialog();
        }
    }

    public final void showSelectDialog() {
        String selectedPath = storageAdapter.selectedPath;
        // The selection is joined under the current folder; if the result is not a directory, the
        // dialog shows currentPath instead. finalDirectoryPath keeps the joined value from before
        // that fallback.
        String directoryPath = currentPath + "/" + selectedPath;
        String finalDirectoryPath = directoryPath;
        File targetFile = new File(directoryPath);
        if (!targetFile.isDirectory()) {
            directoryPath = currentPath;
        }
        int bgColor = getResources().getColor(R.color.editor_colorBackground);
        int textColor = Color.WHITE;
        if ("WHITE".equals(styleType)) {
            bgColor = whiteColor;
            textColor = whiteModeColor;
        }
        TipDialog dialog = new TipDialog(this,bgColor,textColor, "", directoryPath,false,false,"", -1,false);
        dialog.listener = new TipDialog.TipActionListener() {
            @Override
            public void onOk() {
                // A non-empty selection returns the joined path kept in finalDirectoryPath. A null
                // or empty selection counts as empty to TextUtils.isEmpty, so currentPath is
                // returned.
                if (!TextUtils.isEmpty(selectedPath)){
                    String directoryPath = finalDirectoryPath;
                    Intent intent = new Intent();
                    intent.putExtra("storagePath", directoryPath);
                    setResult(RESULT_OK, intent);
                }else {
                    String directoryPath = currentPath;
                    Intent intent = new Intent();
                    intent.putExtra("storagePath", directoryPath);
                    setResult(RESULT_OK, intent);
                }
                dialog.dismiss();
                finish();
                overridePendingTransition(0, R.anim.editor_slide_right_out);
            }

            @Override
            public void onCancel() {
                // Like the return button, this ends the activity with RESULT_CANCELED as the
                // result.
                finish();
            }
        };
        dialog.show();
    }
}
