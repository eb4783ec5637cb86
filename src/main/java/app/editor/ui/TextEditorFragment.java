/*
 * Drives the text styling panel of the photo editor. It keeps its own copy of every style value:
 * colors, alphas, stroke width, shadow, spacing, size offset, alignment and background index. Each
 * change is pushed onto the FontLoader of the layer selected in the host activity's edit layer
 * stack, either directly or through the TextEditHandler listener. Setup runs in order: onAttach
 * builds the tab and panel lists and the color adapter, onCreate resolves the host, listener and
 * theme, and onViewCreated binds the views, builds the color tabs, applies theme tints and starts
 * a background font list load. After that, input arrives through onClick, both onProgressChanged
 * overloads, onTabSelected and onColorSelected. These read selectedTab to decide which property
 * the shared color list and seek bar control, while applyTextStyle and buildTextStyle move a whole
 * TextStyle in and out of the fields.
 */
package app.editor.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.TextProgressView;
import com.google.android.material.tabs.TabLayout;

import app.editor.adapter.BrushColorAdapter;
import app.editor.adapter.FontAdapter;
import app.editor.adapter.TextBackgroundAdapter;
import app.editor.layer.FontLoader;
import app.filter.EditLayer;
import editor.EditorCallback;
import editor.TextStyleListener;
import editor.layers.EditItem;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import text.TextStyle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.commons.io.IOUtils;

/**
 * One object acts as click, seek bar, tab, color, font, background and custom progress listener.
 * The handlers below therefore tell sources apart by view identity, by view id, or by the current
 * selectedTab.
 */
public class TextEditorFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TabLayout.OnTabSelectedListener, BrushColorAdapter.ColorChangeListener, FontAdapter.Callback, TextBackgroundAdapter.BackgroundListener, TextProgressView.SeekBarProgressClickListener {

    /**
     * Obtained from the host's mask state in onCreate. Every use casts it to
     * PhotoEditorActivity.TextEditHandler, and each edit that needs it is skipped while it is
     * null.
     */
    public TextStyleListener listener;
    /**
     * Set only when the activity implements EditorCallback and cleared in onDestroy, so every use
     * checks it for null first.
     */
    public EditorCallback host;

    public LinearLayout mainLayout, operateLayout;

    public AppCompatImageButton cancelButton, confirmButton, keyboardButton, selectedAlignButton, alignLeftButton, alignCenterButton, alignRightButton, alignHorizontalButton, alignVerticalButton;
    public AppCompatRadioButton fontRadio, colorRadio, spacingRadio, copyRadio;
    public RecyclerView fontRecycler, bgRecycler, colorRecycler;
    public LinearLayout colorLayout, adjustLayout, shadowLayout;
    public TextProgressView shadowXProgress, shadowYProgress;
    public TabLayout colorTab;

    public TextView offsetText;
    public SeekBar shadowXSeek, shadowYSeek, colorSeek, spacingSeek, lineSpacingSeek, transparencySeek;
    public AppCompatImageView colorDisable;
    public TextView shadowXValue, shadowYValue, seekTitle, seekValue, spacingText, lineText, spacingValue, lineSpacingValue, transparencyValue;

    /**
     * Holds fontRecycler, colorLayout and adjustLayout, in that order, once onViewCreated has run.
     * showPanel keeps exactly one of them visible.
     */
    public List<View> panels;
    /**
     * Index of the active color tab. 0 is fill color with alpha, 1 is stroke color with width, 2
     * is shadow color with blur, and 3 is background color with alpha. onColorSelected, the shared
     * color seek bar and the disable button all branch on this value.
     */
    public int selectedTab;
    public BrushColorAdapter colorAdapter;
    public List<String> fontNames = new ArrayList<>();
    public FontAdapter fontAdapter;
    public AssetManager assets;
    /**
     * One color tab is created per icon, and an icon's position here becomes the tab index that
     * selectedTab holds.
     */
    public int[] textIcons = {R.drawable.editor_ic_text_text, R.drawable.editor_ic_text_stroke,
            R.drawable.editor_ic_text_shadow, R.drawable.editor_ic_text_bg};
    public List<ColorTab> colorTabs;

    /**
     * These fields are the local copy of the style being edited. buildTextStyle reads them and
     * applyTextStyle overwrites them. Colors are ARGB ints, so textColor -1 is 0xFFFFFFFF (opaque
     * white) and strokeColor -16777216 is 0xFF000000 (opaque black). Alphas run from 0 to 255, so
     * alphaValue 255 is fully opaque and bgAlpha 150 is partly see-through.
     */
    public int shadowOffsetX = 0;
    public int shadowOffsetY = 0;
    public int alphaValue = 255;
    public int strokeWidth = 0;
    public int bgAlpha = 150;
    public int shadowBlur = 0;
    public int textColor = -1;
    public int strokeColor = -16777216;
    public int bgColor = -15536129;
    public int shadowColor = -1;

    /**
     * Any mode other than DEFAULT turns on the tinting in setButtonTint, setRadioTint, the tab
     * handlers and the theme block of onViewCreated. WHITE additionally swaps themeColor and
     * whiteColor in onCreate.
     */
    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    public int themeColor = -16777216;
    public int whiteColor = -1;
    /**
     * Upper bound of the shared color seek bar while it edits stroke width or shadow blur. On the
     * two alpha tabs the bound is 255 instead.
     */
    public int seekMax = 25;
    /**
     * The size slider keeps spacingProgress raw, while the style stores spacingProgress minus
     * spacingOffset. The default of 50 is therefore a zero offset: progress 62 means +12 and
     * progress 30 means -20.
     */
    public int spacingProgress = 50, spacingOffset = 50;

    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public String fontName = "default";
    public String alignName = "center";
    /**
     * These are raw slider values. Letter spacing is divided by 500 before it reaches the paint,
     * so 50 becomes 0.1 em.
     */
    public int letterSpacing = 0, lineSpacing = 0;
    /**
     * 1 for horizontal layout and 2 for vertical, as set by the two layout buttons. applyTextStyle
     * shows any value other than 1 as vertical.
     */
    public int alignMode = 1;

    /**
     * Filled from bgSelectors in onAttach and handed to TextBackgroundAdapter in onViewCreated.
     */
    public List<Integer> bgIds = new ArrayList<>();
    public int[] bgSelectors = {R.drawable.editor_text_bg_one_selector, R.drawable.editor_text_bg_two_selector,
            R.drawable.editor_text_bg_three_selector, R.drawable.editor_text_bg_four_selector,
            R.drawable.editor_text_bg_five_selector};
    public TextBackgroundAdapter bgAdapter;
    /**
     * Background choice counted from 1, with 0 meaning no background. Adapter positions are
     * bgIndex - 1, so index 3 selects position 2 and index 0 clears the selection with -1.
     */
    public int bgIndex = 0;

    /**
     * Snapshots the fields into a new TextStyle. The only conversion is for the size slider, where
     * spacingProgress 70 is stored as spacingOffset 20. applyTextStyle performs the reverse step.
     */
    public TextStyle buildTextStyle() {
        TextStyle s = new TextStyle();
        s.fontName = fontName;
        s.shadowOffsetX = shadowOffsetX;
        s.shadowOffsetY = shadowOffsetY;
        s.alpha = alphaValue;
        s.strokeWidth = strokeWidth;
        s.bgAlpha = bgAlpha;
        s.shadowBlur = shadowBlur;
        s.textColor = textColor;
        s.strokeColor = strokeColor;
        s.bgColor = bgColor;
        s.shadowColor = shadowColor;
        s.alignMode = alignMode;
        s.alignment = alignment;
        s.lineSpacing = lineSpacing;
        s.letterSpacing = letterSpacing;
        s.spacingOffset = spacingProgress - spacingOffset;
        s.bgIndex = bgIndex;
        return s;
    }

    /**
     * In the DEFAULT theme the button is left untouched. Otherwise a selected button takes the
     * editor theme color and an unselected one takes themeColor, both drawn over the icon with
     * SRC_ATOP.
     */
    public final void setButtonTint(AppCompatImageButton button, boolean selected) {
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            if (selected) {
                button.setColorFilter(getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                button.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable (the order is left, top, right, bottom),
     * so the radio needs a top icon whenever the theme is not DEFAULT. clearTint only matters when
     * selected is false: it removes the filter instead of applying themeColor.
     */
    public final void setRadioTint(AppCompatRadioButton button, boolean selected, boolean clearTint) {
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            Drawable drawable = button.getCompoundDrawables()[1];
            if (selected) {
                drawable.setColorFilter(getResources().getColor(R.color.editor_theme_color), PorterDuff.Mode.SRC_ATOP);
            } else if (clearTint) {
                drawable.clearColorFilter();
            } else {
                drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Unlike setRadioTint, this ignores the theme and tolerates a missing top drawable, tinting
     * whatever top icon exists with themeColor.
     */
    public final void resetRadioTint(AppCompatRadioButton button) {
        Drawable drawable = button.getCompoundDrawables()[1];
        if (drawable != null) {
            drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs built in onViewCreated always carry a custom view, so a tab without one is ignored.
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }
        ImageView imageView = view.findViewById(R.id.editor_text_tab_img);
        // The icon is recolored only in non-default themes; the DEFAULT icons rely on their
        // selected state instead.
        if (imageView != null && this.theme != EditorCallback.BackgroundMode.DEFAULT) {
            imageView.setColorFilter(getResources().getColor(R.color.editor_theme_color));
        }

        // The matching ColorTab is found by comparing custom view instances. The method returns
        // after the first match, so later tabs are never examined.
        for (ColorTab colorTab : this.colorTabs) {
            if (view == colorTab.tabView) {
                this.selectedTab = colorTab.index;
                int tabIndex = colorTab.index;
                // Each branch loads the shared list, seek bar and labels with that tab's values.
                // The seek bar range switches between 255 for alphas and seekMax for width and
                // blur. The shadow offsets, disable button and background list are shown or hidden
                // to suit the tab.
                if (tabIndex == 0) {
                    int i = this.textColor;
                    // A stored color of 0 leaves the list selection as it was.
                    if (i != 0) {
                        this.colorAdapter.selectColorByValue(i);
                    }
                    this.colorSeek.setMax(255);
                    this.colorSeek.setProgress(this.alphaValue);
                    TextViewHelper.appendAndSetText(new StringBuilder(), alphaValue, "", seekValue);
                    this.seekTitle.setText(R.string.font_alpha);
                    this.shadowLayout.setVisibility(View.GONE);
                    this.offsetText.setVisibility(View.GONE);
                    this.colorDisable.setVisibility(View.GONE);
                    this.bgRecycler.setVisibility(View.GONE);
                } else if (tabIndex == 1) {
                    int i = this.strokeColor;
                    if (i != 0) {
                        // When the background color is -1, the list jumps to position 0 rather
                        // than to the stroke color.
                        if (this.bgColor == -1) {
                            colorAdapter.setSelectedPosition(0);
                        } else {
                            colorAdapter.selectColorByValue(i);
                        }
                    }
                    this.colorSeek.setMax(seekMax);
                    this.colorSeek.setProgress(strokeWidth);
                    TextViewHelper.appendAndSetText(new StringBuilder(), strokeWidth, "", seekValue);
                    this.seekTitle.setText(R.string.fenvaro_width);
                    this.shadowLayout.setVisibility(View.GONE);
                    this.offsetText.setVisibility(View.GONE);
                    this.bgRecycler.setVisibility(View.GONE);
                    this.colorDisable.setVisibility(View.VISIBLE);
                } else if (tabIndex == 3) {
                    // The background tab selects its color even when it is 0, unlike the fill,
                    // stroke and shadow tabs.
                    this.colorAdapter.selectColorByValue(this.bgColor);
                    this.colorSeek.setMax(255);
                    this.colorSeek.setProgress(this.bgAlpha);
                    TextViewHelper.appendAndSetText(new StringBuilder(), bgAlpha, "", seekValue);
                    this.seekTitle.setText(R.string.font_alpha);
                    this.shadowLayout.setVisibility(View.GONE);
                    this.offsetText.setVisibility(View.GONE);
                    this.colorDisable.setVisibility(View.VISIBLE);
                    this.bgRecycler.setVisibility(View.VISIBLE);
                } else if (tabIndex == 2) {
                    int i = this.shadowColor;
                    if (i != 0) {
                        this.colorAdapter.selectColorByValue(i);
                    }
                    this.seekTitle.setText(R.string.editor_text_shadow_seek_title);
                    this.colorSeek.setMax(seekMax);
                    this.colorSeek.setProgress(this.shadowBlur);
                    TextViewHelper.appendAndSetText(new StringBuilder(), shadowBlur, "", seekValue);
                    this.shadowLayout.setVisibility(View.VISIBLE);
                    this.offsetText.setVisibility(View.VISIBLE);
                    this.colorDisable.setVisibility(View.VISIBLE);
                    this.bgRecycler.setVisibility(View.GONE);
                }
                int selectIndex = colorTab.index;
                // Only the selected tab's point indicator is shown. INVISIBLE keeps the space of
                // the others, so the tab row does not shift.
                for (ColorTab colorTab2 : this.colorTabs) {
                    if (colorTab2.index == selectIndex) {
                        colorTab2.pointView.setVisibility(View.VISIBLE);
                    } else {
                        colorTab2.pointView.setVisibility(View.INVISIBLE);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onProgressChanged(TextProgressView progressView, int progress) {
        // The custom shadow offset views report raw progress from 0 to 10. That value is stored
        // and displayed unchanged, unlike the plain shadow seek bars, which display progress minus
        // 10.
        if (progressView == this.shadowXProgress) {
            shadowOffsetX = progress;
            if (this.listener != null) {
                ((PhotoEditorActivity.TextEditHandler) this.listener).onShadowXChanged(progress);
            }
            shadowXValue.setText("" + progress);
        } else if (progressView == this.shadowYProgress) {
            shadowOffsetY = progress;
            if (this.listener != null) {
                ((PhotoEditorActivity.TextEditHandler) this.listener).onShadowYChanged(progress);
            }

            shadowYValue.setText("" + progress);
        }
    }

    /**
     * The thumb and the progress track both get themeColor; either drawable may be absent.
     */
    public final void setSeekBarTint(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            thumb.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(this.themeColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Loads font names off the main thread from a JSON asset and hands them to fontAdapter when
     * done. It writes into the shared fontNames field, so the returned list and the field are the
     * same object.
     */
    public class FontListLoader extends AsyncTask<String, String, List<String>> {

        @Override
        public List<String> doInBackground(String... params) {
            // Stays null when there is no adapter or the read fails; onPostExecute treats null as
            // nothing to show.
            List<String> names = null;
            if (fontAdapter != null) {
                fontNames.clear();
                // The built-in entry always comes first, so the list has at least one name even
                // when the asset yields none.
                fontNames.add("default");
                if (assets != null) {
                    String path = "editor_font" + File.separatorChar + "font" + ".json";
                    try {
                        InputStream stream = assets.open(path);
                        String input = IOUtils.toString(stream, "UTF-8");
                        JSONObject jsonObject = JSON.parseObject(input);
                        if (jsonObject != null) {
                            // Keys are read as font1 to fontN, where N is the number of entries in
                            // the object. With entries font1 and font5, N is 2: font1 is read,
                            // font2 is missing and skipped, and font5 is never requested.
                            for (int i = 1; i < jsonObject.size() + 1; i++) {
                                String name = jsonObject.getString("font" + i);
                                if (name != null) {
                                    fontNames.add(name);
                                }
                            }
                        }
                    } catch (IOException e) {
                        // A missing or unreadable asset returns null, so the adapter keeps its
                        // current paths.
                        return names;
                    }
                }
                // Also reached when assets is null, which gives a list holding only the built-in
                // entry.
                names = fontNames;
            }
            return names;
        }

        @Override
        public void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            if (fontAdapter != null && result != null) {
                FontAdapter f = fontAdapter;
                f.fontPaths.clear();
                f.fontPaths.addAll(result);
                f.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        colorTabs = new ArrayList<>();
        panels = new ArrayList<>();
        colorAdapter = new BrushColorAdapter(context);
        colorAdapter.listener = this;
        getResources().getDimensionPixelSize(R.dimen.editor_text_color_top_size);

        // Clearing first stops a second attach from adding the five selectors twice.
        bgIds.clear();
        for (int i = 0; i < bgSelectors.length; i++) {
            bgIds.add(bgSelectors[i]);
        }
    }

    /**
     * Progress and thumb use the editor theme color, while the track background uses themeColor.
     */
    public final void setTextProgressTint(TextProgressView textProgressView) {
        textProgressView.setProgressColor(getResources().getColor(R.color.editor_theme_color));
        textProgressView.setBgColor(this.themeColor);
        textProgressView.setThumbColor(getResources().getColor(R.color.editor_theme_color));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback) {
            host = (EditorCallback) activity;
            // getMaskState must return a TextStyleListener, or this cast throws
            // ClassCastException.
            listener = (TextStyleListener) host.getMaskState();
        }
        if (host != null) {
            this.theme = host.getBackgroundMode();
        }
        // Only WHITE changes the colors. Other non-default modes keep the field defaults: black
        // for themeColor and white for whiteColor.
        if (this.theme == EditorCallback.BackgroundMode.WHITE) {
            this.themeColor = getResources().getColor(R.color.editor_white_mode_color);
            this.whiteColor = getResources().getColor(R.color.editor_white);
        }
    }

    /**
     * Loads a saved style into the fields and then into the views. It writes to bgAdapter, the
     * progress views and the seek bars, so onViewCreated must have run first. The size offset is
     * turned back into slider progress, so spacingOffset -20 becomes spacingProgress 30.
     */
    public void applyTextStyle(TextStyle style) {
        fontName = style.fontName;
        // Float style values are truncated toward zero by these casts, so a shadow blur of 3.7
        // shows as 3.
        shadowOffsetX = (int) style.shadowOffsetX;
        shadowOffsetY = (int) style.shadowOffsetY;
        alphaValue = style.alpha;
        strokeWidth = style.strokeWidth;
        bgAlpha = style.bgAlpha;
        shadowBlur = (int) style.shadowBlur;
        textColor = style.textColor;
        strokeColor = style.strokeColor;
        bgColor = style.bgColor;
        shadowColor = style.shadowColor;
        alignMode = style.alignMode;
        alignment = style.alignment;
        lineSpacing = (int) style.lineSpacing;
        letterSpacing = (int) style.letterSpacing;
        spacingProgress = (int) style.spacingOffset + spacingOffset;
        bgIndex = style.bgIndex;

        // bgIndex 0 maps to position -1, which leaves no background selected.
        bgAdapter.setSelectedPosition(bgIndex - 1);
        shadowXProgress.setProgress(shadowOffsetX);
        shadowYProgress.setProgress(shadowOffsetY);

        // These labels show the raw offsets, matching the 0 to 10 range of the custom shadow
        // progress views.
        TextViewHelper.appendAndSetText(new StringBuilder(), shadowOffsetX, "", shadowXValue);
        TextViewHelper.appendAndSetText(new StringBuilder(), shadowOffsetY, "", shadowYValue);
        TextViewHelper.appendAndSetText(new StringBuilder(), letterSpacing, "", spacingValue);
        TextViewHelper.appendAndSetText(new StringBuilder(), lineSpacing, "", lineSpacingValue);
        TextViewHelper.appendAndSetText(new StringBuilder(), alphaValue, "", transparencyValue);

        // Only the active tab's seek bar and color list are refreshed here. The other tabs read
        // their values from the fields when onTabSelected runs.
        switch (selectedTab) {
            case 0:
                colorSeek.setProgress(alphaValue);
                colorAdapter.selectColorByValue(textColor);
                TextViewHelper.appendAndSetText(new StringBuilder(), alphaValue, "", seekValue);
                break;
            case 1:
                colorSeek.setProgress(strokeWidth);
                colorAdapter.selectColorByValue(strokeColor);
                TextViewHelper.appendAndSetText(new StringBuilder(), strokeWidth, "", seekValue);
                break;
            case 2:
                colorSeek.setProgress(shadowBlur);
                colorAdapter.selectColorByValue(shadowColor);
                TextViewHelper.appendAndSetText(new StringBuilder(), shadowBlur, "", seekValue);
                break;
            case 3:
                colorSeek.setProgress(bgAlpha);
                colorAdapter.selectColorByValue(bgColor);
                TextViewHelper.appendAndSetText(new StringBuilder(), bgAlpha, "", seekValue);
                break;
        }
        // Any alignment other than NORMAL or CENTER, including OPPOSITE, selects the right button.
        if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            selectAlignButton(alignLeftButton);
            selectedAlignButton = alignLeftButton;
        } else if (alignment == Layout.Alignment.ALIGN_CENTER) {
            selectAlignButton(alignCenterButton);
            selectedAlignButton = alignCenterButton;
        } else {
            selectAlignButton(alignRightButton);
            selectedAlignButton = alignRightButton;
        }
        // These setProgress calls arrive in onProgressChanged with fromUser false, so they update
        // the views without writing back into the layer.
        spacingSeek.setProgress(letterSpacing);
        lineSpacingSeek.setProgress(lineSpacing);
        transparencySeek.setProgress(spacingProgress);
        // The label shows the offset, not the raw progress, so progress 30 reads -20.
        transparencyValue.setText(spacingProgress - spacingOffset + "");
        if (alignMode == 1) {
            alignVerticalButton.setSelected(false);
            alignHorizontalButton.setSelected(true);
        } else {
            alignVerticalButton.setSelected(true);
            alignHorizontalButton.setSelected(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_text_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the activity reference dropped, later cancel and confirm clicks skip showFragment.
        host = null;
    }

    @Override
    public void onColorSelected(int color, int position) {
        if (this.selectedTab == 0) {
            if (this.listener != null) {
                this.textColor = color;
                // The layer is looked up through the handler's activity on every call, so the
                // color goes to whichever layer is selected at that moment.
                EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        loader.style.textColor = color;
                        loader.textColor = color;
                        loader.fillPaint.setColor(color);
                        loader.refresh();
                    }
                }
            }
        } else if (this.selectedTab == 1) {
            if (this.listener != null) {
                this.strokeColor = color;
                EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        loader.style.strokeColor = color;
                        // Stroke drawing is turned on only for a non-zero width, so picking a
                        // color while the width is 0 keeps the stroke off.
                        if (loader.strokeWidth == 0.0f) {
                            loader.strokeEnabled = false;
                        } else {
                            loader.strokeEnabled = true;
                        }
                        loader.strokeColor = color;
                        loader.strokePaint.setColor(color);
                        loader.refresh();
                    }
                }
            }
        } else if (this.selectedTab == 3) {
            if (this.listener != null) {
                this.bgColor = color;
                EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        loader.style.bgColor = color;
                        // The background is switched on only for non-empty text, though the style
                        // records the color either way. The stored alpha is reapplied because
                        // Paint.setColor also replaces the paint's alpha with the color's own.
                        if (loader.text.length() > 0) {
                            loader.bgEnabled = true;
                            loader.bgColor = color;
                            loader.bgPaint.setColor(color);
                            loader.bgPaint.setAlpha(loader.bgAlpha);
                            loader.refresh();
                        }
                    }
                }
            }
        } else if (this.selectedTab == 2 && this.listener != null) {
            this.shadowColor = color;
            EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
            if (layer instanceof EditItem) {
                FontLoader loader = ((EditItem) layer).getFontLoader();
                if (loader != null) {
                    loader.style.shadowColor = color;
                    // Picking a shadow color always enables the shadow. The paint's shadow layer
                    // is rebuilt with the loader's existing radius and offsets.
                    loader.shadowEnabled = true;
                    loader.shadowColor = color;
                    loader.fillPaint.setShadowLayer(loader.shadowRadius, loader.shadowDx, loader.shadowDy, color);
                    loader.refresh();
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting a tab tints its icon with themeColor, but only in non-default themes.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        if (view != null) {
            if (this.theme != EditorCallback.BackgroundMode.DEFAULT) {
                ImageView imageView = view.findViewById(R.id.editor_text_tab_img);
                if (imageView != null) {
                    imageView.setColorFilter(this.themeColor);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mainLayout = view.findViewById(R.id.ll_text_main);
        operateLayout = view.findViewById(R.id.ll_text_operate_tab);
        cancelButton = view.findViewById(R.id.editor_text_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.editor_text_confirm);
        confirmButton.setOnClickListener(this);
        keyboardButton = view.findViewById(R.id.editor_text_keyboard);
        keyboardButton.setOnClickListener(this);
        fontRadio = view.findViewById(R.id.editor_text_font);
        fontRadio.setOnClickListener(this);
        colorRadio = view.findViewById(R.id.editor_text_color);
        colorRadio.setOnClickListener(this);
        spacingRadio = view.findViewById(R.id.editor_text_spacing);
        spacingRadio.setOnClickListener(this);
        copyRadio = view.findViewById(R.id.editor_text_copy);
        copyRadio.setOnClickListener(this);
        fontRecycler = view.findViewById(R.id.editor_text_font_list);
        // Panel order is fontRecycler, colorLayout, adjustLayout. showPanel matches them by view
        // id, so the three ids must differ.
        panels.add(fontRecycler);
        colorLayout = view.findViewById(R.id.editor_text_color_layout);
        colorTab = view.findViewById(R.id.editor_text_color_tab);
        {
            // Removing before adding leaves this fragment registered only once, even if it was
            // already a listener.
            colorTab.removeOnTabSelectedListener(this);
            colorTab.addOnTabSelectedListener(this);
        }
        // The views used by onTabSelected (seek bar, labels, shadow layout, disable button and
        // background list) are all bound before the tab loop below. Selecting the first tab there
        // dispatches onTabSelected, which writes to them.
        colorRecycler = view.findViewById(R.id.editor_text_color_recycler_view);
        offsetText = view.findViewById(R.id.tv_offset);
        shadowXSeek = view.findViewById(R.id.editor_text_shadowx_seek);
        shadowXSeek.setOnSeekBarChangeListener(this);
        shadowYSeek = view.findViewById(R.id.editor_text_shadowy_seek);
        shadowYSeek.setOnSeekBarChangeListener(this);
        shadowXValue = view.findViewById(R.id.tv_text_shadow_x_value);
        shadowYValue = view.findViewById(R.id.tv_text_shadow_y_value);
        seekTitle = view.findViewById(R.id.editor_text_seek_title);
        colorSeek = view.findViewById(R.id.editor_text_color_seek);
        colorSeek.setOnSeekBarChangeListener(this);
        seekValue = view.findViewById(R.id.editor_text_seek_value);
        shadowLayout = view.findViewById(R.id.ll_shadow);
        LinearLayout colorLayout2 = view.findViewById(R.id.ll_text_color);
        colorDisable = view.findViewById(R.id.editor_text_color_disable);
        colorDisable.setOnClickListener(this);
        bgRecycler = view.findViewById(R.id.editor_text_bg_recycler);
        shadowXProgress = view.findViewById(R.id.text_shadowx_seek);
        shadowXProgress.setSeekBarProgressClickListener(this);
        shadowYProgress = view.findViewById(R.id.text_shadowy_seek);
        shadowYProgress.setSeekBarProgressClickListener(this);
        panels.add(colorLayout);
        LinearLayout linearLayout2 = view.findViewById(R.id.editor_text_spacing_linear);
        spacingSeek = view.findViewById(R.id.editor_text_spacing_seekbar);
        spacingSeek.setOnSeekBarChangeListener(this);
        spacingValue = view.findViewById(R.id.tv_text_spacing_value);
        lineSpacingSeek = view.findViewById(R.id.editor_text_line_spacing_seekbar);
        lineSpacingSeek.setOnSeekBarChangeListener(this);
        lineSpacingValue = view.findViewById(R.id.tv_text_line_spacing_value);
        transparencySeek = view.findViewById(R.id.editor_text_transparency_seekbar);
        transparencySeek.setOnSeekBarChangeListener(this);
        transparencyValue = view.findViewById(R.id.tv_text_transparency_value);
        alignLeftButton = view.findViewById(R.id.editor_text_align_left);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton = view.findViewById(R.id.editor_text_align_center);
        alignCenterButton.setOnClickListener(this);
        alignRightButton = view.findViewById(R.id.editor_text_align_right);
        alignRightButton.setOnClickListener(this);
        alignHorizontalButton = view.findViewById(R.id.editor_text_align_horizontal);
        alignHorizontalButton.setOnClickListener(this);
        alignVerticalButton = view.findViewById(R.id.editor_text_align_vertical);
        alignVerticalButton.setOnClickListener(this);
        RelativeLayout relativeLayout = view.findViewById(R.id.ll_adjust_top);
        LinearLayout linearLayout3 = view.findViewById(R.id.ll_adjust_bottom);
        adjustLayout = view.findViewById(R.id.ll_adjust);
        panels.add(adjustLayout);
        spacingText = view.findViewById(R.id.editor_text_spacing_text);
        lineText = view.findViewById(R.id.tv_text_line);
        // The font adapter uses the activity's assets, the same manager FontListLoader later reads
        // the JSON from.
        assets = getActivity().getAssets();
        fontAdapter = new FontAdapter(getActivity(), assets);
        fontAdapter.listener = this;
        // One tab is built per icon. In non-default themes the icon is set as a tinted image; in
        // DEFAULT it is set as an untinted background resource.
        for (int i = 0; i < textIcons.length; i++) {
            TabLayout.Tab newTab = colorTab.newTab();
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.editor_new_text_tab_color_item, null);
            ImageView tabImg = tabView.findViewById(R.id.editor_text_tab_img);
            if (theme != EditorCallback.BackgroundMode.DEFAULT) {
                Drawable drawable = getResources().getDrawable(textIcons[i]);
                if (drawable != null) {
                    drawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
                    tabImg.setImageDrawable(drawable);
                }
            } else {
                tabImg.setBackgroundResource(textIcons[i]);
            }
            // Marks the first icon as selected, matching the tab that is selected when it is added
            // below.
            if (i == 0) {
                tabImg.setSelected(true);
            }
            View pointView = tabView.findViewById(R.id.editor_new_text_tab_point);
            // The ColorTab is registered before its tab is added, so the onTabSelected call
            // triggered by adding the first tab can find it.
            ColorTab newColorTab = new ColorTab(i, tabView, tabImg, pointView);
            colorTabs.add(newColorTab);
            newTab.setCustomView(tabView);
            // Only the first tab added is selected; the rest are appended unselected.
            boolean empty = colorTab.getTabCount() == 0;
            colorTab.addTab(newTab, colorTab.getTabCount(), empty);
        }
        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorRecycler.setAdapter(colorAdapter);
        colorRecycler.setNestedScrollingEnabled(false);
        // The color list starts at position 1.
        colorAdapter.setSelectedPosition(1);
        LinearLayoutManager fontListLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        fontRecycler.setLayoutManager(fontListLayoutManager);
        fontRecycler.setAdapter(fontAdapter);
        LinearLayoutManager bgLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        bgRecycler.setLayoutManager(bgLayoutManager);
        // The background adapter takes the theme mode and themeColor so its items can be tinted
        // like the rest of the panel.
        bgAdapter = new TextBackgroundAdapter(getActivity(), bgIds);
        bgAdapter.mode = this.theme;
        bgAdapter.tintColor = this.themeColor;
        bgRecycler.setAdapter(bgAdapter);
        bgAdapter.listener = this;
        // The plain shadow seek bars span 0 to 20 and display progress minus 10. The custom
        // progress views set below span 0 to 10 and display the raw value.
        this.shadowXSeek.setMax(20);
        this.shadowXSeek.setProgress(this.shadowOffsetX);
        TextViewHelper.appendAndSetText(new StringBuilder(), shadowOffsetX, "", shadowXValue);
        this.shadowYSeek.setMax(20);
        this.shadowYSeek.setProgress(this.shadowOffsetY);
        TextViewHelper.appendAndSetText(new StringBuilder(), shadowOffsetY, "", shadowYValue);
        // Starts at full alpha, matching alphaValue 255 on the fill tab that is selected first.
        this.colorSeek.setMax(255);
        this.colorSeek.setProgress(this.colorSeek.getMax());
        // The size slider starts at spacingProgress, and its label shows the offset: 0 for the
        // default of 50.
        transparencySeek.setProgress(spacingProgress);
        transparencyValue.setText(spacingProgress - spacingOffset + "");
        // Nothing in this class changes alignName from "center", so the center button starts
        // selected and becomes selectedAlignButton.
        if (this.alignName.equals("center")) {
            alignCenterButton.setSelected(true);
            selectedAlignButton = alignCenterButton;
        } else if (this.alignName.equals("left")) {
            alignLeftButton.setSelected(true);
            selectedAlignButton = alignLeftButton;
        } else {
            alignRightButton.setSelected(true);
            selectedAlignButton = alignRightButton;
        }
        alignVerticalButton.setSelected(false);
        alignHorizontalButton.setSelected(true);
        shadowXProgress.setMax(10);
        shadowXProgress.setProgress(shadowOffsetX);
        shadowYProgress.setMax(10);
        shadowYProgress.setProgress(shadowOffsetY);

        // The font adapter gets the theme mode and themeColor for its own item coloring.
        FontAdapter adapter = fontAdapter;
        adapter.theme = theme;
        adapter.textColor = themeColor;
        // Recolors the panel for non-default themes: the background, icons, labels, seek bars and
        // progress views. The font radio is tinted as selected, the color radio's tint is cleared,
        // and the center align button is marked selected to match the starting alignment.
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(whiteColor);
            cancelButton.setColorFilter(themeColor);
            confirmButton.setColorFilter(themeColor);
            keyboardButton.setColorFilter(themeColor);
            resetRadioTint(fontRadio);
            resetRadioTint(spacingRadio);
            resetRadioTint(copyRadio);
            setRadioTint(fontRadio, true, false);
            setRadioTint(colorRadio, false, true);
            colorDisable.setColorFilter(themeColor);
            offsetText.setTextColor(themeColor);
            shadowXValue.setTextColor(themeColor);
            shadowYValue.setTextColor(themeColor);
            setTextProgressTint(shadowXProgress);
            setTextProgressTint(shadowYProgress);
            seekTitle.setTextColor(themeColor);
            seekValue.setTextColor(themeColor);
            setSeekBarTint(colorSeek);
            alignHorizontalButton.setColorFilter(themeColor);
            spacingText.setTextColor(themeColor);
            alignCenterButton.setColorFilter(themeColor);
            alignLeftButton.setColorFilter(themeColor);
            alignRightButton.setColorFilter(themeColor);
            setSeekBarTint(spacingSeek);
            setSeekBarTint(lineSpacingSeek);
            lineText.setTextColor(themeColor);
            spacingValue.setTextColor(themeColor);
            lineSpacingValue.setTextColor(themeColor);
            setButtonTint(alignCenterButton, true);
        }

        // Runs last, so fontAdapter, created above, is non-null when the loader checks it.
        new FontListLoader().execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and confirm run the same steps: hide this panel through the host, clear the
        // activity's pending fragment state, restore scrolling in Splicing mode, and change the
        // selected text loader's mode.
        if (id == R.id.editor_text_cancel) {
            if (host != null) {
                host.showFragment(this);
            }
            if (listener != null) {
                PhotoEditorActivity.TextEditHandler handler = (PhotoEditorActivity.TextEditHandler) listener;
                PhotoEditorActivity activity = handler.activity;
                activity.fragmentChanged = false;
                activity.pendingFragmentState = null;
                // In Splicing mode, scrolling is turned back on only when it is currently off.
                if (activity.editMode == EditorCallback.CropMode.Splicing && !activity.scrollView.canScroll) {
                    activity.scrollView.setCanScroll(true);
                }
                EditLayer layer = handler.activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        loader.setMode(16);
                    }
                }
            }
        } else if (id == R.id.editor_text_confirm) {
            if (host != null) {
                host.showFragment(this);
            }
            if (listener != null) {
                PhotoEditorActivity.TextEditHandler handler = (PhotoEditorActivity.TextEditHandler) listener;
                PhotoEditorActivity activity = handler.activity;
                activity.fragmentChanged = false;
                activity.pendingFragmentState = null;
                if (activity.editMode == EditorCallback.CropMode.Splicing && !activity.scrollView.canScroll) {
                    activity.scrollView.setCanScroll(true);
                }
                EditLayer layer = handler.activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        loader.setMode(16);
                    }
                }
            }
        } else if(id == R.id.editor_text_keyboard) {
            // Copies the layer's text into the activity's input field and moves the cursor to its
            // end, then focuses the field and opens the soft keyboard. An
            // IndexOutOfBoundsException from the selection is caught and logged, so the keyboard
            // still opens.
            if (listener != null) {
                PhotoEditorActivity.TextEditHandler handler = (PhotoEditorActivity.TextEditHandler) listener;
                PhotoEditorActivity activity = handler.activity;
                // The activity is flagged as editing text before the field is filled, whether or
                // not a text layer is selected.
                activity.editingText = true;
                EditLayer layer = activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        String text = loader.text.toString();
                        handler.activity.textInput.setText(text);
                        try {
                            handler.activity.textInput.setSelection(text.length());
                        } catch (IndexOutOfBoundsException e) {
                            Log.e("PhotoEditorActivity", "onKeyBordClick e=" + e.getMessage());
                        }
                    }
                }
                handler.activity.textInput.setFocusable(true);
                handler.activity.textInput.setFocusableInTouchMode(true);
                handler.activity.textInput.requestFocus();
                PhotoEditorActivity owner = handler.activity;
                owner.inputMethodManager.showSoftInput(owner.textInput, 0);
            }
        } else if (id == R.id.editor_text_font) {
            // Each panel button checks its own radio, unchecks the other two, tints all three and
            // shows its panel. The copy radio is not part of this group.
            fontRadio.setChecked(true);
            colorRadio.setChecked(false);
            spacingRadio.setChecked(false);
            setRadioTint(fontRadio, true, false);
            setRadioTint(colorRadio, false, true);
            setRadioTint(spacingRadio, false, false);
            showPanel(fontRecycler);
        } else if (id == R.id.editor_text_color) {
            colorRadio.setChecked(true);
            spacingRadio.setChecked(false);
            fontRadio.setChecked(false);
            setRadioTint(fontRadio, false, false);
            setRadioTint(colorRadio, true, false);
            setRadioTint(spacingRadio, false, false);
            showPanel(colorLayout);
            // On the fill tab, the shared seek bar is reset to the alpha range and value, since
            // another tab may have left it on a different range.
            if (this.selectedTab == 0) {
                this.colorSeek.setMax(255);
                this.colorSeek.setProgress(this.alphaValue);
            }
        } else if (id == R.id.editor_text_spacing) {
            spacingRadio.setChecked(true);
            fontRadio.setChecked(false);
            colorRadio.setChecked(false);
            setRadioTint(fontRadio, false, false);
            setRadioTint(colorRadio, false, true);
            setRadioTint(spacingRadio, true, false);
            showPanel(adjustLayout);
            // Reapplied each time the panel opens. fromUser is false, so the layer is not changed.
            transparencySeek.setProgress(spacingProgress);
        } else if (id == R.id.editor_text_copy) {
            // Duplicates the selected text layer. The style is built from the fields exactly as
            // buildTextStyle does and the source loader is refreshed. A new EditItem is then added
            // to the layer stack, with a FontLoader that receives the text and every style
            // property.
            if (listener != null) {
                TextStyle style = new TextStyle();
                style.fontName = fontName;
                style.shadowOffsetX = shadowOffsetX;
                style.shadowOffsetY = shadowOffsetY;
                style.alpha = alphaValue;
                style.strokeWidth = strokeWidth;
                style.bgAlpha = bgAlpha;
                style.shadowBlur = shadowBlur;
                style.textColor = textColor;
                style.strokeColor = strokeColor;
                style.bgColor = bgColor;
                style.shadowColor = shadowColor;
                style.alignMode = alignMode;
                style.alignment = alignment;
                style.lineSpacing = lineSpacing;
                style.letterSpacing = letterSpacing;
                style.spacingOffset = spacingProgress - spacingOffset;
                style.bgIndex = bgIndex;

                PhotoEditorActivity.TextEditHandler handler = (PhotoEditorActivity.TextEditHandler) listener;
                EditLayer layer = handler.activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        loader.setMode(16);
                        SpannableStringBuilder text = loader.text;
                        loader.refresh();
                        PhotoEditorActivity activity = handler.activity;
                        EditItem edit = new EditItem(activity, activity.editorConfig);
                        edit.setOverlay(activity.posterPanelListener);
                        activity.editLayerStack.addLayer(edit);
                        FontLoader loader2 = new FontLoader(edit);
                        // The copy is flagged as collage text whenever the activity has a collage
                        // controller.
                        loader2.isCollage = activity.collageController != null;
                        loader2.callback = activity;
                        // The style is applied to the copy only when the source has text.
                        if (!TextUtils.isEmpty(text)) {
                            loader2.append(text);
                            loader2.updateLayout();
                            loader2.style = style;
                            loader2.fontName = style.fontName;
                            Typeface font = loader2.loadTypeface(loader2.fontName);
                            loader2.fillPaint.setTypeface(font);
                            loader2.strokePaint.setTypeface(font);
                            loader2.shadowEnabled = true;
                            // Offsets are doubled into shadow displacement and blur gets 1 added,
                            // the same rule the live handlers use. Offset 5 with blur 0 gives dx
                            // 10 and radius 1.
                            loader2.shadowDx = style.shadowOffsetX * 2.0f;
                            loader2.shadowDy = style.shadowOffsetY * 2.0f;
                            loader2.shadowRadius = style.shadowBlur + 1.0f;
                            loader2.alpha = style.alpha;
                            loader2.fillPaint.setAlpha(loader2.alpha);
                            loader2.strokeWidth = style.strokeWidth;
                            loader2.strokePaint.setStrokeWidth(loader2.strokeWidth);
                            loader2.bgEnabled = true;
                            loader2.bgColor = style.bgColor;
                            loader2.bgPaint.setColor(loader2.bgColor);
                            loader2.bgAlpha = style.bgAlpha;
                            loader2.bgPaint.setAlpha(loader2.bgAlpha);
                            loader2.textColor = style.textColor;
                            loader2.fillPaint.setColor(loader2.textColor);
                            // Text size is the loader's base size plus the size offset, so an
                            // offset of -20 on a base of 60 gives 40.
                            loader2.textSize = loader2.baseTextSize + style.spacingOffset;
                            loader2.fillPaint.setTextSize(loader2.textSize);
                            loader2.strokePaint.setTextSize(loader2.textSize);
                            if (loader2.strokeWidth == 0.0f) {
                                loader2.strokeEnabled = false;
                            } else {
                                loader2.strokeEnabled = true;
                            }
                            loader2.strokeColor = style.strokeColor;
                            loader2.strokePaint.setColor(loader2.strokeColor);
                            loader2.shadowColor = style.shadowColor;
                            loader2.alignMode = style.alignMode;
                            // Same scale as the live slider: letter spacing 50 becomes 0.1 em.
                            loader2.letterSpacing = style.letterSpacing / 500.0f;
                            loader2.lineSpacing = style.lineSpacing;
                            loader2.alignment = style.alignment;
                            loader2.fillPaint.setLetterSpacing(loader2.letterSpacing);
                            loader2.strokePaint.setLetterSpacing(loader2.letterSpacing);
                            loader2.fillPaint.setShadowLayer(loader2.shadowRadius, loader2.shadowDx, loader2.shadowDy, loader2.shadowColor);
                            // alignName mirrors the alignment as left, center or right; any other
                            // value leaves it unchanged.
                            switch (loader2.alignment) {
                                case ALIGN_NORMAL:
                                    loader2.alignName = "left";
                                    break;
                                case ALIGN_CENTER:
                                    loader2.alignName = "center";
                                    break;
                                case ALIGN_OPPOSITE:
                                    loader2.alignName = "right";
                                    break;
                                default:
                                    break;
                            }

                            // The background index is stored on both the style and the loader
                            // before applyBackground draws it.
                            loader2.style.bgIndex = style.bgIndex;
                            loader2.bgIndex = style.bgIndex;
                            loader2.applyBackground(loader2.bgIndex);

                            loader2.refresh();
                            // In Splicing mode the copy is placed a quarter of the editor width
                            // across and 2.5 times that distance down, plus the current scroll.
                            // With width 1080 and scroll 400 that is (270, 1075).
                            if (activity.editMode == EditorCallback.CropMode.Splicing) {
                                float x = activity.editorView.getEditorWidth() / 4;
                                float y = 2.5f * x + activity.scrollView.getScrollY();
                                loader2.centerPending = false;
                                loader2.translateX = x;
                                loader2.translateY = y;
                                loader2.pendingTranslate = true;
                            }

                            edit.addElement(loader2);

                            activity.previewImage.setVisibility(View.VISIBLE);
                            activity.hasFilters = true;
                            // Without a Random on the loader, the copy stays exactly at its
                            // placement. With one, each axis moves by 0 to 99 units before the
                            // bounce from scale 1.0 to 1.1.
                            Random random = loader2.random;
                            if (random != null) {
                                // move the copy by a random amount and sign on each axis
                                loader2.translateBy(random.nextInt(100) * (loader2.random.nextInt(2) == 1 ? 1 : -1),
                                        loader2.random.nextInt(100) * (loader2.random.nextInt(2) != 1 ? -1 : 1));
                                loader2.animateBounce(1.0f, 1.1f);
                            }
                        }
                    }
                }
            }
        } else if (id == R.id.editor_text_align_horizontal) {
            // The layout direction is stored locally and sent through the handler, and the two
            // direction buttons are kept mutually exclusive.
            this.alignMode = 1;
            if (this.listener != null) {
                ((PhotoEditorActivity.TextEditHandler) this.listener).setAlignMode(1);
            }
            alignVerticalButton.setSelected(false);
            alignHorizontalButton.setSelected(true);
        } else if (id == R.id.editor_text_align_vertical) {
            this.alignMode = 2;
            if (this.listener != null) {
                ((PhotoEditorActivity.TextEditHandler) this.listener).setAlignMode(2);
            }
            alignVerticalButton.setSelected(true);
            alignHorizontalButton.setSelected(false);
        } else if (id == R.id.editor_text_align_left) {
            // Each alignment button stores the alignment, forwards it, tints the three buttons in
            // non-default themes, and moves the selected state through selectAlignButton.
            alignment = Layout.Alignment.ALIGN_NORMAL;
            if (this.listener != null) {
                ((PhotoEditorActivity.TextEditHandler) this.listener).onAlignmentChanged(alignment);
            }
            setButtonTint(alignLeftButton, true);
            setButtonTint(alignRightButton, false);
            setButtonTint(alignCenterButton, false);
            selectAlignButton(alignLeftButton);
        } else if (id == R.id.editor_text_align_center) {
            alignment = Layout.Alignment.ALIGN_CENTER;
            if (this.listener != null) {
                ((PhotoEditorActivity.TextEditHandler) this.listener).onAlignmentChanged(alignment);
            }
            setButtonTint(alignLeftButton, false);
            setButtonTint(alignRightButton, false);
            setButtonTint(alignCenterButton, true);
            selectAlignButton(alignCenterButton);
        } else if (id == R.id.editor_text_align_right) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            if (this.listener != null) {
                ((PhotoEditorActivity.TextEditHandler) this.listener).onAlignmentChanged(alignment);
            }
            setButtonTint(alignLeftButton, false);
            setButtonTint(alignRightButton, true);
            setButtonTint(alignCenterButton, false);
            selectAlignButton(alignRightButton);
        } else if (id == R.id.iv_text_keyboard_ok) {
            operateLayout.setVisibility(View.VISIBLE);
            colorLayout.setVisibility(View.VISIBLE);
            colorRadio.setChecked(true);
        } else if (id == R.id.editor_text_color_disable) {
            // The disable button resets the active tab's effect. On the fill tab it only refreshes
            // the alpha label. On the stroke tab the width goes to 0. On the shadow tab blur and
            // both offsets go to 0. On the background tab the index goes to 0 with no list
            // selection.
            if (this.selectedTab == 0) {
                seekValue.setText("" + alphaValue);
            } else if (this.selectedTab == 1) {
                strokeWidth = 0;
                colorSeek.setProgress(0);
                seekValue.setText("" + strokeWidth);
                if (this.listener != null) {
                    ((PhotoEditorActivity.TextEditHandler) this.listener).onStrokeWidthChanged(strokeWidth);
                }
            } else if (this.selectedTab == 2) {
                shadowBlur = 0;
                shadowOffsetX = 0;
                shadowOffsetY = 0;
                colorSeek.setProgress(0);
                seekValue.setText("" + shadowBlur);
                shadowXProgress.setProgress(shadowOffsetX);
                shadowYProgress.setProgress(shadowOffsetY);
                TextViewHelper.appendAndSetText(new StringBuilder(), shadowOffsetY, "", shadowXValue);
                TextViewHelper.appendAndSetText(new StringBuilder(), shadowOffsetX, "", shadowYValue);
                if (this.listener != null) {
                    int offsetX = shadowOffsetX;
                    int offsetY = shadowOffsetY;
                    int blur = shadowBlur;
                    EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                    if (layer instanceof EditItem) {
                        FontLoader loader = ((EditItem) layer).getFontLoader();
                        if (loader != null) {
                            // With both offsets at 0 the displacement is zero and shadowRadius
                            // becomes 1. The style's offsets and blur are zeroed to match before
                            // the redraw.
                            float dx = loader.shadowDx = offsetX * 2;
                            float dy = loader.shadowDy = offsetY * 2;
                            float radius = blur;
                            loader.shadowRadius = 1.0f + radius;
                            TextStyle loaderStyle = loader.style;
                            loaderStyle.shadowDx = 0;
                            loaderStyle.shadowDy = 0;
                            loaderStyle.shadowOffsetX = 0.0f;
                            loaderStyle.shadowOffsetY = 0.0f;
                            loaderStyle.shadowBlur = radius;
                            loader.fillPaint.setShadowLayer(radius, dx, dy, loader.shadowColor);
                            loader.refresh();
                        }
                    }
                }
            } else if (this.selectedTab == 3) {
                // bgIndex 0 means no background, so the list loses its selection at position -1
                // and the handler receives 0.
                this.bgIndex = 0;
                bgAdapter.setSelectedPosition(-1);
                if (this.listener != null) {
                    ((PhotoEditorActivity.TextEditHandler) this.listener).setBgIndex(bgIndex);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == spacingSeek && fromUser) {
            this.letterSpacing = progress;
            if (this.listener != null) {
                float spacing = progress;
                EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        loader.style.letterSpacing = spacing;
                        // Progress is divided by 500 for the paint's letter spacing and by 350 for
                        // spacingScale, so progress 70 gives 0.14 and 0.2.
                        loader.letterSpacing = spacing / 500.0f;
                        loader.spacingScale = spacing / 350.0f;
                        loader.fillPaint.setLetterSpacing(loader.letterSpacing);
                        loader.strokePaint.setLetterSpacing(loader.letterSpacing);
                        loader.updateLayout();
                        loader.refresh();
                    }
                }
            }
            spacingValue.setText(progress + "");
        } else if (seekBar == lineSpacingSeek && fromUser) {
            this.lineSpacing = progress;
            if (this.listener != null) {
                float spacing = progress;
                EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        loader.style.lineSpacing = spacing;
                        // Line spacing is passed to the loader unscaled, unlike letter spacing.
                        loader.lineSpacing = spacing;
                        loader.updateLayout();
                        loader.refresh();
                    }
                }
            }
            lineSpacingValue.setText(progress + "");
        } else if (seekBar == transparencySeek && fromUser) {
            if (this.listener != null) {
                this.spacingProgress = progress;
                float offset = progress - spacingOffset;
                EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                if (layer instanceof EditItem) {
                    FontLoader loader = ((EditItem) layer).getFontLoader();
                    if (loader != null) {
                        loader.updateLayout();
                        loader.textSize = loader.baseTextSize + offset;
                        loader.style.spacingOffset = offset;
                        loader.fillPaint.setTextSize(loader.textSize);
                        loader.strokePaint.setTextSize(loader.textSize);
                        loader.refresh();
                    }
                }
            }
            transparencyValue.setText(progress - spacingOffset + "");
        } else if (seekBar == colorSeek && fromUser) {
            // The shared seek bar means alpha, stroke width, blur or background alpha, depending
            // on selectedTab.
            if (this.selectedTab == 0) {
                if (this.listener != null) {
                    this.alphaValue = progress;
                    EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                    if (layer instanceof EditItem) {
                        FontLoader loader = ((EditItem) layer).getFontLoader();
                        if (loader != null) {
                            TextStyle loaderStyle = loader.style;
                            loaderStyle.alpha = progress;
                            loader.alpha = progress;
                            loaderStyle.alpha = progress;
                            loader.fillPaint.setAlpha(progress);
                            loader.refresh();
                        }
                    }
                }
                TextViewHelper.appendAndSetText(new StringBuilder(), alphaValue, "", seekValue);
            } else if (this.selectedTab == 1) {
                if (this.listener != null) {
                    // Stroke width goes through the handler rather than straight to the loader,
                    // and the field is only updated when a listener exists.
                    strokeWidth = progress;
                    ((PhotoEditorActivity.TextEditHandler) this.listener).onStrokeWidthChanged(progress);
                }
                TextViewHelper.appendAndSetText(new StringBuilder(), strokeWidth, "", seekValue);
            } else if (this.selectedTab == 3) {
                if (this.listener != null) {
                    bgAlpha = progress;
                    EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                    if (layer instanceof EditItem) {
                        FontLoader loader = ((EditItem) layer).getFontLoader();
                        if (loader != null) {
                            loader.style.bgAlpha = progress;
                            // As with the color, background alpha reaches the loader only for
                            // non-empty text, while the style always records it.
                            if (loader.text.length() > 0) {
                                loader.bgEnabled = true;
                                loader.bgAlpha = progress;
                                loader.bgPaint.setAlpha(progress);
                                loader.refresh();
                            }
                        }
                    }
                }
                TextViewHelper.appendAndSetText(new StringBuilder(), bgAlpha, "", seekValue);
            } else if (this.selectedTab == 2) {
                if (this.listener != null) {
                    shadowBlur = progress;
                    EditLayer layer = ((PhotoEditorActivity.TextEditHandler) this.listener).activity.editLayerStack.selected;
                    if (layer instanceof EditItem) {
                        FontLoader loader = ((EditItem) layer).getFontLoader();
                        if (loader != null) {
                            float blur = progress;
                            loader.style.shadowBlur = blur;
                            loader.shadowEnabled = true;
                            // Radius is blur + 1, so the lowest blur of 0 still gives radius 1,
                            // matching the copy and disable paths.
                            loader.shadowRadius = blur + 1.0f;
                            loader.fillPaint.setShadowLayer(loader.shadowRadius, loader.shadowDx, loader.shadowDy, loader.shadowColor);
                            loader.refresh();
                        }
                    }
                }
                TextViewHelper.appendAndSetText(new StringBuilder(), shadowBlur, "", seekValue);
            }
        } else if (seekBar == shadowXSeek && fromUser) {
            if (this.listener != null) {
                ((PhotoEditorActivity.TextEditHandler) this.listener).onShadowXChanged(progress);
            }
            // The 0 to 20 bar is shown as -10 to 10, so progress 13 reads 3. The handler receives
            // the raw progress.
            shadowXValue.setText(progress - 10 + "");
        } else if (seekBar == shadowYSeek && fromUser) {
            if (this.listener != null) {
                ((PhotoEditorActivity.TextEditHandler) this.listener).onShadowYChanged(progress);
            }
            shadowYValue.setText(progress - 10 + "");
        }
    }

    @Override
    public void onStartTrackingTouch(TextProgressView progressView, int progress) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(TextProgressView progressView, int progress) {
    }

    public final void selectAlignButton(AppCompatImageButton button) {
        // Clicking the already selected button changes nothing. When selectedAlignButton is null
        // the states are left unchanged; onViewCreated sets it before any click can arrive.
        if (this.selectedAlignButton == button) {
            return;
        }
        if (this.selectedAlignButton != null) {
            this.selectedAlignButton.setSelected(false);
            button.setSelected(true);
            selectedAlignButton = button;
        }
    }

    public final void showPanel(View panel) {
        // Panels are matched by view id, so each panel needs a distinct id. A null panel leaves
        // every visibility as it is.
        if (panel == null) {
            return;
        }
        for (View child : panels) {
            if (child.getId() == panel.getId()) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Links a tab's index to its custom view, which onTabSelected uses to find the tab, and to its
     * point indicator. The ImageView passed to the constructor is not stored.
     */
    public class ColorTab {
        public int index;
        public View tabView;
        public View pointView;

        public ColorTab(int index, View whole, ImageView imageView, View pointView) {
            this.index = index;
            this.tabView = whole;
            this.pointView = pointView;
        }
    }
}
