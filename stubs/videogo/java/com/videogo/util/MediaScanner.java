/*
 * Stand-in for the Ezviz SDK's MediaScanner (com.videogo.util): tells the media store about a new
 * file, with the scan-file broadcast (the MIME type is not needed for that).
 */
package com.videogo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void scanFile(String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
