/*
 * Gives every abstract hook of KLSBaseFragment an empty or null default, adds two string result
 * codes and a log tag, and notifies ActivityUtils on each resume.
 */
package com.dalbero.app.base;

import android.os.Message;
import android.view.View;

import com.torsano.lib.core.utils.ActivityUtils;

public abstract class KLShopBaseFragment extends KLSBaseFragment {
  public static final String SUCCESS_CODE = "0";
  public static final String FAILURE_CODE = "-1";
  public static final String TAG = KLShopBaseFragment.class.getSimpleName();

  /**
   * 0 is not a valid layout resource, so a subclass that reaches onCreateView must override this.
   */
  @Override protected int recordCreatePoint() {
    return 0;
  }

  @Override protected void recordResumePoint() {
  }

  @Override protected void initView(View view) {
  }

  @Override protected void initListeners() {
  }

  @Override protected String[] getReceiverActions() {
    // Null means no broadcast receiver is registered for this fragment.
    return null;
  }

  @Override protected void handleCustomMessage(int msgId, Message msg) {
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    ActivityUtils.onResume(getActivity());
  }
}
