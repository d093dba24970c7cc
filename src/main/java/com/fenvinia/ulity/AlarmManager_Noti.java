/*
 * Relays a per-minute alarm: when the extra "msg" equals "Per_minutes_Hartmann" it broadcasts
 * "Minute_Repeater_hartmann".
 */
package com.fenvinia.ulity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmManager_Noti extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle=intent.getExtras();
        // Missing extras or a missing "msg" raise an exception that is caught, so nothing is sent.
        try {
            Object message=bundle.get("msg");
            if (message.equals("Per_minutes_Hartmann")){
                this.context=context;
                Intent i=new Intent("Minute_Repeater_hartmann");
                this.context.sendBroadcast(i);
            }
        } catch (Exception e) {
        }
    }
}
