/*
 * Declares an empty bean type with no fields or methods.
 */
package com.example.lenovo.qihuo.bean;

public class BaseBean {
}
