/*
 * Declares two callbacks for passing a page title and an integer progress value.
 */
package com.talrovan.warehouse.util;

public interface WebSupport {
    void updateTitle(String title);

    void updateProgress(int newProgress);
}
