/*
 * Stand-in for the kbeanie image-chooser library (pre-1.5 listener API): the result of a pick or
 * capture.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
