/*
 * Empty placeholder class with no fields or methods.
 */
package com.talrovan.warehouse.view.ui;

public class TestUI {
}
