/*
 * Starts a StubServer, points AppConfig's base and agreement URLs at it, then asks the package
 * manager which activity answers ACTION_MAIN with CATEGORY_LAUNCHER in the app's own package. It
 * builds that activity through Robolectric's lifecycle and walks its window's view tree to print
 * every visible, non-empty text. The window is then measured and laid out at 1080x1920, drawn into
 * a bitmap of the same size and written as a PNG. Native graphics mode lets the drawing produce
 * real pixels.
 */
package com.mellavio.juchang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellavio.juchang.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/**
 * The README's start command: starts the stand-in server on 127.0.0.1, points the app at it,
 * launches the manifest's launcher activity and writes what its first screen shows (its texts, and
 * target/first-screen.png). Not part of the test suite: run it with
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // Both URLs are set before any activity is built, because the launcher's setup() may
        // already make requests.
        AppConfig.baseUrl = server.baseUrl();
        AppConfig.agreementUrl = server.baseUrl() + "/agreement.html";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, PackageManager.MATCH_ALL);
        // If the manifest declared no launcher, get(0) would throw. If it declared several, the
        // first one the package manager returns is used.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, and makes it visible, so
        // its first screen is fully built.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("First screen: " + launcher.getSimpleName() + " (server " + server.baseUrl() + ")");
        printTexts(root);
        // EXACTLY specs force the decor view to the bitmap's size, so the draw below fills the
        // whole 1080x1920 picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/first-screen.png");
        server.stop();
    }

    /**
     * Walks the tree depth-first, parent before children. A view that is not VISIBLE cuts off its
     * whole subtree, so a GONE layout prints none of its texts. EditTexts and Buttons are
     * TextViews, so their text prints too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
