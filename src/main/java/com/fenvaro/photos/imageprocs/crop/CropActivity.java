/*
 * Runs the crop screen. It binds to ProcessingService, and once connected a main-looper handler
 * dispatches a Preview-stage preset task for the intent's image URI, with the CropView as its
 * callback. The buttons hide or show the angle picker, add or remove the preset menu fragment, and
 * cycle the CropView's flip mode. OK serializes the CropView's geometry to JSON and returns it as
 * the "CropPreset" extra with RESULT_OK. Cancel finishes without setting a result.
 */
package com.fenvaro.photos.imageprocs.crop;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvaro.lib.photos.imageprocs.R;
import com.fenvaro.photos.imageprocs.ProcessStage;
import com.fenvaro.photos.imageprocs.ProcessingService;

import androidx.core.content.ContextCompat;
import editor.crop.CropPresetFragment;
import app.filter.PresetTask;
import flip.FlipMode;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Handler bound to the main looper; the service connection sends it message 1 to start loading
     * the image.
     */
    public Handler handler;
    public Uri imageUri;

    public CropView cropView;
    public CropAnglePicker cropAnglePicker;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public ImageButton straightButton;
    public ImageButton mirrorButton;
    public ImageButton presetButton;

    public FragmentManager fragmentManager;
    public Fragment menuFragment;

    public ProcessingService processingService;
    /**
     * On connect it stores the service taken from the binder and posts message 1, so the task is
     * dispatched in a later main-thread message. On disconnect it clears the reference.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ProcessingService.ServiceBinder serviceBinder = (ProcessingService.ServiceBinder) binder;
            processingService = serviceBinder.getService();

            // The message is handled after onCreate has returned, so cropView and imageUri are
            // already assigned by then.
            handler.obtainMessage(1).sendToTarget();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            processingService = null;
        }
    };

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed activity alive; once
     * the activity is collected, messages are dropped.
     */
    public static class CropHandler extends Handler {

        public final WeakReference<CropActivity> activityRef;

        public CropHandler(CropActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CropActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // With no data URI in the launch intent, no task is dispatched and the view
                    // never gets a bitmap.
                    if (activity.imageUri != null) {
                        // The CropView is the task's callback, and its onResult expects a
                        // BitmapHolder.
                        PresetTask presetTask = new PresetTask(ProcessStage.Preview, 1);
                        presetTask.uri = activity.imageUri;
                        presetTask.callback = activity.cropView;
                        activity.processingService.dispatch(presetTask);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // Light status and navigation bars
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int currentApiVersion = Build.VERSION.SDK_INT;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        View decorView = getWindow().getDecorView();
        int newUiVisibility = decorView.getSystemUiVisibility();

        // Dark status bar icons to suit the light bar colors set below.
        newUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        // The light navigation bar flag is only added on API 26 and above.
        if (currentApiVersion >= Build.VERSION_CODES.O) {
            newUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }

        newUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        decorView.setSystemUiVisibility(newUiVisibility);

        // Set navigation bar & status bar color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(ContextCompat.getColor(this, android.R.color.white));
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.darker_gray));

        // Must come before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.imgprocs_activity_crop);

        Intent intent = getIntent();
        if (intent != null) {
            imageUri = intent.getData();
        }

        // Created before bindService so the connection callback always finds a handler to post to.
        handler = new CropHandler(this);

        Intent serviceIntent = new Intent(this, ProcessingService.class);
        // BIND_AUTO_CREATE creates the service if needed; onDestroy undoes this binding.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

        cropView = findViewById(R.id.imgprocs_cropView);
        cropAnglePicker = findViewById(R.id.imgprocs_cropAnglePicker);
        cancelButton = findViewById(R.id.imgprocs_cropCancel);
        okButton = findViewById(R.id.imgprocs_cropOk);
        straightButton = findViewById(R.id.imgprocs_cropStraight);
        mirrorButton = findViewById(R.id.imgprocs_cropMirror);
        presetButton = findViewById(R.id.imgprocs_cropPreset);

        // The picker writes its angle straight into this CropView's edit state.
        cropAnglePicker.setOnAngleChangedListener(cropView);
        // Starts selected, so the first tap on it hides the angle picker.
        straightButton.setSelected(true);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        straightButton.setOnClickListener(this);
        mirrorButton.setOnClickListener(this);
        presetButton.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        // A single fragment instance, reused by every add and remove on the preset button.
        menuFragment = new CropPresetFragment();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgprocs_cropCancel) {
            finish();
        } else if (id == R.id.imgprocs_cropOk) {
            StringWriter stringWriter = new StringWriter();

            try {
                JsonWriter jsonWriter = new JsonWriter(stringWriter);
                // Without a cropView the extra is an empty JSON string.
                if (cropView != null) {
                    cropView.serialize(jsonWriter);
                }

                String jsonString = stringWriter.toString();
                stringWriter.close();

                Intent intent = new Intent();
                intent.putExtra("CropPreset", jsonString);
                setResult(RESULT_OK, intent);
                finish();
            } catch (IllegalStateException e) {

            } catch (IOException e) {
                // On failure the activity stays open and no result is set.
                Log.e("CropActivity", e.getMessage());
            }
        } else if (id == R.id.imgprocs_cropStraight) {
            // The selected state tracks whether the picker is visible, and each tap flips both.
            if (straightButton.isSelected()) {
                straightButton.setSelected(false);
                cropAnglePicker.setVisibility(View.GONE);
            } else {
                straightButton.setSelected(true);
                cropAnglePicker.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.imgprocs_cropPreset) {
            // Selected means the menu fragment is currently added, so this tap removes it.
            if (presetButton.isSelected()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(menuFragment);
                fragmentTransaction.commit();

                presetButton.setSelected(false);
            } else {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.imgprocs_cropMenuFragment, menuFragment);
                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                fragmentTransaction.commit();

                presetButton.setSelected(true);
            }
        } else if (id == R.id.imgprocs_cropMirror) {
            // Cycle the flip: none -> vertical -> horizontal -> none
            switch (cropView.editState.flip) {
                case NONE:
                    cropView.editState.flip = FlipMode.VERTICAL;
                    break;
                case VERTICAL:
                    cropView.editState.flip = FlipMode.HORIZONTAL;
                    break;
                case HORIZONTAL:
                    cropView.editState.flip = FlipMode.NONE;
                    break;
                // BOTH, and any other mode, is left unchanged.
                default:
                    break;
            }
            // Rebuilds the view matrix with the new flip before the redraw.
            cropView.updateMatrix();
            cropView.invalidate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
    }
}
