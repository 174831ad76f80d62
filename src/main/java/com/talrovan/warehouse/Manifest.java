package com.talrovan.warehouse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
  public static final class permission {
    /**
     * Custom permission name; it ends with this app's package name.
     */
    public static final String warehouse = "getui.permission.GetuiService.com.intelligent.warehouse";
  }
}
