// Stand-in for TakePhoto's CompressConfig (com.jph.takephoto.compress), written from the app's calls.
package com.jph.takephoto.compress;

import java.io.Serializable;

/**
 * How pictures are compressed: the largest size in bytes, and whether the original file is kept
 * beside the compressed copy.
 */
public class CompressConfig implements Serializable {

    private int maxSize = 100 * 1024;
    private boolean enableReserveRaw = true;

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    public CompressConfig enableReserveRaw(boolean enableReserveRaw) {
        this.enableReserveRaw = enableReserveRaw;
        return this;
    }

    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
