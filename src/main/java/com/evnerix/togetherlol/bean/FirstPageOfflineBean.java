/*
 * Declares an empty class with no fields, methods or state.
 */
package com.evnerix.togetherlol.bean;

public class FirstPageOfflineBean {
}
