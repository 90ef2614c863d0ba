/*
 * Handler that drives a per-second countdown on the fragment's remainingSeconds. Each message with
 * what 1 lowers the value by one, shows it through updateCountdown and schedules the next message.
 */
package com.dalbero.app.ui.main.shop;

import android.os.Handler;
import android.os.Message;

class FragmentShopMain$6 extends Handler
{
  final FragmentShopMain fragment;

  FragmentShopMain$6(FragmentShopMain paramFragmentShopMain)
  {
    fragment = paramFragmentShopMain;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      // Count down once per second until zero is reached
      fragment.remainingSeconds = (-1L + fragment.remainingSeconds);
      fragment.updateCountdown(fragment.remainingSeconds);
      if (fragment.remainingSeconds > 0L)
      {
        Message localMessage = fragment.handler.obtainMessage(1);
        fragment.handler.sendMessageDelayed(localMessage, 1000L);
      }
      else
      {
        fragment.updateCountdown(0L);
      }
      break;
    default:
      break;
    }
    super.handleMessage(paramMessage);
  }
}
