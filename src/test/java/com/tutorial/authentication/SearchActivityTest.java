/*
 * Drives SearchActivity over the database. setUp stores three link records, opens the screen and
 * saves user id u7. Each test then types a query, presses Enter and runs the main looper before
 * checking the list, the detail dialog and the toasts. The tests cover case-insensitive matches
 * listed newest first, records that lack fields, opening or refusing a link by its report count,
 * and storing a report.
 */
package com.tutorial.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralevik.drivelinkstream.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tutorial.authentication.model.LinkRecord;
import com.tutorial.authentication.model.ReportLink;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity activity;
    private String movieKey;

    @Before
    public void setUp() {
        Database.clear();
        // movieKey keeps the first record's push key so reports can point at it. The link keeps
        // its leading and trailing spaces, and the list shows it as stored.
        movieKey = store("Movies HD", " https://drive.google.com/m ", "02-03-2024 10:00");
        // The dates read dd-MM-yyyy HH:mm, so 02-03-2024 is newer than 01-02-2023, which the
        // expected row order depends on. Music pack matches no movie query.
        store("old movies", "https://drive.google.com/o", "01-02-2023 09:00");
        store("Music pack", "https://drive.google.com/u", "05-05-2025 12:00");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Stored after setup; reportIsStored expects this u7 on the saved report.
        activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("user_id", "u7").commit();
        // Idling runs posted work, including the ad view's failure callback that the first test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchListsMatchesNewestFirst() {
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // Error code 2 is the network error the ad view reports for every load.
        assertTrue(ShadowToast.showedToast("Ad failed to load! error code: 2"));

        // An empty query must start no search, so no progress dialog exists.
        search("");
        assertNull(ShadowDialog.getLatestDialog());

        // Upper-case MOVIE still matches both movie records. The progress dialog stays up until
        // the looper delivers the read.
        search("MOVIE");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView list = activity.findViewById(R.id.lvSearch);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Movies HD", row(list, 0, R.id.tvName));
        assertEquals(" https://drive.google.com/m ", row(list, 0, R.id.tvLink));
        // Row 0 is the 2024 record and row 1 the 2023 one, newest first; Music pack is not listed.
        assertEquals("old movies", row(list, 1, R.id.tvName));

        search("nothing like it");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nothing found... ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());

        activity.findViewById(R.id.tvBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordsWithoutNameOrDateDoNotBreakTheSearch() {
        // A record with only a link, no name or date, must be skipped without breaking the search.
        FirebaseDatabase.getInstance().getReference("LinkRecords").push().child("link").setValue("https://drive.google.com/n");
        // Its date cannot be parsed, yet the record still matches and comes last, at row 2.
        store("Movie without date", "https://drive.google.com/d", "soon");

        search("movie");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lvSearch);
        // Three rows: the two movies from setUp plus the undated one; the nameless record is not
        // among them.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Movies HD", row(list, 0, R.id.tvName));
        assertEquals("Movie without date", row(list, 2, R.id.tvName));
    }

    @Test
    public void tapOpensLinkUnlessReportedTenTimes() {
        Dialog dialog = tapFirstMovie();
        assertEquals("Movies HD", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("1 GB", ((TextView) dialog.findViewById(R.id.tvSize)).getText().toString());
        dialog.findViewById(R.id.btnOpen).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent's data is the stored link with its surrounding spaces trimmed.
        assertEquals("https://drive.google.com/m", view.getDataString());

        // With checkActivities on, starting an intent that no activity resolves fails, so the
        // screen must answer with its own toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapFirstMovie().findViewById(R.id.btnOpen).performClick();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());

        // Ten reports point at movieKey. With that many, the tap gives a progress dialog and the
        // spam toast instead of the details.
        for (int i = 0; i < 10; i++) {
            ReportLink report = new ReportLink();
            report.lid = movieKey;
            FirebaseDatabase.getInstance().getReference("ReportLink").push().setValue(report);
        }
        assertTrue(tapFirstMovie() instanceof ProgressDialog);
        assertEquals("Link has been Spam, not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportIsStored() {
        tapFirstMovie().findViewById(R.id.btnReport).performClick();
        assertEquals("Link Reported Successfully", ShadowToast.getTextOfLatestToast());

        // The first child of ReportLink is the report the tap just made; it copies the tapped
        // record's fields plus the stored user id.
        DataSnapshot report = Database.read("ReportLink").getChildren().iterator().next();
        assertEquals("u7", report.child("uid").getValue());
        assertEquals(movieKey, report.child("lid").getValue());
        assertEquals(" https://drive.google.com/m ", report.child("link").getValue());
        assertEquals("Movies HD", report.child("name").getValue());
        assertEquals("Movies", report.child("category").getValue());
    }

    /**
     * Searches for movie, taps row 0 (Movies HD, the newest) and, after the looper has run,
     * returns the dialog the tap opened.
     */
    private Dialog tapFirstMovie() {
        search("movie");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lvSearch);
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void search(String text) {
        EditText etSearch = activity.findViewById(R.id.etSearch);
        etSearch.setText(text);
        etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Writes one record under a new push key with fixed user, device, size 1 GB and category
     * Movies, and returns that key.
     */
    private static String store(String name, String link, String date) {
        DatabaseReference record = FirebaseDatabase.getInstance().getReference("LinkRecords").push();
        record.setValue(new LinkRecord("u1", "u1@example.com", "d1", name, link, "1 GB", "Movies", date, "Jan"));
        return record.getKey();
    }
}
