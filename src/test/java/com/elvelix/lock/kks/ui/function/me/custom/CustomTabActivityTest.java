/*
 * Opens the customer-service tab screen fresh before each test and drives its two pages. The first
 * is the FAQ list built from custom_service_titles: a tapped row opens a detail screen showing the
 * entry at the same index of custom_service_details. The second is the feedback page, with picture
 * picking, a character counter and a submit button. No API rule is used. A good submit is judged
 * by its toast and the screen finishing; an empty one by no toast at all and the screen staying
 * open.
 */
package com.elvelix.lock.kks.ui.function.me.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.common.album.ui.SelectAlbumActivity;
import com.elvelix.lock.kks.R;
import com.elvelix.lock.kks.ui.function.me.CustomServiceDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Me's "客服反馈" row → CustomTabActivity (no extras): the FAQ tab and the feedback tab. */
@RunWith(RobolectricTestRunner.class)
public class CustomTabActivityTest {
    private CustomTabActivity screen;

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(CustomTabActivity.class).setup().get();
    }

    @Test
    public void aQuestionOpensItsAnswer() {
        String[] titles = screen.getResources().getStringArray(R.array.custom_service_titles);
        RecyclerView questions = screen.findViewById(R.id.recyclerView);
        // One list row per title in the array.
        assertEquals(titles.length, questions.getAdapter().getItemCount());

        // The second laid-out row maps to index 1 of both arrays checked on the detail screen.
        questions.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomServiceDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(CustomServiceDetailActivity.class, next).setup().get();
        assertEquals(titles[1], ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(screen.getResources().getStringArray(R.array.custom_service_details)[1],
                ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void feedbackWithTextAndPicturesIsTakenAndTheScreenCloses() {
        View page = feedbackTab();
        page.findViewById(R.id.iv_add).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // The picker is asked for at most four images.
        assertEquals(4, picker.getIntExtra(SelectAlbumActivity.MAX_IMAGE_EXTRA, 0));
        // Two paths returned under the seletedDataList key make the grid visible with two items.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("seletedDataList",
                new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"))));
        GridView images = page.findViewById(R.id.gv_images);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(2, images.getAdapter().getCount());

        ((EditText) page.findViewById(R.id.et_text_text)).setText("开锁很快");
        // The counter shows how many characters remain. The four typed characters leave 296, which
        // puts the limit at 300.
        assertEquals("296字", ((TextView) page.findViewById(R.id.tv_count)).getText().toString());
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyFeedbackDoesNothing() {
        feedbackTab().findViewById(R.id.btn_submit).performClick();
        // A null latest toast means nothing was shown at all, not even a warning.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(screen.isFinishing());
    }

    private View feedbackTab() {
        ((ViewPager) screen.findViewById(R.id.viewPage)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Moving the pager to index 1 and idling attaches the feedback fragment, which is read as
        // the second fragment in the manager's list.
        return screen.getSupportFragmentManager().getFragments().get(1).getView();
    }
}
