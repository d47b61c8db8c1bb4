/*
 * Robolectric test of WheelDialogs' two- and three-wheel pickers when a chosen entry has no
 * children: it sets the first wheel, taps the title-bar button that confirms, and collects each
 * confirmed result. Results are the wheel values joined with "-", so an empty lower wheel shows as
 * an empty part after its dash.
 */
package com.common.widget.dialog.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.common.R;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WheelDialogsTest {
    private final List<String> results = new ArrayList<String>();

    /** An entry with nothing under it shows one empty row, and confirming it gives an empty part. */
    @Test
    public void entriesWithNothingUnderThemConfirmAsEmptyParts() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // 澳门 has no cities entry, and 香港's only city 九龙 has no districts entry.
        String[] provinces = {"广东省", "香港", "澳门"};
        Map<String, String[]> cities = new HashMap<String, String[]>();
        cities.put("广东省", new String[]{"深圳市"});
        cities.put("香港", new String[]{"九龙"});
        Map<String, String[]> districts = new HashMap<String, String[]>();
        districts.put("深圳市", new String[]{"南山区"});

        // Index 2 is 澳门: two wheels give "澳门-", three give "澳门--".
        confirm(WheelDialogs.showTwoWheelDialog(activity, provinces, cities, "", 5, results::add), 2);
        confirm(WheelDialogs.showThreeWheelDialog(activity, provinces, cities, districts, "", 5, results::add), 2);
        // Index 1 is 香港: its city is found but its district part is empty.
        confirm(WheelDialogs.showThreeWheelDialog(activity, provinces, cities, districts, "", 5, results::add), 1);
        String[] fromMacau = {"澳门", "香港"};
        // Here the childless entry is already first when the dialog opens, so selecting index 0
        // does not change the wheel; the empty parts must come from the initial fill.
        confirm(WheelDialogs.showTwoWheelDialog(activity, fromMacau, cities, "", 5, results::add), 0);
        confirm(WheelDialogs.showThreeWheelDialog(activity, fromMacau, cities, districts, "", 5, results::add), 0);
        assertEquals(Arrays.asList("澳门-", "澳门--", "香港-九龙-", "澳门-", "澳门--"), results);
    }

    private static void confirm(Dialog dialog, int first) {
        ((AbstractWheel) dialog.findViewById(R.id.wheel_one)).setCurrentItem(first);
        // This title-bar view confirms the current wheel selection.
        dialog.findViewById(R.id.wvtitlerighttv).performClick();
    }
}
