/*
 * Holds static helpers shared by the screen tests. open checks that an activity's latest start
 * went to the expected class and builds that class with the same intent. The other helpers cast
 * the view found by id so they can read or type its text.
 */
package com.elvelix.lock.kks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

/** What the screen tests read from and type into the screens. */
public class ScreenHelpers {
    /** The screen that from started last, opened with the intent it was given. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Reading the start consumes it, so a second call on the same activity sees the following
        // start, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The check fails first if the activity started something else, before any activity is
        // built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's rows without its footer. */
    public static int rows(ListView list) {
        // Header views are not subtracted: an adapter count of 11 with one footer gives 10.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }
}
