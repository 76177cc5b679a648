/*
 * Has no fields, so only the event's type carries any meaning.
 */
package com.evnerix.togetherlol.event;

public class ReadAttentionEvent {
}
