/*
 * Robolectric tests that open SpeakersActivity against the event server, started once per class.
 * Each test fills the session through StandIn.session before opening the screen, then pumps the
 * main looper with StandIn.waitFor until the HTTP answers reach the views, and checks rows,
 * dialogs and whether the activity finishes. Cases cover the device-language list and its order, a
 * French locale falling back to the default language, an event with no speakers, a rejected token
 * and an unknown event, and no network.
 */
package beldedor.solutions.teva.activities.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeakersActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandIn.stop();
    }

    /**
     * setup() runs create, start and resume, so the screen has already started loading when this
     * returns.
     */
    private static SpeakersActivity open() {
        return Robolectric.buildActivity(SpeakersActivity.class).setup().get();
    }

    /**
     * Child order is the on-screen order, so the list compares directly with the expected order.
     */
    private static List<String> names(LinearLayout ll) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            names.add(((TextView) ll.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheDeviceLanguageSpeakersInAscendingOrder() throws Exception {
        StandIn.session("demo-token-1", 1);
        SpeakersActivity activity = open();
        // Taken right after opening, before the list or an alert can become the latest dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        LinearLayout ll = activity.findViewById(R.id.ll);
        // Rows and images arrive on separate requests, so it waits for four rows and for the third
        // row's image.
        StandIn.waitFor(() -> ll.getChildCount() == 4
                && ((ImageView) ll.getChildAt(2).findViewById(R.id.image)).getDrawable() != null);

        assertEquals(Arrays.asList("Peter Brown", "Ms. Jane Doe", "Dr. Laura Smith", "Ana"), names(ll));
        View peter = ll.getChildAt(0);
        // Peter Brown has no company and no image: the company stays GONE, the image is hidden and
        // the initial B is shown.
        assertEquals(View.GONE, peter.findViewById(R.id.company).getVisibility());
        assertEquals(View.GONE, peter.findViewById(R.id.image).getVisibility());
        assertEquals("B", ((TextView) peter.findViewById(R.id.initial)).getText().toString());
        assertEquals("D", ((TextView) ll.getChildAt(1).findViewById(R.id.initial)).getText().toString());
        assertEquals("Acme Labs", ((TextView) ll.getChildAt(2).findViewById(R.id.company)).getText().toString());
        // The third row has an image, so its initial stays hidden.
        assertEquals(View.GONE, ll.getChildAt(2).findViewById(R.id.initial).getVisibility());
        // No last name: no initial, and the list still shows.
        assertEquals("", ((TextView) ll.getChildAt(3).findViewById(R.id.initial)).getText().toString());
        // Once the data arrived, the loading dialog is dismissed.
        assertFalse(loading.isShowing());
        Toolbar toolbar = activity.findViewById(R.id.toolbar_top);
        // 0xFFAA3300 is the opaque form of #AA3300, the colour set by StandIn.session.
        assertEquals(0xFFAA3300, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    /**
     * The fr qualifier makes the device language French, so the expected rows are the
     * default-language ones, still in order.
     */
    @Test
    @Config(qualifiers = "fr")
    public void fallsBackToTheDefaultLanguageStillInOrder() throws Exception {
        StandIn.session("demo-token-1", 1);
        LinearLayout ll = open().findViewById(R.id.ll);
        StandIn.waitFor(() -> ll.getChildCount() == 3);

        assertEquals(Arrays.asList("Sr. Juan Ruiz", "Dra. Lucía Martín", "Pedro Gómez"), names(ll));
    }

    @Test
    public void noSpeakersShowsTheEmptyLayoutWhoseArrowCloses() throws Exception {
        // Event 2 has no speakers, so the screen switches to its empty layout.
        StandIn.session("demo-token-1", 2);
        SpeakersActivity activity = open();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The empty layout replaces the content, so the list view leaves the hierarchy.
        StandIn.waitFor(() -> activity.findViewById(R.id.ll) == null);

        assertFalse(loading.isShowing());
        assertEquals("Speakers", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        // The arrow in the empty layout finishes the screen.
        activity.findViewById(R.id.flecha).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredSessionAsksForLoginAndOtherErrorsClose() throws Exception {
        // Each row holds the token, the event id and the expected alert text; an empty token with
        // event 0 matches a session that was never filled.
        String[][] cases = {
                {"", "0", "Your session has expired. Please log in again."},
                {"demo-token-1", "9", "The request failed. Please try again later."}};
        for (String[] error : cases) {
            StandIn.session(error[0], Integer.parseInt(error[1]));
            // Dialogs pile up across loop passes, so the count is taken before each opening.
            int shown = ShadowDialog.getShownDialogs().size();
            SpeakersActivity activity = open();
            // The loading dialog, then the alert.
            StandIn.waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2);

            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(error[2], ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            // The alert's only button finishes the activity.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StandIn.waitFor(activity::isFinishing);
        }
    }

    @Test
    public void withoutNetworkItSaysSoAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check fail, so the toast and finish happen
        // during setup and no waitFor is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        SpeakersActivity activity = open();

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
