// Stand-in for TakePhoto's TImage (com.jph.takephoto.model), written from the app's calls.
package com.jph.takephoto.model;

import java.io.Serializable;

/**
 * One picture: the file as taken or picked, and its compressed copy (the same path when no
 * compression was needed).
 */
public class TImage implements Serializable {

    private final String originalPath;
    private final String compressPath;

    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
