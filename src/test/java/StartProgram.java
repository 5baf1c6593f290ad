import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.GiftServer;
import stubserver.NoticeServer;
import stubserver.ProfileServer;
import stubserver.PushServer;
import stubserver.StubServers;

/**
 * The start command (README, mvn -B test -Pstart): starts the replacement servers, launches the launcher activity
 * through the manifest's MAIN/LAUNCHER intent, follows each hand-off to the next activity as Android does, and for
 * each screen creates its GL surface (if any), prints its visible views and saves a PNG of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartProgram {

    @Test
    public void start() throws Exception {
        // The replacement servers start before the launcher, so its first network calls find them.
        StubServers.start();
        ProfileServer.start();
        // In connectAnswerRules, start(false, 5) turns the offerwall off and stores a refresh time
        // of 5, so this starts it enabled with a refresh time of 24.
        GiftServer.start(true, 24);
        NoticeServer.start();
        PushServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // At most five screens are followed, and the loop also ends once an activity starts
        // nothing and getNextStartedActivity returns null.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                System.out.println("No activity answers " + intent);
                break;
            }
            String name = target.activityInfo.name;
            // Pins the resolved class into the intent, so the activity receives an explicit intent
            // as it would after Android resolves it.
            intent.setClassName(app.getPackageName(), name);
            System.out.println("=== Screen " + screen + ": " + name + " (" + intent + ")");
            // Fails with ClassCastException if the manifest entry is not an Activity subclass.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            // Settling first lets replies from background work reach the screen before it is
            // printed or drawn.
            settle();
            // The engine starts here, after layout, so the renderer gets the decor view's real
            // size.
            createGlSurface(activity.getWindow().getDecorView());
            printViews(activity.getWindow().getDecorView(), "  ");
            // The shown-dialog list also keeps dismissed dialogs, hence the isShowing check.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("  dialog " + dialog.getClass().getName());
                    printViews(dialog.getWindow().getDecorView(), "    ");
                }
            }
            System.out.println("  finishing: " + activity.isFinishing());
            // The file name carries the fully qualified activity name. FileOutputStream does not
            // create target/, so it must already exist.
            savePng(activity.getWindow().getDecorView(), "target/screen-" + screen + "-" + target.activityInfo.name + ".png");
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** Runs what the main looper has due within two seconds, letting background work post back. */
    private static void settle() throws InterruptedException {
        // 20 rounds of 100 ms looper time give the two seconds; the 50 ms real sleep per round
        // (one second in all) gives background threads time to post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Robolectric makes no GL surface: does what the GL thread does once there is one (the renderer starts the engine). */
    private static void createGlSurface(View view) {
        if (view instanceof GLSurfaceView) {
            // mRenderer is GLSurfaceView's private field. No GL context exists, so both callbacks
            // get null GL arguments.
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
            renderer.onSurfaceCreated(null, null);
            // A view not yet laid out reports 0 x 0 here.
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createGlSurface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printViews(View view, String indent) {
        // A view that is not visible hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry, e.g. from View.generateViewId, throw
                // Resources.NotFoundException, and the hex id is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void savePng(View view, String path) throws Exception {
        // Bitmap.createBitmap throws for a zero width or height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            System.out.println("  (window not laid out, no PNG)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + path);
    }
}
