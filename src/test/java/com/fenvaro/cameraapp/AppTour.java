/*
 * Walks the app's screens under Robolectric with native graphics. tour() prepares a device-like
 * environment: it creates the manifest's providers, registers each bound service's binder, grants
 * the requested permissions and inserts six dated images into MediaStore. visit() then builds each
 * activity from the intent that started it, saves it through save(), ticks consent where the
 * screen has it, and follows the next app-owned activity, then each BRANCHES entry, then any
 * RESULT_OK result passed back to the parent. All recursion stops below depth 12, and the shared
 * counter numbers the output files in visit order.
 */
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
    /**
     * Taken relative to the "basedir" system property, or the working directory when it is unset.
     */
    private static final File SCREENS = new File(System.getProperty("basedir", "."), "target/screens");
    /** The entries the tour opens from a screen, one branch each: a view's id, "menu:" an item, "item:" a list's first row. */
    private static final Map<String, String[]> BRANCHES = Map.of("MainActivity",
            new String[] {"camera_btn", "menu:action_gallery", "menu:action_setting", "item:tool_list"},
            "CGallerySelectActivity", new String[] {"pick:iv_image:2:cgallery_select_multi_next"});

    private Application app;
    /**
     * Running count used as the two-digit prefix of every output file, including the not-built
     * notes, so that sorted names follow visit order.
     */
    private int shown;
    @org.junit.Rule
    public http.ContentServerRule contentServer = new http.ContentServerRule();

    @Test
    public void tour() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SCREENS.mkdirs();
        // One lookup returns providers, requested permissions and services together.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                // Each provider is created with its manifest ProviderInfo, so it registers under
                // the manifest's authority.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        }
        // The app's bound services answer bindService with their own binder, as the system would.
        if (info.services != null) {
            for (android.content.pm.ServiceInfo service : info.services) {
                android.content.ComponentName name = new android.content.ComponentName(app, service.name);
                android.os.IBinder binder = Robolectric.buildService(Class.forName(service.name)
                        .asSubclass(android.app.Service.class)).create().get().onBind(new Intent().setComponent(name));
                // A service whose onBind returns null is left unregistered.
                if (binder != null) shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
            }
        }
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);
        // The gallery needs photos: a few camera shots in MediaStore.
        GalleryTestMedia.INSTANCE.installMediaStore();
        // Images are spread over days by i / 2: images 0 and 1 are dated now, 2 and 3 a day
        // earlier, 4 and 5 two days earlier. Subtracting i minutes keeps every timestamp distinct.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        int[] colors = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFFFDD835, 0xFF8E24AA, 0xFF00ACC1};
        for (int i = 0; i < colors.length; i++) {
            GalleryTestMedia.INSTANCE.insertImage(app, "IMG_" + i + ".png", now - (i / 2) * day - i * 60000L, colors[i]);
        }
        visit(firstIntent(app), 0, null);
    }

    private void visit(Intent intent, int depth, Activity parent) throws Exception {
        Class<? extends Activity> type;
        try {
            // An intent may name a class that is not on the test classpath; such a class gets a
            // text file holding the intent instead of a screen.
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
        // The consent step runs only when both the checkbox and the start button exist on this
        // screen.
        if (box instanceof CompoundButton && start != null) {
            ((CompoundButton) box).setChecked(true);
            start.performClick();
            idle();
        }
        Intent next = nextOwnActivity(app);
        // The activity this screen started on its own (or through Start) is followed before any
        // branch.
        if (next != null && depth < 12) visit(next, depth + 1, activity);
        for (String branch : BRANCHES.getOrDefault(type.getSimpleName(), new String[0])) {
            // Drains the started queue so that a branch's entry is not confused with an intent
            // left over from an earlier screen.
            while (nextOwnActivity(app) != null) { }
            open(activity, branch);
            idle();
            Intent entry = nextOwnActivity(app);
            if (entry != null && depth < 12) visit(entry, depth + 1, activity);
        }
        // A screen that finished with a result hands it back to the one that started it, which goes on.
        if (activity.isFinishing() && parent != null && shadowOf(activity).getResultCode() == Activity.RESULT_OK) {
            while (nextOwnActivity(app) != null) { }
            shadowOf(parent).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
            idle();
            Intent after = nextOwnActivity(app);
            if (after != null && depth < 12) visit(after, depth + 1, parent);
        }
    }

    private void open(Activity activity, String branch) {
        if (branch.startsWith("menu:")) {
            shadowOf(activity).clickMenuItem(app.getResources().getIdentifier(branch.substring(5), "id", app.getPackageName()));
        } else if (branch.startsWith("item:")) {
            View list = find(activity, branch.substring(5));
            // Taps the list's first child view, and only if the list has one.
            if (list instanceof ViewGroup && ((ViewGroup) list).getChildCount() > 0) {
                ((ViewGroup) list).getChildAt(0).performClick();
            }
        } else if (branch.startsWith("pick:")) {
            // pick:<cell id>:<count>:<confirm id> taps the first cells of the shown grid, then confirms.
            String[] parts = branch.split(":");
            View root = activity.getWindow().getDecorView();
            // For example, "pick:iv_image:2:cgallery_select_multi_next" taps the first two shown
            // iv_image views and then the view with id cgallery_select_multi_next.
            int count = Integer.parseInt(parts[2]);
            java.util.List<View> cells = new java.util.ArrayList<>();
            // The grid fills from a background load: wait for it in real time.
            for (long end = System.currentTimeMillis() + 10000; cells.size() < count && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                try { Thread.sleep(20); } catch (InterruptedException e) { break; }
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                cells.clear();
                collect(root, app.getResources().getIdentifier(parts[1], "id", app.getPackageName()), cells);
            }
            // Taps fewer cells when fewer were found.
            for (int i = 0; i < Math.min(count, cells.size()); i++) cells.get(i).performClick();
            idle();
            View confirm = find(activity, parts[3]);
            if (confirm != null) confirm.performClick();
        } else {
            View view = find(activity, branch);
            if (view != null) view.performClick();
        }
    }

    private static void collect(View view, int id, java.util.List<View> out) {
        // Depth-first with parents before children, so cells come in layout order; only views that
        // are shown count.
        if (view.getId() == id && view.isShown()) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    private View find(Activity activity, String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // getIdentifier returns 0 for an unknown name, which becomes null here and is never passed
        // to findViewById.
        return id == 0 ? null : activity.findViewById(id);
    }

    private static void idle() {
        // Four seconds of looper time run delayed posts such as the welcome countdown. Twenty
        // rounds of 50 ms sleep plus 100 ms of looper time then add about 1 s of real time and 2 s
        // of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Background loads (photos, lists) finish in real time.
        for (int i = 0; i < 20; i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next started intent that names an activity of the app (a permission request or a chooser does not). */
    private static Intent nextOwnActivity(Application app) {
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null;
                next = shadowOf(app).getNextStartedActivity()) {
            // Intents with no component, such as permission requests, and intents for other
            // packages are consumed and dropped by this loop.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
        }
        return null;
    }

    private static Intent firstIntent(Application app) {
        String name = System.getProperty("start.activity", "");
        // An unset property, or one still holding an unreplaced "${" placeholder, falls back to
        // the launcher intent.
        if (name.isEmpty() || name.startsWith("${")) {
            return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        Intent intent = new Intent().setClassName(app, name);
        String data = System.getProperty("start.data", "");
        if (!data.isEmpty() && !data.startsWith("${")) intent.setData(android.net.Uri.parse(data));
        String extras = System.getProperty("start.extras", "");
        if (!extras.startsWith("${")) {
            // For example, "a=1,b=x=y" gives extras a="1" and b="x=y". A pair with no '=' or with
            // an empty key is skipped, so an empty property adds nothing.
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are raised to at least 1, since Bitmap.createBitmap rejects zero sizes
        // for a screen that has not been laid out.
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
                // Ids with no resource entry, such as generated ones, throw here and are written
                // as numbers instead.
                line.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" id=").append(view.getId());
            }
        }
        // A visible view adds nothing; otherwise the line gets GONE or INVISIBLE.
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        // Bounds are written as left,top relative to the parent, followed by width x height.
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
