/*
 * Fragment with a form that saves a Drive link record with a name, a link, a size text and a
 * category. On Save, every field must be non-empty, the link must start with the Drive prefix and
 * the size must mention KB, MB or GB. checkExist then queries LinkRecords by the "link" field. It
 * either pushes a new record through addRecord or overwrites the matching one through
 * updateRecord. Both paths stamp the stored user id and email, ANDROID_ID, the date and the month,
 * then clear the form. A banner ad in the layout hides itself on failure or close.
 */
package com.tutorial.authentication.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.tutorial.authentication.common.UsefullData;
import com.tutorial.authentication.common.Validation;
import com.tutorial.authentication.model.LinkRecord;
import com.tutorial.authentication.utils.SharedPrefManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AddFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the int that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";

    private int mParam1;

    private OnFragmentInteractionListener mListener;

    /**
     * Source of the user id and email stamped on every saved record.
     */
    public SharedPrefManager sharedPrefManager;
    private UsefullData usefullData;
    private Validation validation;

    private EditText etName;
    private EditText etDriveLink;
    private EditText etFileSize;
    private Spinner spCategories;
    private Button btnSave;


    /**
     * mDatabase is set in addRecord and mDatabaseUpdate in updateRecord; both point at the
     * LinkRecords node.
     */
    DatabaseReference mDatabase, mDatabaseUpdate;

    public AddFragment() {

    }

    /**
     * The value goes through arguments so it survives re-creation, which uses the no-argument
     * constructor.
     */
    public static AddFragment newInstance(int param1) {
        AddFragment fragment = new AddFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_add, container, false);

        // Helpers take the host Activity as their Context, which is available once the fragment is
        // attached.
        sharedPrefManager = new SharedPrefManager(getActivity());
        usefullData = new UsefullData(getActivity());
        validation = new Validation(getActivity());

        etName = v.findViewById(R.id.etName);
        etDriveLink = v.findViewById(R.id.etDriveLink);
        etFileSize = v.findViewById(R.id.etFileSize);
        spCategories = v.findViewById(R.id.spCategories);
        btnSave = v.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid already shows a toast for the first empty field, so nothing more is
                // shown when it fails.
                if (isValid()) {


                    // The prefix test is case-sensitive and uses the untrimmed text, so a leading
                    // space makes it fail.
                    if (etDriveLink.getText().toString().startsWith("https://drive.google.com/")) {

                        // Units may appear anywhere and in any case, e.g. "12 mb" passes the MB
                        // branch; all three branches end in the same checkExist call.
                        if (etFileSize.getText().toString().toLowerCase().contains("KB".toLowerCase())) {
                            checkExist();


                        } else {

                            if (etFileSize.getText().toString().toLowerCase().contains("MB".toLowerCase())) {
                                checkExist();
                            } else {

                                if (etFileSize.getText().toString().toLowerCase().contains("GB".toLowerCase())) {
                                    checkExist();
                                } else {

                                    Toast.makeText(getActivity(), "Fill Correct File Size (With KB/MB/GB)", Toast.LENGTH_LONG).show();

                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Fill Correct Drive Link", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        admob(v);

        return v;
    }

    /**
     * Forwards to the host listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for passing interactions in this fragment to its host.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    private boolean isValid() {
        // Fields are checked as name, link, size, stopping at the first empty one, so at most one
        // toast appears.
        if (validation.checkEmpty(etName, "File Name")) {
            return false;
        }
        if (validation.checkEmpty(etDriveLink, "Drive Link")) {
            return false;
        }
        if (validation.checkEmpty(etFileSize, "File Size")) {
            return false;
        }
        return true;
    }


    /**
     * Reached only when checkExist finds no record with this link.
     */
    private void addRecord() {

        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);
        // The date is stored as day-month-year with 24-hour time, and the month separately as its
        // short name in the default locale.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String strDate = dateFormat.format(date);

        DateFormat monthFormat = new SimpleDateFormat("MMM");
        String month = monthFormat.format(date);

        String peopleId = sharedPrefManager.getUserId();
        String email = sharedPrefManager.getUserEmail();
        // ANDROID_ID is stored as is, while UsefullData.deviceId hashes it.
        String deviceId = Settings.Secure.getString(etName.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        String name = etName.getText().toString();
        // The link is trimmed so it matches the trimmed text checkExist queried with, and the size
        // is upper-cased, so "12 mb" becomes "12 MB".
        String driveLink = etDriveLink.getText().toString().trim();
        String fileSize = etFileSize.getText().toString().toUpperCase();
        String category = spCategories.getSelectedItem().toString();

        // capitalize needs at least one character, which isValid ensures by rejecting blank input.
        name = capitalize(name);

        mDatabase = FirebaseDatabase.getInstance().getReference("LinkRecords");
        // push() makes a unique, time-ordered key on the device, so the new child needs no extra
        // round trip.
        String key = mDatabase.push().getKey();

        LinkRecord linkRecord = new LinkRecord(peopleId, email, deviceId, name, driveLink, fileSize, category, strDate, month);
        mDatabase.child(key).setValue(linkRecord);
        // The toast appears as soon as setValue is issued, without waiting for the write to
        // finish.
        Toast.makeText(etName.getContext(), "Link Added Successfully", Toast.LENGTH_SHORT).show();

        // Clears the text fields and moves the spinner back to its first entry, ready for the next
        // link.
        etName.setText("");
        etDriveLink.setText("");
        etFileSize.setText("");
        spCategories.setSelection(0);
    }

    private String capitalize(String capString) {
        // Upper-cases only the first character, e.g. "report.pdf" becomes "Report.pdf"; the rest
        // stays as typed.
        return Character.toUpperCase(capString.charAt(0)) + capString.substring(1);
    }


    private void checkExist() {


        DatabaseReference query = FirebaseDatabase.getInstance().getReference("LinkRecords");

        // Matches the "link" child exactly against the trimmed link text. A single-value listener
        // reads once and detaches, so later database changes do not trigger another add or update.
        query.orderByChild("link").equalTo(etDriveLink.getText().toString().trim()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Add a new record if no record has this link, otherwise update it
                if (dataSnapshot.getValue() == null) {
                    Log.e("Record", " ==== does not Exist");
                    addRecord();

                } else {
                    updateRecord();

                    Log.e("Record", " ==== Exist");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Record", " ==== NOooo");
                // On a failed read nothing is written, and the form keeps its values for another
                // try.
                Toast.makeText(etName.getContext(), "Link not saved, try again.", Toast.LENGTH_LONG).show();

            }
        });


    }

    private void updateRecord() {


        mDatabaseUpdate = FirebaseDatabase.getInstance().getReference("LinkRecords");

        // Runs the same link query a second time, and all form fields are read again when the
        // result arrives.
        Query linkQuery = mDatabaseUpdate.orderByChild("link").equalTo(etDriveLink.getText().toString().trim());

        linkQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                // Takes only the first match, so other records with the same link stay unchanged.
                // next() needs at least one child and throws NoSuchElementException if the record
                // vanished after checkExist saw it.
                String key = dataSnapshot.getChildren().iterator().next().getKey();

                Map<String, Object> record = new HashMap<>();

                Date date = Calendar.getInstance().getTime();
                System.out.println("Current time => " + date);
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                String strDate = dateFormat.format(date);

                DateFormat monthFormat = new SimpleDateFormat("MMM");
                String month = monthFormat.format(date);

                String peopleId = sharedPrefManager.getUserId();
                String email = sharedPrefManager.getUserEmail();
                String deviceId = Settings.Secure.getString(etName.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                // Same first-letter capitalization as capitalize.
                String name = etName.getText().toString().substring(0, 1).toUpperCase() + etName.getText().toString().substring(1);
                String driveLink = etDriveLink.getText().toString().trim();
                String fileSize = etFileSize.getText().toString().toUpperCase();
                String category = spCategories.getSelectedItem().toString();


                // These keys are the stored field names; "link" must match the field that both
                // queries order by.
                record.put("uid", peopleId);
                record.put("email", email);
                record.put("device_id", deviceId);
                record.put("name", name);
                record.put("link", driveLink);
                record.put("size", fileSize);
                record.put("category", category);
                record.put("date", strDate);
                record.put("month", month);

                // updateChildren writes only the listed fields, keeping the record's key and any
                // other fields it has.
                mDatabaseUpdate.child(key).updateChildren(record);

                Toast.makeText(etName.getContext(), "Link Added Successfully", Toast.LENGTH_SHORT).show();

                etName.setText("");
                etDriveLink.setText("");
                etFileSize.setText("");
                spCategories.setSelection(0);
            }

            // A failed read here writes nothing and shows no message.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


    /**
     * Sets up the banner in this layout; its listener hides the view when loading fails or the ad
     * closes, so no empty space remains.
     */
    private void admob(View v) {


        final AdView mAdView = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);

                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                mAdView.setVisibility(View.GONE);

                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        // The request goes out only after the listener is set, so even an early failure reaches
        // onAdFailedToLoad.
        mAdView.loadAd(adRequest);

    }




}
