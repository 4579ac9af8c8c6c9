/**
 * Stand-in for ImagePicker's Image model (com.esafirm.imagepicker.model), which no registry serves:
 * one picked image, known by the path of a readable file.
 */
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    /** Creates an image for the file at {@code path}. */
    public Image(String path) {
        this.path = path;
    }

    /** Returns the file path of the picked image. */
    public String getPath() {
        return path;
    }
}
