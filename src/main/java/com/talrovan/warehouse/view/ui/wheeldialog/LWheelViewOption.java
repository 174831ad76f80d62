// Options of an LWheelView, built with its Builder: whether the wheel wraps around at its ends.
package com.talrovan.warehouse.view.ui.wheeldialog;

public class LWheelViewOption {

    private final boolean cycle;

    public LWheelViewOption(Builder builder) {
        this.cycle = builder.cycle;
    }

    public boolean isCycle() {
        return cycle;
    }

    public static class Builder {
        private boolean cycle;

        public Builder setCycle(boolean cycle) {
            this.cycle = cycle;
            return this;
        }
    }
}
