/*
 * Robolectric test for ConfirmDialog's two buttons: it calls init, sets the message and both
 * listeners, shows the dialog, then taps confirm and cancel in turn and records which listener
 * each tap reached.
 */
package com.common.widget.dialog.loadingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void confirmAndCancelReachTheirListeners() {
        final List<String> clicks = new ArrayList<String>();
        ConfirmDialog dialog = new ConfirmDialog(Robolectric.setupActivity(Activity.class));
        dialog.init();
        dialog.setMessage("蓝牙未打开，是否打开蓝牙？");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("confirm");
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("cancel");
            }
        });
        dialog.show();

        dialog.findViewById(R.id.dialog_confirm).performClick();
        // A confirm listener decides when the dialog closes.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // Cancel both reaches its listener and dismisses the dialog.
        assertFalse(dialog.isShowing());
        // Each listener ran exactly once, in tap order.
        assertEquals(2, clicks.size());
        assertEquals("confirm", clicks.get(0));
        assertEquals("cancel", clicks.get(1));
    }
}
