/*
 * Empty class with no fields or methods; only its type tells one instance apart.
 */
package com.dranovan.android.event;

public class DeviceNameChangedEvent {
}
