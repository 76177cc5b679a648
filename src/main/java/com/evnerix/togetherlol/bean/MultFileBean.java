package com.evnerix.togetherlol.bean;

/**
 * Element type of a file list.
 */
public class MultFileBean {
}
