/*
 * Callback that reports to its listener whether a page-driven flow finished successfully.
 */
package com.evnerix.togetherlol.interf;

public interface FinshJsInterface {
    void finish(boolean isSuccess);
}
