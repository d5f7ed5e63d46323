/*
 * Stand-in for the kbeanie image-chooser library: the files made for one chosen image, a copy of
 * the picture and a smaller JPEG thumbnail of it.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String fileOriginal;
    private final String fileThumbnail;

    ChosenImage(String fileOriginal, String fileThumbnail) {
        this.fileOriginal = fileOriginal;
        this.fileThumbnail = fileThumbnail;
    }

    /** Absolute path of the thumbnail (of the copy itself when no thumbnails were asked for). */
    public String getFileThumbnail() {
        return fileThumbnail != null ? fileThumbnail : fileOriginal;
    }
}
