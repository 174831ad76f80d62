// Stand-in for TakePhoto's TResult (com.jph.takephoto.model), written from the app's calls.
package com.jph.takephoto.model;

import java.util.ArrayList;

/**
 * The pictures of one capture or pick.
 */
public class TResult {

    private final ArrayList<TImage> images;

    private TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public static TResult of(ArrayList<TImage> images) {
        return new TResult(images);
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
