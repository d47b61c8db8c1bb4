/*
 * Decodes a whole Bitmap with zxing. Both public methods copy the Bitmap's ARGB pixels into a
 * luminance source. They then pass it to the shared static decode, one with the QR-only list and
 * one with the one-dimensional list. DecodeThread calls the same static decode with a cropped
 * camera-frame source and the same lists, so both paths read codes with identical hints.
 */
package com.elvelix.lock.kks.ui.function.qrcode.decode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 用 zxing 识别一张图片里的二维码或条形码；识别不出时返回 null。
 */
public class BitmapDecoder {

    static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.singletonList(BarcodeFormat.QR_CODE);

    /**
     * Each list goes in as POSSIBLE_FORMATS, so decoding with one list never reports a code of the
     * other kind. Both lists are package-visible so that DecodeThread can choose between them.
     */
    static final Collection<BarcodeFormat> BARCODE_FORMATS = Arrays.asList(
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.ITF);

    /**
     * @param decodeMode 调用方的识别来源（10003：相册图片）；两种识别都读整张图，与它无关
     */
    public BitmapDecoder(int decodeMode) {
    }

    public String decodeQrCode(Bitmap bitmap) {
        return decode(luminance(bitmap), QR_CODE_FORMATS);
    }

    public String decodeBarcode(Bitmap bitmap) {
        return decode(luminance(bitmap), BARCODE_FORMATS);
    }

    /**
     * Reads every pixel into one int array, so memory grows with width times height. For example,
     * a 1080 x 1920 image needs 2,073,600 ints, about 8 MB.
     */
    private static LuminanceSource luminance(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }

    static String decode(LuminanceSource source, Collection<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // TRY_HARDER tells zxing to spend more time searching, favouring accuracy over speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // MultiFormatReader.decode only declares NotFoundException, so any failure to read a
            // code ends in the catch below and returns null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
