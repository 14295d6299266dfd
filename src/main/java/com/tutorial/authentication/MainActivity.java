/*
 * Builds the launcher screen: the category grid gets its thumbnails from ImageAdapter, a tap on
 * the search button starts SearchActivity, and an AddFragment goes into the flAdd container only
 * on a fresh start, never on a restored one.
 */
package com.tutorial.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.dralevik.drivelinkstream.R;
import com.tutorial.authentication.adapter.ImageAdapter;
import com.tutorial.authentication.fragment.AddFragment;

/**
 * The launcher: the category thumbnails, the add form, and a way to the search screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        GridView gvCategories = findViewById(R.id.gvCategories);
        gvCategories.setAdapter(new ImageAdapter(MainActivity.this));

        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.this is needed because inside the anonymous listener a plain this
                // is the OnClickListener, not a Context.
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });

        // A restored activity already holds the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flAdd, AddFragment.newInstance(0))
                    .commit();
        }
    }
}
