/*
 * Declares an empty class with no fields or methods.
 */
package com.talrovan.warehouse.view.activity;

public class TestActivity {

}
