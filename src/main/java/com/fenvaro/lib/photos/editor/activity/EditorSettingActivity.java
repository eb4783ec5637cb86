/*
 * Settings screen for saving edited images. It reads the current save path, quality, format, size
 * and style from the launching intent, shows quality, format, resolution and style choices as
 * four-column grids, and preselects the entries that match the incoming values. Picking a folder
 * goes through StorageActivity with request code 33 and is stored at once under save_path. On
 * back, the current values return to the caller with RESULT_OK. The right-hand button, hidden in
 * onCreate, writes path, format, quality and size to the default preferences, and a style other
 * than DEFAULT repaints the screen in white-theme colors.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;

import app.editor.adapter.SettingAdapter;
import app.editor.listener.EditorStyleListener;
import app.editor.listener.NavigationBarInsetsListener;
import app.editor.listener.SaveFormatListener;
import app.editor.listener.SaveQualityListener;
import app.editor.listener.SaveSizeListener;
import app.editor.model.SettingItem;
import app.editor.utils.EditorUtils;

import java.util.ArrayList;
import java.util.List;

public class EditorSettingActivity extends AppCompatActivity implements View.OnClickListener {
    public RecyclerView qualityList, formatList, resolutionList, styleList;
    public AppCompatImageView selectPathButton;
    public AppCompatTextView savePathText;
    public SharedPreferences preferences;
    /**
     * These are the defaults when the intent lacks a value; quality 100, 60 and 30 map to the
     * three quality choices.
     */
    public int saveQuality = 100;
    public String savePath;
    public String saveFormat = "JPEG";
    /**
     * The default 1920 appears in both resolution lists, so it always finds an entry to preselect.
     */
    public int saveSize = 1920;
    public int whiteModeColor, whiteColor;
    /**
     * Set only when StorageActivity returns a folder, and sent back to the caller as isChange.
     */
    public boolean pathChanged = false;
    public String styleType = "DEFAULT";
    public int styleMode = 0;
    public boolean showStyle = false;
    public boolean singleEditor = false;
    /**
     * The HD resolution list is used only when this is above 0 and singleEditor is true.
     */
    public int deviceLevel = 2;
    public LinearLayout pathLayout, globalLayout, settingLayout;
    public SettingAdapter qualityAdapter, formatAdapter, resolutionAdapter, styleAdapter;
    public TextView qualityLabel, formatLabel, resolutionLabel, pathLabel, styleLabel;
    public AppCompatImageView backButton, rightButton;
    public AppCompatTextView titleText;
    public List<SettingItem> qualityItems = new ArrayList<>();
    public List<SettingItem> formatItems = new ArrayList<>();
    public List<SettingItem> resolutionItems = new ArrayList<>();
    public List<SettingItem> styleItems = new ArrayList<>();
    /**
     * qualityNames and styleNames are filled from string resources in onCreate. The order of
     * formatNames fixes the format positions: 0 JPEG, 1 PNG, 2 WEBP.
     */
    public String[] qualityNames, formatNames = {"JPEG", "PNG", "WEBP"}, styleNames;
    /**
     * Names and values are parallel arrays: index i of a names array labels index i of its values
     * array, and that index is also the adapter position.
     */
    public String[] resolutionNames = {"2048", "1920", "1660", "1080", "1024", "720"};
    /**
     * The HD list puts 4096 and 3200 ahead of the six standard sizes, so each shared size sits two
     * positions later; 1920 is position 1 in the standard list and 3 here.
     */
    public String[] hdResolutionNames = {"4096", "3200", "2048", "1920", "1660", "1080", "1024", "720"};

    public int[] resolutionValues = {2048, 1920, 1660, 1080, 1024, 720};
    public int[] hdResolutionValues = {4096, 3200, 2048, 1920, 1660, 1080, 1024, 720};

    public static final int defaultValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditorUtils.setBarsColor(this, R.color.editor_colorBackground);
        setContentView(R.layout.activity_editor_settings);
        qualityList = findViewById(R.id.editor_setting_quality);
        formatList = findViewById(R.id.editor_setting_format);
        resolutionList = findViewById(R.id.editor_setting_resolution);
        selectPathButton = findViewById(R.id.iv_setting_select_path);
        savePathText = findViewById(R.id.tv_setting_save_path);
        backButton = findViewById(R.id.iv_global_back);
        titleText = findViewById(R.id.tv_global_title);
        rightButton = findViewById(R.id.iv_global_right);
        settingLayout = findViewById(R.id.ll_setting);
        globalLayout = findViewById(R.id.ll_global);
        qualityLabel = findViewById(R.id.tv_setting_quality);
        formatLabel = findViewById(R.id.tv_setting_format);
        resolutionLabel = findViewById(R.id.tv_setting_resolution);
        pathLabel = findViewById(R.id.tv_setting_path);
        styleLabel = findViewById(R.id.tv_setting_style);
        styleList = findViewById(R.id.editor_setting_style);
        pathLayout = findViewById(R.id.ll_setting_path);
        // The save-all button starts hidden, so its branch in onClick runs only after the button
        // is made visible.
        rightButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        selectPathButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            savePath = intent.getStringExtra("save_path");
            saveQuality = intent.getIntExtra("save_image_quality", 100);
            // A missing format or style keeps the field default instead of becoming null, which
            // matters because the switch on saveFormat below would throw on null.
            String format = intent.getStringExtra("save_image_format");
            if (format != null) {
                saveFormat = format;
            }
            saveSize = intent.getIntExtra("save_image_size", 1920);
            String style = intent.getStringExtra("key_style_type");
            if (style != null) {
                styleType = style;
            }
            deviceLevel = intent.getIntExtra("key_device_level", 2);
            showStyle = intent.getBooleanExtra("key_show_style", false);
            singleEditor = intent.getBooleanExtra("key_is_single_editor", false);
            // Any style other than DEFAULT loads the white-theme colors. For DEFAULT both colors
            // stay 0.
            if (!"DEFAULT".equals(styleType)) {
                whiteModeColor = getResources().getColor(R.color.editor_white_mode_color);
                whiteColor = getResources().getColor(R.color.editor_white);
                styleMode = 1;
            }
        }

        // Above Q means API 30 or later, where the folder row and its label are hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            pathLayout.setVisibility(View.GONE);
            pathLabel.setVisibility(View.GONE);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!showStyle) {
            styleLabel.setVisibility(View.GONE);
            styleList.setVisibility(View.GONE);
        }
        // This order fixes the positions: 0 is HD, 1 ordinary and 2 low, matching the 100, 60 and
        // 30 cases below.
        qualityNames = new String[]{getString(R.string.editor_setting_hd), getString(R.string.editor_setting_ordinary), getString(R.string.editor_setting_low)};
        styleNames = new String[]{getString(R.string.fenvaro_music_eq_sensor), getString(R.string.editor_white)};

        for (String qualityName : qualityNames) {
            // Quality, format and style items carry only a name; only resolution items also get a
            // value.
            SettingItem item = new SettingItem();
            item.name = qualityName;
            qualityItems.add(item);
        }

        for (String formatName : formatNames) {
            SettingItem item = new SettingItem();
            item.name = formatName;
            formatItems.add(item);
        }
        // HD sizes need both a single-image editor and deviceLevel above 0. The same test picks
        // the preselection loop below, so the list and the lookup always use the same array.
        if (singleEditor && deviceLevel > 0) {
            for (int i = 0; i < hdResolutionNames.length; i++) {
                SettingItem item = new SettingItem();
                item.name = hdResolutionNames[i];
                item.value = hdResolutionValues[i];
                resolutionItems.add(item);
            }
        } else {
            for (int i = 0; i < resolutionNames.length; i++) {
                SettingItem item = new SettingItem();
                item.name = resolutionNames[i];
                item.value = resolutionValues[i];
                resolutionItems.add(item);
            }
        }
        for (String styleName : styleNames) {
            SettingItem item = new SettingItem();
            item.name = styleName;
            styleItems.add(item);
        }

        // Each grid gets 4 columns and the styleType, and each adapter gets its own listener built
        // with this activity.
        qualityAdapter = new SettingAdapter(EditorSettingActivity.this, qualityItems, styleType);
        qualityList.setLayoutManager(new GridLayoutManager(EditorSettingActivity.this, 4));
        qualityList.setAdapter(qualityAdapter);
        qualityAdapter.listener = new SaveQualityListener(this);
        formatAdapter = new SettingAdapter(EditorSettingActivity.this, formatItems, styleType);
        formatList.setLayoutManager(new GridLayoutManager(EditorSettingActivity.this, 4));
        formatList.setAdapter(formatAdapter);
        formatAdapter.listener = new SaveFormatListener(this);
        resolutionAdapter = new SettingAdapter(EditorSettingActivity.this, resolutionItems, styleType);
        resolutionList.setLayoutManager(new GridLayoutManager(EditorSettingActivity.this, 4));
        resolutionList.setAdapter(resolutionAdapter);
        resolutionAdapter.listener = new SaveSizeListener(this);
        styleAdapter = new SettingAdapter(EditorSettingActivity.this, styleItems, styleType);
        styleList.setLayoutManager(new GridLayoutManager(EditorSettingActivity.this, 4));
        styleList.setAdapter(styleAdapter);
        styleAdapter.listener = new EditorStyleListener(this);
        // isEmpty covers both null and an empty string; the fallback is the public DCIM folder
        // plus /Camera.
        if (TextUtils.isEmpty(savePath)) {
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/" + "Camera";
        }
        savePathText.setText(savePath);
        // Only 100, 60 and 30 preselect a choice; a value such as 80 leaves no quality selected.
        switch (saveQuality) {
            case 100:
                qualityAdapter.setSelectedPosition(0);
                break;
            case 60:
                qualityAdapter.setSelectedPosition(1);
                break;
            case 30:
                qualityAdapter.setSelectedPosition(2);
                break;
            default:
        }
        // An unrecognized format string leaves every format unselected.
        switch (saveFormat) {
            case "JPEG":
                formatAdapter.setSelectedPosition(0);
                break;
            case "PNG":
                formatAdapter.setSelectedPosition(1);
                break;
            case "WEBP":
                formatAdapter.setSelectedPosition(2);
                break;
            default:
        }
        // The first match wins. For example, saveSize 3200 selects position 1 in the HD list, but
        // it has no match in the standard list, so nothing is selected there.
        if (singleEditor && deviceLevel > 0) {
            for (int i = 0; i < hdResolutionValues.length; i++) {
                if (saveSize == hdResolutionValues[i]) {
                    resolutionAdapter.setSelectedPosition(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < resolutionValues.length; i++) {
                if (saveSize == resolutionValues[i]) {
                    resolutionAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }

        getWindow().getDecorView().setOnApplyWindowInsetsListener(new NavigationBarInsetsListener(this));
        // This is the same test that loads the colors above, so whiteColor and whiteModeColor are
        // always loaded before they are applied here.
        if (!"DEFAULT".equals(styleType)) {
            EditorUtils.setTransparentBars(this, true);
            settingLayout.setBackgroundColor(whiteColor);
            globalLayout.setBackgroundColor(whiteColor);
            formatList.setBackgroundColor(whiteColor);
            qualityList.setBackgroundColor(whiteColor);
            resolutionList.setBackgroundColor(whiteColor);
            styleList.setBackgroundColor(whiteColor);
            backButton.setColorFilter(whiteModeColor);
            titleText.setTextColor(whiteModeColor);
            qualityLabel.setTextColor(whiteModeColor);
            formatLabel.setTextColor(whiteModeColor);
            resolutionLabel.setTextColor(whiteModeColor);
            pathLabel.setTextColor(whiteModeColor);
            savePathText.setTextColor(whiteModeColor);
            selectPathButton.setColorFilter(whiteModeColor);
            styleLabel.setTextColor(whiteModeColor);
            // Position 1 is the editor_white entry of styleNames.
            styleAdapter.setSelectedPosition(1);

        }
    }
    /**
     * Writes one int under key with apply(), which commits to memory at once and writes to disk in
     * the background. Does nothing when preferences or its editor is null.
     */
    public static void saveIntPreference(EditorSettingActivity activity, String key, int value) {
        if (activity.preferences != null) {
            SharedPreferences.Editor edit = activity.preferences.edit();
            if (edit != null) {
                edit.putInt(key, value);
                edit.apply();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 is the request code that onClick uses for StorageActivity; other codes and non-OK
        // results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            String chosenFolder = data.getStringExtra("storagePath");
            if (chosenFolder != null) {
                // The chosen folder is written to preferences right away, while the other settings
                // are written only by the right-hand button.
                pathChanged = true;
                savePath = chosenFolder;
                savePathText.setText(chosenFolder);
                if (preferences != null) {
                    SharedPreferences.Editor edit = preferences.edit();
                    if (edit != null) {
                        edit.putString("save_path", chosenFolder);
                        edit.apply();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed finishes the activity. The result carries
        // path, format, quality, size and style plus isChange, but not device level, show-style or
        // single-editor.
        Intent intent = new Intent();
        intent.putExtra("isChange", pathChanged);
        intent.putExtra("save_path", savePath);
        intent.putExtra("save_image_format", saveFormat);
        intent.putExtra("save_image_quality", saveQuality);
        intent.putExtra("save_image_size", saveSize);
        intent.putExtra("key_style_type", styleType);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_global_back) {
            onBackPressed();
        } else if (id == R.id.iv_setting_select_path) {
            Intent selectPathIntent = new Intent(EditorSettingActivity.this, StorageActivity.class);
            selectPathIntent.putExtra("key_style_type", styleType);
            startActivityForResult(selectPathIntent, 33);
        } else if (id == R.id.iv_global_right) {
            if (preferences != null) {
                SharedPreferences.Editor edit = preferences.edit();
                // Path, format, quality and size go out together in one apply(); the style is not
                // stored here.
                if (edit != null) {
                    edit.putString("save_path", savePath);
                    edit.putString("save_image_format", saveFormat);
                    edit.putInt("save_image_quality", saveQuality);
                    edit.putInt("save_image_size", saveSize);
                    edit.apply();
                }
            }
            Toast.makeText(getApplication(), getResources().getString(R.string.fenvaro_results_page_save_complete), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
