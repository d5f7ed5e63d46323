/*
 * Empty class with no fields or methods; an instance carries nothing beyond its type.
 */
package com.dranovan.android.event;

public class ClearStatisSuccessEvent {
}
