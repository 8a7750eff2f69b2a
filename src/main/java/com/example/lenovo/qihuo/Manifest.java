/*
 * Exposes the app's custom permission name as a string constant for use in code.
 */
package com.example.lenovo.qihuo;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.example.lenovo.qihuo.permission.JPUSH_MESSAGE";
  }
}
