/*
 * Starts WarningService on any broadcast it receives; a failure to start it is printed and
 * swallowed, so onReceive returns normally.
 */
package com.android.dazhihui.classic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.dazhihui.classic.service.WarningService;

public class AlarmReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent servicecIntent= new Intent(context, WarningService.class);
            context.startService(servicecIntent);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
