/*
 * Encodes text as a black-and-white QR bitmap of the requested size, optionally draws a square
 * logo at its centre, and writes the result to filePath as a JPEG. It returns the result of
 * compress, or false when encoding or file output throws.
 */
package com.mivevel.nurserystock.activity.personal;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（中间可放 logo），存为 JPEG 文件
 */
public class QRCodeUtil {

	public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// H is the highest error-correction level ZXing offers, and the margin is one module.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row at index y * width + x.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				// The logo is a square one fifth of the width, centred. For a 500×500 code it is
				// 100×100 at (200, 200).
				int size = width / 5;
				Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
				new Canvas(bitmap).drawBitmap(scaled, (width - size) / 2f, (height - size) / 2f, null);
			}
			FileOutputStream out = new FileOutputStream(filePath);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				// The stream is closed even when compress throws.
				out.close();
			}
		} catch (WriterException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
}
