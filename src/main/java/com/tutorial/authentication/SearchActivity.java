/*
 * Searches link records held in the Firebase Realtime Database and lets the user open or report
 * one. Pressing Enter reads every child of "LinkRecords" once and keeps those whose name contains
 * the typed text, ignoring case. The matches are sorted newest first and shown through a
 * LinksAdapter. That adapter wraps arrayList itself, so row positions index that list directly.
 * Tapping a row counts the "ReportLink" entries for that record, then either refuses the link or
 * opens a dialog to view it with an ACTION_VIEW intent or to push a new report; a banner ad is
 * loaded once at creation.
 */
package com.tutorial.authentication;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralevik.drivelinkstream.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tutorial.authentication.adapter.LinksAdapter;
import com.tutorial.authentication.common.UsefullData;
import com.tutorial.authentication.model.LinkRecord;
import com.tutorial.authentication.model.ReportLink;
import com.tutorial.authentication.utils.SharedPrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class SearchActivity extends BaseActivity {

    private TextView tvBack;
    private EditText etSearch;
    private ListView lvSearch;
    private Button btnSave;
    /**
     * Search results in display order. The same list instance is handed to each LinksAdapter, so
     * clearing or sorting it changes what the list shows and what a tapped position refers to.
     */
    private ArrayList<LinkRecord> arrayList = new ArrayList<>();
    /**
     * Reports fetched for the last tapped record; only its size is read, to decide whether the
     * dialog opens.
     */
    private ArrayList<ReportLink> arrayListReportLink = new ArrayList<>();
    private UsefullData usefullData;
    /**
     * Supplies the current user id written into each report.
     */
    public SharedPrefManager sharedPrefManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        usefullData = new UsefullData(SearchActivity.this);
        sharedPrefManager = new SharedPrefManager(SearchActivity.this);

        tvBack = findViewById(R.id.tvBack);
        etSearch = findViewById(R.id.etSearch);
        etSearch.setHint("\uD83D\uDD0D");
        lvSearch = findViewById(R.id.lvSearch);
        btnSave = findViewById(R.id.btnSave);

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter or D-pad centre triggers a search, so one press runs
                // one query rather than one on down and another on up; other keys return false so
                // ordinary typing still reaches the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))) {


                    String search = etSearch.getText().toString();
                    // Empty text runs no query, but the key is still consumed by the return below.
                    if (search.length() != 0) {
                        hideKeyboardFrom(SearchActivity.this, lvSearch);
                        getAllLinks(search);
                    }

                    return true;
                }
                return false;
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is used as an index into arrayList, which the adapter renders in
                // the same order.
                LinkRecord linkRecord = arrayList.get(position);
                getReportedLinks(linkRecord);
            }
        });

        admob();
    }


    /**
     * Filtering happens on the client after the whole "LinkRecords" node is read. The match is a
     * case-insensitive substring test on name, so "mov" matches "Movie Pack".
     */
    private void getAllLinks( final String search) {

        // The progress is dismissed in both callbacks below, whether the read succeeds or is
        // cancelled.
        usefullData.showProgress("Please Wait", "Loading...");
        // Cleared before the asynchronous read so results from an earlier search don't mix in; the
        // list shown over it is told at once.
        arrayList.clear();
        if (lvSearch.getAdapter() != null) {
            ((LinksAdapter) lvSearch.getAdapter()).notifyDataSetChanged();
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference("LinkRecords");

        // A single read: later changes in the database don't refresh these results.
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                LinkRecord linkRecord ;
                usefullData.dismissProgress();
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {

                    // Concatenating with "" turns a missing child into the text "null" rather than
                    // a null reference; every field below is read the same way.
                    String name = "" + childDataSnapshot.child("name").getValue();

                    if (name.toLowerCase().contains(search.toLowerCase())) {
                         linkRecord = new LinkRecord();
                        linkRecord.linkId = childDataSnapshot.getKey();
                        linkRecord.uid = "" + childDataSnapshot.child("uid").getValue();
                        linkRecord.email = "" + childDataSnapshot.child("email").getValue();
                        linkRecord.name = "" + childDataSnapshot.child("name").getValue();
                        linkRecord.link = "" + childDataSnapshot.child("link").getValue();
                        linkRecord.size = "" + childDataSnapshot.child("size").getValue();
                        linkRecord.category = "" + childDataSnapshot.child("category").getValue();
                        linkRecord.device_id = "" + childDataSnapshot.child("device_id").getValue();
                        linkRecord.date = "" + childDataSnapshot.child("date").getValue();
                        linkRecord.month = "" + childDataSnapshot.child("month").getValue();
                        // A date that doesn't fit the pattern, including a missing one read as
                        // "null", throws here and leaves myDate null, so the record is still
                        // listed but sorts after dated ones.
                        try {
                            linkRecord.myDate = toDate(linkRecord.date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Log.e("abc", " ============childDataSnapshot.getKey()============" + childDataSnapshot.getKey());

                        arrayList.add(linkRecord);
                    }

                }
                // Compares other to one, so the newest date comes first, and records without a date
                // go last. Any other failure inside the comparison is rethrown as
                // IllegalArgumentException.
                Collections.sort(arrayList, new Comparator<LinkRecord>() {

                            @Override
                            public int compare(LinkRecord one, LinkRecord other) {

                                try {
                                    if (one.myDate == null || other.myDate == null) {
                                        // One side undated: Boolean.compare(true, false) is 1, so
                                        // the undated record goes after the dated one; both
                                        // undated gives 0 and keeps their relative order.
                                        return Boolean.compare(one.myDate == null, other.myDate == null);
                                    }
                                    // Arguments reversed: when one is earlier than other this is
                                    // positive, so one is placed after other.
                                    return (other.myDate).compareTo(one.myDate);

                                } catch (Exception e) {
                                    throw new IllegalArgumentException(e);
                                }
                            }
                        });

                // No match leaves the previous adapter in place; it shows an empty list because
                // arrayList was cleared before the read.
                if (arrayList.size() == 0){
                    Toast.makeText(SearchActivity.this, "Nothing found... ", Toast.LENGTH_LONG).show();
                }
                else {
                    // A new adapter is built for each non-empty search, always over the same
                    // arrayList instance.
                    LinksAdapter linksAdapter = new LinksAdapter(SearchActivity.this, arrayList);
                    lvSearch.setAdapter(linksAdapter);
                    linksAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled read the list stays cleared and no message is shown.
                usefullData.dismissProgress();
            }
        });

    }
    /**
     * Parses two-digit day, month, four-digit year and 24-hour time, separated as in the pattern.
     * The fixed English locale keeps parsing independent of the device's locale, and a new
     * formatter is made on every call.
     */
    private Date toDate(String dateString) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
        return format.parse(dateString);
    }

    /**
     * Counts the reports whose lid equals this record's linkId and opens the dialog only when that
     * count is under the threshold below.
     */
    private void  getReportedLinks(final LinkRecord linkRecord) {

        // Cleared before the query and again in its reply, so counts don't accumulate across taps.
        arrayListReportLink.clear();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference("ReportLink");

        // orderByChild with equalTo returns only entries whose "lid" child equals linkId, the
        // record's database key taken in getAllLinks.
        Query query = myRef.orderByChild("lid").equalTo(linkRecord.linkId);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ReportLink reportLink;
                arrayListReportLink.clear();
                for (DataSnapshot childDataSnapshot : dataSnapshot.getChildren()) {


                    reportLink = new ReportLink();
                    reportLink.uid = "" + childDataSnapshot.child("uid").getValue();
                    reportLink.lid = "" + childDataSnapshot.child("lid").getValue();
                    reportLink.name = "" + childDataSnapshot.child("name").getValue();
                    reportLink.link = "" + childDataSnapshot.child("link").getValue();
                    reportLink.category = "" + childDataSnapshot.child("category").getValue();

                    Log.e("abc", " ============childDataSnapshot.getKey()============" + childDataSnapshot.getKey());

                    arrayListReportLink.add(reportLink);
                }
                 // Links with ten or more reports are treated as spam
                 if (arrayListReportLink.size() >= 10){
                     Toast.makeText(SearchActivity.this, "Link has been Spam, not available.", Toast.LENGTH_SHORT).show();
                 }
                 else {
                     linkAlert(linkRecord);
                 }
            }

            // If the read fails, no dialog opens and a message says so.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(SearchActivity.this, "Could not load the link, try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A new dialog is built on each call, showing the record's name and size. Opening dismisses it
     * before launching the link; reporting writes the report and then dismisses it.
     */
    private void linkAlert(final LinkRecord linkRecord) {

        final Dialog dialog = new Dialog(SearchActivity.this);
        dialog.setContentView(R.layout.link_alert);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvSize = dialog.findViewById(R.id.tvSize);
        Button btnOpen = dialog.findViewById(R.id.btnOpen);
        Button btnReport = dialog.findViewById(R.id.btnReport);

                tvTitle.setText(linkRecord.name);
                tvSize.setText(linkRecord.size);

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The link is trimmed before parsing so surrounding whitespace doesn't become part
                // of the URI. If no installed app handles the URI, startActivity throws and the
                // toast below is shown instead.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkRecord.link.trim()));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SearchActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportLink(linkRecord);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Writes one report under a key from push(), which is unique and time-ordered. Repeated
     * reports of the same link therefore add separate entries, and all of them count toward the
     * threshold in getReportedLinks.
     */
    private void reportLink(LinkRecord linkRecord) {

        String uid = sharedPrefManager.getUserId();
        sharedPrefManager.getUserEmail();

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reportRef = database.getReference("ReportLink");
        String reportId = reportRef.push().getKey();

        ReportLink report = new ReportLink();
        report.uid = uid;
        report.lid = linkRecord.linkId;
        report.link = linkRecord.link;
        report.name = linkRecord.name;
        report.category = linkRecord.category;


        // The success toast is shown as soon as setValue is issued, not from a completion
        // callback.
        reportRef.child(reportId).setValue(report);
        Toast.makeText(SearchActivity.this,"Link Reported Successfully",Toast.LENGTH_SHORT).show();
    }
    /**
     * Listeners are attached before loadAd so every load outcome reaches them. On close or load
     * failure the banner is set to GONE so it takes no layout space, and the failure toast
     * includes the error code.
     */
    private void admob() {
        final AdView mAdView = findViewById(R.id.adView);

        // Create an ad request; the test device gets test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mAdView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        "Ad is closed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getApplicationContext(),
                        "Ad left application!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
            }
        });

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }
    /**
     * Hides the soft keyboard for the window the given view belongs to; any view attached to that
     * window works, here the result list.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
