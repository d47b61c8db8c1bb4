/*
 * Checks that a code image written by QrCodeUtils, with a logo drawn into it, still decodes to its
 * text. The 400 by 400 image is saved in the app's code folder and read back from disk.
 * BitmapDecoder must then find it as a QR code and return nothing when asked for a barcode.
 */
package com.elvelix.lock.kks.ui.function.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.elvelix.lock.kks.ui.function.qrcode.decode.BitmapDecoder;
import com.elvelix.lock.kks.ui.function.qrcode.util.QrCodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QrCodeRoundTripTest {

    @Test
    public void codeDrawnWithLogoReadsBackAsQrCodeOnly() {
        Context context = RuntimeEnvironment.getApplication();
        String path = QrCodeUtils.getQrCodeDir(context) + File.separator + "qr_test.jpg";
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A solid red 40 by 40 logo is drawn into the code, and the code must still read
        // correctly.
        logo.eraseColor(Color.RED);

        QrCodeUtils.createQrCodeImage("Lockvendor_SN0001", 400, 400, logo, path);

        Bitmap image = BitmapFactory.decodeFile(path);
        assertEquals("Lockvendor_SN0001", new BitmapDecoder(10003).decodeQrCode(image));
        assertNull(new BitmapDecoder(10003).decodeBarcode(image));
    }
}
