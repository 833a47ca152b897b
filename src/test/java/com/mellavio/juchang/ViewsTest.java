/*
 * Robolectric tests, drawing with native graphics, that check how the app's list refresh counts
 * changed rows, how its disk image cache keeps pictures, how the heart layout adds and removes its
 * views, how the recording control panel seeks, pauses and hides, and how the keyboard layout
 * reports height changes. Each test builds its own objects on the shared application context and
 * checks them only through their public calls. Idling the main looper moves animations and
 * timeouts forward.
 */
package com.mellavio.juchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellavio.juchang.model.images.DiskImageCache;
import com.mellavio.juchang.ui.layout.FavorLayout;
import com.mellavio.juchang.ui.layout.KeyboardLayout;
import com.mellavio.juchang.ui.layout.VideoControlPanel;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.FavoriteManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * The rules under the lists' refresh, the image disk cache, and the video room's hearts,
 * recording controls and keyboard detection.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    /**
     * The Robolectric application context; every view, cache and player in the tests is built on
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Rows built here differ only in id, title and praise count, so the update asserts below turn
     * on those values.
     */
    private static LiveVideo video(int id, int praise) {
        LiveVideo video = new LiveVideo();
        video.setVideoId(id);
        video.setTitle("video " + id);
        video.setPraiseCount(praise);
        return video;
    }

    @Test
    public void listRefreshCountsOnlyChangedRows() {
        // The two add calls give two pages, three rows in all, which the first update is compared
        // against.
        FavoriteManager videos = new FavoriteManager(FavoriteManager.ListType.FAVORITE);
        videos.add(Arrays.asList(video(1, 0), video(2, 0)));
        videos.add(Arrays.asList(video(3, 0)));
        // the poll's answer equals the pages shown: no redraw
        assertEquals(0, videos.update(Arrays.asList(video(1, 0), video(2, 0), video(3, 0))));
        // one heart more on one row, and one row gone at the end
        assertEquals(2, videos.update(Arrays.asList(video(1, 0), video(2, 5))));
        // the update became the new reference
        assertEquals(0, videos.update(Arrays.asList(video(1, 0), video(2, 5))));
        // After clear there is nothing to compare with, so the single row in the next update
        // counts as one change.
        videos.clear();
        assertEquals(1, videos.update(Arrays.asList(video(1, 0))));

        // The same check on streamer rows: id 7 is kept and only the nickname changes, and that
        // counts as one changed row.
        FavoriteManager streamers = new FavoriteManager(FavoriteManager.ListType.GLOBAL);
        Liver amy = new Liver();
        amy.setId(7);
        amy.setNickname("amy");
        streamers.add(Arrays.asList(amy));
        Liver renamed = new Liver();
        renamed.setId(7);
        renamed.setNickname("amy2");
        assertEquals(1, streamers.update(Arrays.asList(renamed)));
    }

    @Test
    public void diskCacheKeepsPicturesUnderItsSize() {
        // An 8 by 6 picture filled with one colour, so any pixel, such as (3, 3), can be checked
        // after the round trip.
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // the app passes its code path as the name
        DiskImageCache cache = new DiskImageCache(context, context.getPackageCodePath(),
                10 * 1024 * 1024, Bitmap.CompressFormat.PNG, 100);
        String key = "#W0#H0#S7http://127.0.0.1/a.png";
        assertNull(cache.getBitmap(key));
        cache.putBitmap(key, red);
        // A second cache opened under the same name finds the picture, so it was kept beyond the
        // first instance.
        Bitmap back = new DiskImageCache(context, context.getPackageCodePath(),
                10 * 1024 * 1024, Bitmap.CompressFormat.PNG, 100).getBitmap(key);
        assertNotNull(back);
        assertEquals(8, back.getWidth());
        // PNG is lossless, so the red pixel comes back unchanged.
        assertEquals(Color.RED, back.getPixel(3, 3));

        // a picture larger than the whole cache is not kept
        DiskImageCache tiny = new DiskImageCache(context, "tiny", 1, Bitmap.CompressFormat.PNG, 100);
        // The size limit of 1 is below any encoded picture, so the put leaves nothing to read
        // back.
        tiny.putBitmap("a", red);
        assertNull(tiny.getBitmap("a"));
    }

    @Test
    public void heartsRiseAndResetClearsThem() {
        FavorLayout favors = new FavorLayout(context);
        // The layout gets a fixed 400 by 800 size before hearts are added.
        favors.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        favors.layout(0, 0, 400, 800);

        favors.addFavor(1, true, "amy", true);
        favors.addFavor(2, true, "me", false);
        // The two calls leave three children. The first child holds the name at index 1, and the
        // second, added with the last flag false, has one child.
        assertEquals(3, favors.getChildCount());
        assertEquals("amy", ((TextView) ((ViewGroup) favors.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(1, ((ViewGroup) favors.getChildAt(1)).getChildCount());

        favors.reset();
        assertEquals(0, favors.getChildCount());

        // a heart that finishes its flight goes away by itself
        favors.addFavor(1, true, "amy", true);
        // Four seconds on the main looper let the flight finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, favors.getChildCount());
    }

    @Test
    public void recordingControlsSeekPauseAndHide() {
        VideoView recording = new VideoView(context);
        recording.setVideoPath("http://127.0.0.1/videos/3.mp4");
        recording.start();
        // Idling once lets the start request run. The total time asserted below shows a 60 s
        // recording.
        shadowOf(Looper.getMainLooper()).idle();
        VideoControlPanel panel = new VideoControlPanel(context);
        recording.setMediaController(panel);
        panel.show(3000);
        assertTrue(panel.isShowing());

        // a drag to a quarter of the bar seeks to a quarter of the 60 s recording
        SeekBar bar = (SeekBar) panel.findViewById(R.id.mediacontroller_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // 250 gives 15000 ms, the asserted 0:15. That is 250 thousandths of 60000 ms.
        drag.onProgressChanged(bar, 250, true);
        drag.onStopTrackingTouch(bar);
        assertEquals(15000, recording.getCurrentPosition());
        assertEquals("0:15", ((TextView) panel.findViewById(R.id.mediacontroller_time_current)).getText().toString());
        assertEquals("1:00", ((TextView) panel.findViewById(R.id.mediacontroller_time_total)).getText().toString());

        // Forward goes from 15000 to 30000 ms, a 15 s step. Rewind then goes back 5 s, to 25000
        // ms.
        panel.findViewWithTag("forward").performClick();
        assertEquals(30000, recording.getCurrentPosition());
        panel.findViewWithTag("rewind").performClick();
        assertEquals(25000, recording.getCurrentPosition());

        // Each click on the same button flips the playing state.
        panel.findViewById(R.id.mediacontroller_play_pause).performClick();
        assertFalse(recording.isPlaying());
        panel.findViewById(R.id.mediacontroller_play_pause).performClick();
        assertTrue(recording.isPlaying());

        // untouched for the timeout, the panel hides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // 3100 ms is just past the 3000 ms given to show, so the panel is hidden and GONE.
        assertFalse(panel.isShowing());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void keyboardLayoutReportsShowAndHide() {
        KeyboardLayout root = new KeyboardLayout(context);
        final List<Integer> states = new ArrayList<Integer>();
        root.setOnKeyboardStateChangeListener(new KeyboardLayout.OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardVisibilityChanged(int keyboardType) {
                states.add(keyboardType);
            }
        });
        // The first layout at 800 sets the reference height.
        root.layout(0, 0, 480, 800);
        root.layout(0, 0, 480, 760);  // a small change: no keyboard
        root.layout(0, 0, 480, 420);
        root.layout(0, 0, 480, 800);
        // Only two reports come: -3 when the height drops by 380, and -2 when it comes back to
        // 800. The 40 px drop reports nothing.
        assertEquals(Arrays.asList(-3, -2), states);
    }
}
