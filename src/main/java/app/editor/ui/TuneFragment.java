/*
 * Drives a panel of basic adjustment filters. A horizontal list picks a filter, one seek bar edits
 * its integer parameter, and reset, cancel and OK buttons end the edit. Each parameter is mapped
 * onto the bar by subtracting its minimum and mapped back in applyProgress. applyProgress writes
 * the value into the parameter object and keeps activeParams holding the filters moved off their
 * default. After each change the host gets either preset tasks built from activeParams or, when
 * that list is empty, the plain preview items. In single crop mode values apply while dragging; in
 * other modes they apply when the drag ends.
 */
package app.editor.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilter.FilterDescriptor;
import com.fenvaro.photos.imagefilters.ImageFilterManager;

import editor.EditorCallback;
import editor.ImageFilterSource;

import params.FilterParameter;
import params.FloatParameter;
import image.pool.BitmapHolder;
import app.filter.PresetTask;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class TuneFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TuneAdapter.OnFilterSelectListener {
    /**
     * Used as the index of the filter bound when the view is created, so it selects the first
     * entry of basicFilters.
     */
    public static final int DEFAULT_VALUE = 0;
    public LinearLayout tuneContainer;
    public RecyclerView tuneMenuRecyclerView;
    public TuneAdapter adapter;
    public List<FilterDescriptor> filters;
    public FilterDescriptor currentFilter;
    public TextView titleView, seekValueView;
    public SeekBar seekBar;
    public ImageButton okButton, cancelButton, resetButton;
    public EditorCallback host;
    /**
     * resetPending turns true once the panel is closed through OK or applyAndClose, and
     * onDestroyView then leaves the host's output alone. tracking turns true after the first
     * finished drag and makes cancelEdit ask for confirmation instead of closing at once.
     */
    public boolean resetPending = false,tracking;
    /**
     * Pairs a filter class with the parameter object edited for it, one entry per filter whose
     * value is off its default. applyProgress adds and removes entries, and the list is passed to
     * the adapter and to buildFilterItems.
     */
    public List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> activeParams = new ArrayList<>();
    public EditorCallback.BackgroundMode theme = EditorCallback.BackgroundMode.DEFAULT;
    /**
     * Defaults for the default theme. onCreate swaps in resource colors only in WHITE mode, and
     * onViewCreated applies them to views only when the theme is not DEFAULT.
     */
    public int accentColor = Color.BLACK, accentTextColor = Color.WHITE;


    public TuneFragment() {
        new androidx.constraintlayout.widget.ConstraintSet();
        tracking=false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is looked up once here. If the activity does not implement EditorCallback, host
        // stays null and every host call below is skipped.
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorCallback) {
            host = (EditorCallback) activity;
        }
        if (host != null) {
            theme = host.getBackgroundMode();
        }
        if (theme == EditorCallback.BackgroundMode.WHITE) {
            accentColor = getResources().getColor(R.color.editor_white_mode_color);
            accentTextColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_tunes2, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unless the panel was closed through OK or applyAndClose, the host is given the preview
        // items again through setTemplates.
        if (!resetPending) {
            if (host != null) {
                ImageFilterSource params = host.getCropParams();
                if (params != null) {
                    List<BitmapHolder> holders = params.getPreviewItems();
                    host.setTemplates(holders);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tuneContainer = view.findViewById(R.id.editor_tuneContainer);
        tuneMenuRecyclerView = view.findViewById(R.id.editor_tuneMenuRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tuneMenuRecyclerView.setLayoutManager(linearLayoutManager);
        // The list is the shared basicFilters from ImageFilterManager. Binding index DEFAULT_VALUE
        // requires it to hold at least one entry.
        filters = ImageFilterManager.basicFilters;
        adapter = new TuneAdapter(getContext(), filters);
        adapter.styleMode = theme;
        adapter.iconColor = accentColor;
        adapter.listener = this;
        tuneMenuRecyclerView.setAdapter(adapter);
        titleView = view.findViewById(R.id.editor_tuneTitle);
        seekValueView = view.findViewById(R.id.editor_tuneSeekValue);
        seekBar = view.findViewById(R.id.editor_tuneSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        resetButton = view.findViewById(R.id.editor_tuneReset);
        resetButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.editor_tuneMenuCancel);
        cancelButton.setOnClickListener(this);
        okButton = view.findViewById(R.id.editor_tuneMenuOk);
        okButton.setOnClickListener(this);
        // Binding comes before styling because the tint check below reads currentFilter, which
        // bindFilter sets.
        bindFilter(filters.get(DEFAULT_VALUE));
        if (theme != EditorCallback.BackgroundMode.DEFAULT) {
            tuneContainer.setBackgroundColor(accentTextColor);
            resetButton.setColorFilter(accentColor);
            seekValueView.setTextColor(accentColor);
            cancelButton.setColorFilter(accentColor);
            okButton.setColorFilter(accentColor);
            titleView.setTextColor(accentColor);
            // Hue and temperature use gradient progress drawables, so only other filters get their
            // thumb and track tinted. This tint is done only here, for the filter bound at
            // creation.
            if (currentFilter != null && (!"HUE".equals(currentFilter.getKey()) && !"TEMPERATURE".equals(currentFilter.getKey()))) {
                Drawable thumb = seekBar.getThumb();
                if (thumb != null) {
                    thumb.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                }
                Drawable drawable = seekBar.getProgressDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * Shows filter f on the bar and the title, reading its parameter from activeParams if the
     * class has an entry there and otherwise from the descriptor. A null f changes nothing. The
     * loop does not stop at a match, so if one class has several entries the last one wins.
     */
    public void bindFilter(FilterDescriptor f) {
        if (f == null) return;
        Class<? extends ImageFilter> filterClass = f.getFilterClass();
        FilterParameter parameter = null;
        for (Pair<Class<? extends ImageFilter>, ? extends FilterParameter> pair : activeParams) {
            if (pair.first == filterClass) {
                parameter = pair.second;
            }
        }
        if (parameter == null) {
            parameter = f.getParameter();
        }
        if (parameter instanceof FloatParameter) {
            FloatParameter fp = (FloatParameter) parameter;
            final int value = fp.value;
            final int max = fp.getMax();
            final int min = fp.getMin();
            final int dv = fp.defaultValue;
            // The bar runs from 0 to max - min, and progress is the value shifted by min. For
            // example, min -100, max 100 and value 30 give a bar max of 200 and progress 130.
            // Non-FloatParameter filters leave the bar as it was.
            seekBar.setMax(max - min);
            seekBar.setProgress(value - min);
            titleView.setText(f.getNameRes());
            seekValueView.setText(String.valueOf(fp.value));
            // Reset is enabled only while the value differs from its default, and setEnabled is
            // called only when that state flips.
            boolean hasChanged = dv != value;
            if (resetButton.isEnabled() != hasChanged) {
                resetButton.setEnabled(hasChanged);
            }
        }
        currentFilter = f;
        // Swapping the progress drawable would lose its size, so the old bounds are copied onto
        // the new one. Hue and temperature get gradient tracks; other filters get the themed or
        // the default track.
        if (seekBar.getProgressDrawable() != null) {
            Rect bounds = seekBar.getProgressDrawable().getBounds();
            if (bounds != null) {
                if ("HUE".equals(f.getKey())) {
                    seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.editor_tone_gradient_seek_bar_selector));
                } else if ("TEMPERATURE".equals(f.getKey())) {
                    seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.editor_temperature_gradient_seek_bar_selector));
                } else if (theme != EditorCallback.BackgroundMode.DEFAULT) {
                    seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.editor_white_seek_bar_selector));
                } else {
                    seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.editor_default_seek_bar_selector));
                }
                seekBar.getProgressDrawable().setBounds(bounds);
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.editor_tuneMenuCancel) {
            cancelEdit();
        } else if (id == R.id.editor_tuneMenuOk) {
            // The flag is set before handing off so onDestroyView does not restore the preview.
            // The host receives the preview items through setStickers, then showFragment is called
            // with this fragment.
            resetPending = true;
            if (host != null) {
                ImageFilterSource params = host.getCropParams();
                if (params != null) {
                    List<BitmapHolder> holders = params.getPreviewItems();
                    host.setStickers(holders);
                }
                host.showFragment(this);
            }
        } else if (id == R.id.editor_tuneReset) {
            // Moves the bar to the default taken from the descriptor's parameter and runs
            // applyProgress. That writes the value and drops the filter's activeParams entry if it
            // has one. For example, default 0 with min -100 gives progress 100.
            if (currentFilter != null && currentFilter != null) {
                FilterParameter parameter = currentFilter.getParameter();
                if (parameter instanceof FloatParameter) {
                    FloatParameter floatParameter = (FloatParameter) parameter;
                    final int defaultValue = floatParameter.defaultValue;
                    final int max = floatParameter.getMax();
                    final int min = floatParameter.getMin();
                    final int p = defaultValue - min;
                    seekBar.setProgress(p);
                    applyProgress(p);
                }
                if (adapter != null && activeParams != null) {
                    adapter.setParameters(activeParams);
                }
            }
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves are handled, so setProgress calls from bindFilter and reset do not apply
        // twice. In single crop mode each step is applied; other modes wait for
        // onStopTrackingTouch.
        if (fromUser) {
            if (host != null) {
                if (host.getPosterState() == EditorCallback.CropMode.Single) {
                    applyProgress(progress);
                    if (adapter != null && activeParams != null) {
                        adapter.setParameters(activeParams);
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Records that the user has finished a drag, which makes cancelEdit show the confirmation
        // dialog.
        tracking=true;
        if (host != null) {
            if (host.getPosterState() != EditorCallback.CropMode.Single) {
                applyProgress(seekBar.getProgress());
            }
        }
        if (adapter != null && activeParams != null) {
            adapter.setParameters(activeParams);
        }
    }

    /**
     * Converts a bar position into the current filter's value, stores it in the parameter object
     * and pushes new output to the host. Any exception is logged and swallowed.
     */
    public final void applyProgress(int progress) {
        try {
            if (currentFilter != null) {
                if (activeParams != null) {
                    Class<? extends ImageFilter> filterClass = currentFilter.getFilterClass();
                    FilterParameter parameter = null;
                    int index = -1;
                    // Unlike bindFilter, this search stops at the first entry for the class and
                    // keeps its index for removal.
                    for (int i = 0; i < activeParams.size(); i++) {
                        Pair<Class<? extends ImageFilter>, ? extends FilterParameter> pair  = activeParams.get(i);
                        if (pair.first == filterClass) {
                            parameter = pair.second;
                            index = i;
                            break;
                        }
                    }
                    boolean defaultParam = false;
                    // With no entry yet, the descriptor's own parameter object is used. If the
                    // value moves off its default, that same object is added to activeParams.
                    if (parameter == null) {
                        parameter = currentFilter.getParameter();
                        defaultParam = true;
                    }
                    if (parameter instanceof FloatParameter) {
                        // For example, progress 130 with min -100 gives value 30. After the
                        // negation isDefault is true when the value differs from the default, and
                        // that is what enables reset.
                        int value = progress + ((FloatParameter) parameter).getMin();
                        boolean isDefault = ((FloatParameter) parameter).defaultValue == value;
                        isDefault = !isDefault;
                        boolean hasChanged = isDefault;
                        if (resetButton.isEnabled() != hasChanged) {
                            resetButton.setEnabled(hasChanged);
                        }
                        seekValueView.setText(String.valueOf(value));
                        ((FloatParameter) parameter).value = value;
                        if (host != null) {
                            ImageFilterSource params = host.getCropParams();
                            // A changed value for a filter without an entry adds one. A value back
                            // at its default removes the existing entry. A changed value that
                            // already has an entry needs nothing, because its object was just
                            // updated.
                            if (defaultParam && isDefault) {
                                final Pair<Class<? extends ImageFilter>, FloatParameter> pair = new Pair<>(filterClass, (FloatParameter) parameter);
                                activeParams.add(pair);
                            } else if (!isDefault && index != -1) {
                                activeParams.remove(index);
                            }
                            // Without crop params nothing is sent. Otherwise presets are built
                            // from the remaining entries, or the preview items are restored when
                            // none remain.
                            if (params == null) {
                                return;
                            } else if (activeParams.size() > 0) {
                                List<PresetTask> filterTaskList = params.buildFilterItems(activeParams,false);
                                host.setPresets(filterTaskList);
                            } else {
                                List<BitmapHolder> holders = params.getPreviewItems();
                                host.setTemplates(holders);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w("TuneFragment", "applyProgress failed", e);
        }
    }

   /**
    * Used by cancelEdit when no drag has finished. It sets resetPending so onDestroyView does not
    * repeat the work, gives the host the preview items and calls showFragment.
    */
   public final void applyAndClose(){
        resetPending = true;
        if (host != null) {
            ImageFilterSource params = host.getCropParams();
            if (params != null) {
                List<BitmapHolder> holders = params.getPreviewItems();
                host.setTemplates(holders);
            }
            host.showFragment(this);
        }
    }


   /**
    * Without a finished drag there is nothing to confirm, so the panel closes directly. Otherwise
    * a CancelOperateDialog is shown with a DiscardListener that holds this fragment and the
    * dialog.
    */
   public void cancelEdit(){
       if(!tracking){
           applyAndClose();
           return;
       }
        CancelOperateDialog cancelOperateDialog=new CancelOperateDialog(getActivity());
        cancelOperateDialog.listener = new DiscardListener(this, cancelOperateDialog) {
        };
        cancelOperateDialog.show();
    }

    /**
     * Discard in the confirm dialog: the panel's changes are dropped and the dialog closes.
     */
    public static class DiscardListener implements CancelOperateDialog.CancelListener {
        public final TuneFragment fragment;
        public final android.app.Dialog dialog;

        public DiscardListener(TuneFragment fragment, android.app.Dialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }
    }




}
