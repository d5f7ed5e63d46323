/*
 * Callback UpdateView invokes when the user taps its close icon.
 */
package com.dranovan.android.update;

//   升级更新界面关闭监听
public interface UpDateViewDialogListener {
  void dismiss();
}
