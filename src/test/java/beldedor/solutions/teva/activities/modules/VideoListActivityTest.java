/*
 * Robolectric tests for VideoListActivity, using StandIn for the server and the session in the
 * same way the speakers tests do. openWithVideos blocks until three rows and the third thumbnail
 * are shown, so later reads see loaded rows. One test checks row texts, the title and the toolbar
 * colour; the other taps a row and reads back the intent that was started.
 */
package beldedor.solutions.teva.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import beldedor.solutions.teva.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop();
    }

    /**
     * Waiting only on the third row's thumbnail guarantees that image has arrived, not the others.
     */
    private static RecyclerView openWithVideos(VideoListActivity activity) throws Exception {
        RecyclerView rview = activity.findViewById(R.id.rview);
        StandIn.waitFor(() -> rview.getChildCount() == 3
                && ((ImageView) rview.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable() != null);
        return rview;
    }

    private static String text(RecyclerView rview, int row, int id) {
        return ((TextView) rview.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVideosInTheChosenLanguageOrWithout() throws Exception {
        // The test name says both rows in the chosen language and rows with none are listed;
        // Highlights is expected first.
        StandIn.session("demo-token-1", 1).setChosenLang("es");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView rview = openWithVideos(activity);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rview.getChildCount(); i++) {
            titles.add(text(rview, i, R.id.title));
        }
        assertEquals(Arrays.asList("Highlights", "Bienvenida", "Mesa redonda"), titles);
        assertEquals("Apertura del congreso.", text(rview, 1, R.id.text));
        assertEquals("2026-05-09", text(rview, 1, R.id.date));
        assertEquals("Videos", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar_top);
        // #AA3300 from StandIn.session, as an opaque ARGB int.
        assertEquals(0xFFAA3300, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void aTapOpensTheVideo() throws Exception {
        StandIn.session("demo-token-1", 1).setChosenLang("en");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView rview = openWithVideos(activity);
        // With English chosen, row 1 is the welcome video; the click runs the listener the adapter
        // set.
        rview.getChildAt(1).performClick();

        // Robolectric records started activities without launching them, so the intent can be read
        // back here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://videos.example.org/welcome.mp4", intent.getDataString());
    }
}
