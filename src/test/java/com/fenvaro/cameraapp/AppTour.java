package com.fenvaro.cameraapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import app.gallery.GalleryTestMedia;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from its manifest, the Application, then the launcher activity (or
 * the one named by -Dstart.activity, with -Dstart.extras=key=value,... and -Dstart.data=uri), then each activity
 * of the app that the shown one starts, and saves a PNG and a view-tree dump of each screen under target/screens/.
 * As a person would, it grants the permissions the manifest asks for, ticks the consent box and taps Start, and from
 * the home screen it opens each area's entry in turn (BRANCHES).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {
    private static final File SCREENS = new File("target/screens");
    /** The entries the tour opens from a screen, one branch each: a view's id, "menu:" an item, "item:" a list's first row. */
    private static final Map<String, String[]> BRANCHES = Map.of("MainActivity",
            new String[] {"camera_btn", "menu:action_gallery", "menu:action_setting", "item:tool_list"});

    private Application app;
    private int shown;
    @org.junit.Rule
    public http.ContentServerRule contentServer = new http.ContentServerRule();

    @Test
    public void tour() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SCREENS.mkdirs();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        }
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
        // The gallery needs photos: a few camera shots in MediaStore.
        GalleryTestMedia.INSTANCE.installMediaStore();
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        int[] colors = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFFFDD835, 0xFF8E24AA, 0xFF00ACC1};
        for (int i = 0; i < colors.length; i++) {
            GalleryTestMedia.INSTANCE.insertImage(app, "IMG_" + i + ".png", now - (i / 2) * day - i * 60000L, colors[i]);
        }
        visit(firstIntent(app), 0);
    }

    private void visit(Intent intent, int depth) throws Exception {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException notBuilt) {
            try (PrintWriter out = new PrintWriter(new File(SCREENS, String.format("%02d-not-built.txt", ++shown)))) {
                out.println(intent);
            }
            return;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        save(activity, String.format("%02d-%s", ++shown, type.getSimpleName()));
        View box = find(activity, "cb_privacy");
        View start = find(activity, "btn_start");
        if (box instanceof CompoundButton && start != null) {
            ((CompoundButton) box).setChecked(true);
            start.performClick();
            idle();
        }
        Intent next = nextOwnActivity(app);
        if (next != null && depth < 12) visit(next, depth + 1);
        for (String branch : BRANCHES.getOrDefault(type.getSimpleName(), new String[0])) {
            while (nextOwnActivity(app) != null) { }
            open(activity, branch);
            idle();
            Intent entry = nextOwnActivity(app);
            if (entry != null && depth < 12) visit(entry, depth + 1);
        }
    }

    private void open(Activity activity, String branch) {
        if (branch.startsWith("menu:")) {
            shadowOf(activity).clickMenuItem(app.getResources().getIdentifier(branch.substring(5), "id", app.getPackageName()));
        } else if (branch.startsWith("item:")) {
            View list = find(activity, branch.substring(5));
            if (list instanceof ViewGroup && ((ViewGroup) list).getChildCount() > 0) {
                ((ViewGroup) list).getChildAt(0).performClick();
            }
        } else {
            View view = find(activity, branch);
            if (view != null) view.performClick();
        }
    }

    private View find(Activity activity, String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** The next started intent that names an activity of the app (a permission request or a chooser does not). */
    private static Intent nextOwnActivity(Application app) {
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null;
                next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
        }
        return null;
    }

    private static Intent firstIntent(Application app) {
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty() || name.startsWith("${")) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Intent intent = new Intent().setClassName(app, name);
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty() && !data.startsWith("${")) intent.setData(android.net.Uri.parse(data));
        String extras = System.getProperty("start.extras", "");
        if (!extras.startsWith("${")) {
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(SCREENS, name + ".txt"))) {
            dump(root, "", out);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" id=").append(view.getId());
            }
        }
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent + "  ", out);
        }
    }
}
