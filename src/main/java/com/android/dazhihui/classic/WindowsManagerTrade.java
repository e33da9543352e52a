package com.android.dazhihui.classic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

import com.android.dazhihui.classic.net.ResponsePacket;

/**
 * Trade screen base whose callbacks all do nothing. Subclasses override only what they need.
 */
public class WindowsManagerTrade extends WindowsManager
{
  // Shows the message and closes the screen once it is confirmed.
  public void showMessageAndExit(String paramString)
  {
    new AlertDialog.Builder(this).setMessage(paramString).setPositiveButton("确定", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt)
      {
        WindowsManagerTrade.this.finish();
      }
    }).show();
  }

  @Override
public void onError(Exception paramException) {}

  public void refreshTrade() {}

  @Override
public void onPrepareMenu(Menu paramMenu) {}

  @Override
  public void refreshData() {}

  public void showMessage(String paramString)
  {
    // The "确定" button only dismisses the dialog; the screen stays open.
    new AlertDialog.Builder(this).setMessage(paramString).setPositiveButton("确定", null).show();
  }

  @Override
public void onReload() {}

  @Override
public void onResponse(ResponsePacket paramResponsePacket) {}

  @Override
public void onStop2() {}

  @Override
public void onTabChanged(int paramInt) {}
}
