/*
 * Renders text as a black-and-white QR code PNG on disk and reports the private directory where
 * such images are kept. createQrCodeImage encodes the text, copies the matrix into pixels,
 * overlays an optional logo and writes the file in one pass. It logs rather than throws when
 * encoding or writing fails, so callers cannot tell from a return value whether the file exists.
 */
package com.elvelix.lock.kks.ui.function.qrcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 用 zxing 画二维码图片。
 */
public class QrCodeUtils {

    private static final String TAG = QrCodeUtils.class.getSimpleName();

    /**
     * 画出 content 的二维码（width x height，黑白），logo 不为 null 时居中盖在上面（边长为码的五分之一，
     * 纠错级别取最高以容下它），以 PNG 写到 filePath。
     */
    public static void createQrCodeImage(String content, int width, int height, Bitmap logo, String filePath) {
        // UTF-8 lets non-ASCII content round-trip. Level H is set even when no logo is drawn.
        // MARGIN 1 keeps a one-module quiet zone instead of zxing's default of four.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The matrix is read one entry per output pixel, row by row, into ARGB ints that fill
            // the bitmap in a single setPixels call.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // Integer division sizes the logo box. A 500 x 500 code gets a 100 x 100 box at
                // left = top = (500-100)/2 = 200, and the logo is scaled into that box whatever
                // its own size.
                int logoWidth = width / 5;
                int logoHeight = height / 5;
                int left = (width - logoWidth) / 2;
                int top = (height - logoHeight) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
            }
            // An unopenable path throws FileNotFoundException, which the IOException catch logs,
            // and no file is written. Once the stream is open, finally closes it even if compress
            // fails.
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (WriterException | IOException e) {
            Log.e(TAG, "createQrCodeImage", e);
        }
    }

    /**
     * 存放二维码图片的目录（应用私有目录下的 qrcode），不存在就建好。
     */
    public static String getQrCodeDir(Context context) {
        // The result of mkdirs is not checked. It returns false when the directory already exists,
        // and the same path is returned either way.
        File dir = new File(context.getFilesDir(), "qrcode");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
