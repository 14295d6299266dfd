/*
 * Starts the app the way the launcher does and checks the main screen. The category grid must give
 * eight thumbnails, each a square bitmap half the screen wide. The add form must be present and
 * the ad banner hidden. The search button must start SearchActivity.
 */
package com.tutorial.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.dralevik.drivelinkstream.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void launcherShowsThumbnailsAddFormAndOpensSearch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checking the launch component first makes the test fail if the launcher entry stops
        // pointing at MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        GridView grid = activity.findViewById(R.id.gvCategories);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(8, adapter.getCount());
        // Expected thumbnail side, with integer division: a 641-pixel-wide display gives 320.
        int half = activity.getResources().getDisplayMetrics().widthPixels / 2;
        ImageView[] images = new ImageView[8];
        for (int i = 0; i < 8; i++) {
            // A null convertView makes the adapter build a fresh view for each position.
            images[i] = (ImageView) adapter.getView(i, null, grid);
        }
        // Thumbnails may arrive later, so the main looper advances in 100 ms steps. It does this
        // at most 100 times, about 10 s of looper time, and stops as soon as every image holds a
        // BitmapDrawable.
        for (int i = 0; i < 100 && !allLoaded(images); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        for (ImageView image : images) {
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            assertEquals(half, bitmap.getWidth());
            assertEquals(half, bitmap.getHeight());
        }

        assertNotNull(activity.findViewById(R.id.etDriveLink));
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean allLoaded(ImageView[] images) {
        for (ImageView image : images) {
            // A null drawable, or any drawable that is not a BitmapDrawable, counts as not loaded
            // yet.
            if (!(image.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return true;
    }
}
