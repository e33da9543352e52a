/*
 * A trade screen base on WindowsManager. Its data, menu, layout, response and error hooks are all
 * empty, so subclasses override the ones they need. It adds two alert helpers: showMessage only
 * dismisses on 确定, and showMessageAndExit finishes the screen when 确定 is pressed.
 */
package com.android.dazhihui.classic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

import com.android.dazhihui.classic.net.ResponsePacket;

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
public void handleError(Exception paramException) {}

  public void refreshTrade() {}

  @Override
public void populateMenu(Menu paramMenu) {}

  @Override
  public void refreshData() {}

  public void showMessage(String paramString)
  {
    // With a null listener, pressing 确定 just dismisses the dialog.
    new AlertDialog.Builder(this).setMessage(paramString).setPositiveButton("确定", null).show();
  }

  @Override
public void initLayout() {}

  @Override
public void handleResponseData(ResponsePacket paramResponsePacket) {}

  @Override
public void releaseResources() {}

  @Override
public void onMenuSelected(int paramInt) {}
}
