/*
 * Callback CheckUpdate invokes to let the caller continue past update checking.
 */
package com.dranovan.android.update;

public interface UpdateListener {
  void toNext();
}
