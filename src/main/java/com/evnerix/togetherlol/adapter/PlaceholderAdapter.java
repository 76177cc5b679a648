/*
 * Declares an empty class with no members of its own.
 */
package com.evnerix.togetherlol.adapter;

public class PlaceholderAdapter {

}
