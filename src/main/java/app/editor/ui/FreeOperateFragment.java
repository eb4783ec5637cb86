/*
 * Shows a horizontal list of seven edit operations for the selected free-layout image and applies
 * the one tapped. onCreate pairs each title with its icon into operateItems. onViewCreated hands
 * that list to an OperateAdapter and registers this fragment as its click listener. onOperateClick
 * reaches the activity's selectedFreeImage through the host's flip-state object. It then replaces,
 * mirrors, rotates or scales that image according to the tapped position. Nothing happens without
 * a host, a flip-state object or a selected image.
 */
package app.editor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.OperateAdapter;
import ads.AdShower;
import app.editor.layer.MirrorImageLayer;
import flip.FlipMode;
import app.editor.provider.ResourceProvider;
import app.filter.OperateData;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.OperateTargetImpl;
import com.fenvaro.lib.photos.editor.R;
import editor.EditorCallback;
import editor.FlipState;

import java.util.ArrayList;
import java.util.List;

public class FreeOperateFragment extends Fragment implements OperateAdapter.OperateClickListener {
    public RecyclerView operateRecycler;

    public OperateAdapter operateAdapter;
    public EditorCallback editorHost;

    public List<OperateData> operateItems = new ArrayList<>();

    /**
     * Titles and icons are parallel arrays: index j in both describes item j, and the position
     * passed to onOperateClick is that same index.
     */
    public int[] operateTitles = {
            R.string.editor_operate_replace, R.string.editor_operate_flip_horizontal,
            R.string.editor_operate_flip_vertical, R.string.editor_operate_rorate_smooth,
            R.string.editor_operate_rorate_inverse, R.string.editor_operate_zoom,
            R.string.editor_operate_zoom_out
    };
    public int[] operateIcons = {
            R.mipmap.ic_single_replace, R.mipmap.ic_single_flip, R.mipmap.ic_single_up, R.mipmap.ic_single_rotate_2,
            R.mipmap.ic_single_rotate, R.mipmap.ic_single_zoom_in, R.mipmap.ic_single_zoom_out
    };

    public FreeOperateFragment() {
    }

    // 操作点击回调
    @Override
    public void onOperateClick(View view, int position) {
        if (editorHost != null) {
            FlipState target = editorHost.getFlipState();
            if (target == null) {
                return;
            }

            // Replace does no image work here: with an image selected, it calls show on the
            // provider's cache with the activity, but only if the provider and cache exist.
            if (position == 0) {   // 替换图片
                OperateTargetImpl targetImpl = (OperateTargetImpl) target;
                if (targetImpl.activity.selectedFreeImage != null) {
                    ResourceProvider provider = com.google.android.play.core.appupdate.ResourceProviders.get();
                    if (provider != null) {
                        AdShower cache = provider.getCache();
                        if (cache != null) {
                            cache.show(targetImpl.activity, null, 8, 1);
                        }
                    }
                }
            } else if (position == 1) {    // 水平翻转
                OperateTargetImpl targetImpl = (OperateTargetImpl) target;
                MirrorImageLayer freeLayer = targetImpl.activity.selectedFreeImage;

                // Horizontal flip toggles only the horizontal part of the mirror mode and keeps
                // the vertical part: NONE becomes HORIZONTAL, VERTICAL becomes BOTH, and a second
                // tap reverses each.
                if (freeLayer != null) {
                    if (freeLayer.mirrorMode == FlipMode.VERTICAL) {
                        freeLayer.setMirrorMode(FlipMode.BOTH);
                    } else if (freeLayer.mirrorMode == FlipMode.HORIZONTAL) {
                        freeLayer.setMirrorMode(FlipMode.NONE);
                    } else if (freeLayer.mirrorMode == FlipMode.BOTH) {
                        freeLayer.setMirrorMode(FlipMode.VERTICAL);
                    } else if (freeLayer.mirrorMode == FlipMode.NONE) {
                        freeLayer.setMirrorMode(FlipMode.HORIZONTAL);
                    }
                }
            } else if (position == 2) {    // 垂直翻转
                OperateTargetImpl targetImpl = (OperateTargetImpl) target;
                MirrorImageLayer freeLayer = targetImpl.activity.selectedFreeImage;

                // Vertical flip is the matching case: NONE becomes VERTICAL, HORIZONTAL becomes
                // BOTH, and tapping again undoes it.
                if (freeLayer != null) {
                    if (freeLayer.mirrorMode == FlipMode.HORIZONTAL) {
                        freeLayer.setMirrorMode(FlipMode.BOTH);
                    } else if (freeLayer.mirrorMode == FlipMode.VERTICAL) {
                        freeLayer.setMirrorMode(FlipMode.NONE);
                    } else if (freeLayer.mirrorMode == FlipMode.BOTH) {
                        freeLayer.setMirrorMode(FlipMode.HORIZONTAL);
                    } else if (freeLayer.mirrorMode == FlipMode.NONE) {
                        freeLayer.setMirrorMode(FlipMode.VERTICAL);
                    }
                }
            } else if (position == 3) {    // 顺向旋转
                OperateTargetImpl targetImpl = (OperateTargetImpl) target;
                MirrorImageLayer freeLayer = targetImpl.activity.selectedFreeImage;

                if (freeLayer != null) {
                    // Each tap turns the layer by a fixed 5, and refreshView redraws it; position
                    // 4 uses -5 for the other direction.
                    freeLayer.rotateBy(5f);
                    targetImpl.activity.selectedFreeImage.refreshView();
                }
            } else if (position == 4) {    // 反向旋转
                OperateTargetImpl targetImpl = (OperateTargetImpl) target;
                MirrorImageLayer freeLayer = targetImpl.activity.selectedFreeImage;

                if (freeLayer != null) {
                    freeLayer.rotateBy(-5f);
                    targetImpl.activity.selectedFreeImage.refreshView();
                }
            } else if (position == 5) {    // 放大
                OperateTargetImpl targetImpl = (OperateTargetImpl) target;
                MirrorImageLayer freeLayer = targetImpl.activity.selectedFreeImage;

                if (freeLayer != null) {
                    // 复位缩放
                    freeLayer.lastScaleX = 1f;
                    freeLayer.lastScaleY = 1f;
                    freeLayer.applyScale(1.02f, 1.02f, false);
                    targetImpl.activity.selectedFreeImage.refreshView();
                    float scale = targetImpl.activity.selectedFreeImage.scaleX;
                }
            } else if (position == 6) {    // 缩小
                OperateTargetImpl targetImpl = (OperateTargetImpl) target;
                MirrorImageLayer freeLayer = targetImpl.activity.selectedFreeImage;

                if (freeLayer != null) {
                    // 复位缩放
                    freeLayer.lastScaleX = 1f;
                    freeLayer.lastScaleY = 1f;
                    freeLayer.applyScale(0.98f, 0.98f, false);
                    targetImpl.activity.selectedFreeImage.refreshView();
                    float scale = targetImpl.activity.selectedFreeImage.scaleX;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // editorHost stays null when the activity is not an EditorCallback, and every click then
        // does nothing.
        androidx.fragment.app.FragmentActivity parent = getActivity();
        if (parent instanceof EditorCallback) {
            editorHost = (EditorCallback) parent;
        }
        // 构建数据
        for (int j = 0; j < operateTitles.length; j++) {
            OperateData operateData = new OperateData();
            operateData.name = operateTitles[j];
            operateData.icon = operateIcons[j];
            boolean isBtnLimit = false;
            // Items 5 and 6, zoom in and zoom out, get select set to true; the first five get
            // false.
            if (j >= 5) {
                isBtnLimit = true;
            } else {
                isBtnLimit = false;
            }
            operateData.select = isBtnLimit;
            operateItems.add(operateData);
        }
    }

    @Nullable
    @Override   // 自由操作fragment
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_free_operating, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        operateRecycler = view.findViewById(R.id.editor_operate_listView);

        androidx.fragment.app.FragmentActivity activity = getActivity();
        // The adapter receives operateItems as built in onCreate, so that list is already filled
        // before the view exists.
        operateAdapter = new OperateAdapter(activity, operateItems);

        getContext();

        // 加载recyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        operateRecycler.setLayoutManager(layoutManager);
        operateRecycler.setAdapter(operateAdapter);

        // Registering this fragment as listener routes each item tap to onOperateClick with its
        // adapter position.
        operateAdapter.listener = this;
    }
}
