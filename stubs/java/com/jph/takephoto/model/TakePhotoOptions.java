// Stand-in for TakePhoto's TakePhotoOptions (com.jph.takephoto.model), written from the app's calls.
package com.jph.takephoto.model;

/**
 * Picker options. The stand-in always uses the system gallery and never rotates pictures, so
 * both flags are only held.
 */
public class TakePhotoOptions {

    private boolean withOwnGallery;
    private boolean correctImage;

    public static class Builder {

        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            options.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
