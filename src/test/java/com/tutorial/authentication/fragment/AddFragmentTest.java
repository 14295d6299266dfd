/*
 * Fills and submits the add form that MainActivity hosts, then checks what lands under
 * LinkRecords. setUp clears the database, starts the activity, and stores user u1, its email and
 * ANDROID_ID device-1, which a saved record must carry. The tests cover how the fields are
 * normalised, how a repeated link overwrites its record in place, how a save completes after the
 * activity is destroyed before the looper runs, and which messages refuse bad input.
 */
package com.tutorial.authentication.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.dralevik.drivelinkstream.R;
import com.google.firebase.database.DataSnapshot;
import com.tutorial.authentication.Database;
import com.tutorial.authentication.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class AddFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        Database.clear();
        start();
    }

    /**
     * Kept apart from setUp so a test can start a second activity after destroying the first. The
     * preferences and ANDROID_ID are set after setup(), before any form is submitted.
     */
    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
                .putString("user_id", "u1").putString("user_email", "u1@example.com").commit();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @Test
    public void newLinkIsStoredAndFormIsReset() throws Exception {
        // The input has a lower-case name, a link with a trailing space, a lower-case unit and
        // spinner position 3.
        save("movie pack", "https://drive.google.com/file/d/1 ", "700 mb", 3);

        DataSnapshot record = only(Database.read("LinkRecords"));
        // The name gets a capital first letter, the link is trimmed, the unit is upper-cased, and
        // position 3 maps to Movies.
        assertEquals("Movie pack", record.child("name").getValue());
        assertEquals("https://drive.google.com/file/d/1", record.child("link").getValue());
        assertEquals("700 MB", record.child("size").getValue());
        assertEquals("Movies", record.child("category").getValue());
        assertEquals("u1", record.child("uid").getValue());
        assertEquals("u1@example.com", record.child("email").getValue());
        assertEquals("device-1", record.child("device_id").getValue());
        String date = (String) record.child("date").getValue();
        // date is stored as dd-MM-yyyy HH:mm. month is the short month name of that same moment in
        // the default locale.
        assertTrue(date.matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        assertEquals(new SimpleDateFormat("MMM").format(new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(date)),
                record.child("month").getValue());

        assertEquals("Link Added Successfully", ShadowToast.getTextOfLatestToast());
        // After a save, the three text fields are empty and the spinner is back at position 0.
        assertEquals("", text(R.id.etName) + text(R.id.etDriveLink) + text(R.id.etFileSize));
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spCategories)).getSelectedItemPosition());
    }

    @Test
    public void sameLinkUpdatesItsRecord() {
        save("first", "https://drive.google.com/file/d/2", "1 GB", 1);
        String key = only(Database.read("LinkRecords")).getKey();

        // Same link, new name and size: the record under the first key is overwritten, and no
        // second one is pushed. Position 2 maps to Documents.
        save("second", "https://drive.google.com/file/d/2", "2 kb", 2);

        DataSnapshot record = only(Database.read("LinkRecords"));
        assertEquals(key, record.getKey());
        assertEquals("Second", record.child("name").getValue());
        assertEquals("2 KB", record.child("size").getValue());
        assertEquals("Documents", record.child("category").getValue());
    }

    @Test
    public void saveCompletesWhenTheUserLeavesBeforeTheReply() {
        fill("first", "https://drive.google.com/file/d/5", "1 GB", 1);
        // The looper runs only after the activity is destroyed, so the save must finish without
        // its screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh activity saves the same link again, and the single record must then hold the
        // second name.
        start();
        fill("second", "https://drive.google.com/file/d/5", "2 GB", 1);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        DataSnapshot record = only(Database.read("LinkRecords"));
        assertEquals("Second", record.child("name").getValue());
        assertEquals("device-1", record.child("device_id").getValue());
        assertEquals("Link Added Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invalidInputIsRefusedWithItsMessage() {
        // Each bad input in turn: an empty link, a link of another form, and a size without a KB,
        // MB or GB unit. None of them may write anything.
        save("name", "", "1 MB", 0);
        assertEquals("Drive Link should not be empty", ShadowToast.getTextOfLatestToast());
        save("name", "http://example.com/x", "1 MB", 0);
        assertEquals("Fill Correct Drive Link", ShadowToast.getTextOfLatestToast());
        save("name", "https://drive.google.com/file/d/3", "1000", 0);
        assertEquals("Fill Correct File Size (With KB/MB/GB)", ShadowToast.getTextOfLatestToast());
        // A null value means LinkRecords has no children at all.
        assertNull(Database.read("LinkRecords").getValue());
    }

    private void save(String name, String link, String size, int category) {
        fill(name, link, size, category);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses save without running the looper, so each caller chooses when the database work
     * completes.
     */
    private void fill(String name, String link, String size, int category) {
        ((EditText) activity.findViewById(R.id.etName)).setText(name);
        ((EditText) activity.findViewById(R.id.etDriveLink)).setText(link);
        ((EditText) activity.findViewById(R.id.etFileSize)).setText(size);
        ((Spinner) activity.findViewById(R.id.spCategories)).setSelection(category);
        activity.findViewById(R.id.btnSave).performClick();
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the node has exactly one child: next throws when there is none, and the assert
     * catches a second.
     */
    private static DataSnapshot only(DataSnapshot node) {
        Iterator<DataSnapshot> children = node.getChildren().iterator();
        DataSnapshot child = children.next();
        assertFalse(children.hasNext());
        return child;
    }
}
