package com.dranovan.android.utils;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving what the camera screen captures.
 */
public class EZUtils {

    /** Writes the picture as a JPEG at path, making its folder first. */
    public static void saveCapturePictrue(String path, Bitmap bitmap) throws InnerException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new InnerException("can't make " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new InnerException(e.getMessage());
        }
    }
}
