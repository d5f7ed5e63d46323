/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.dranovan.android.event;

public class UpdateTimerEvent {
}
