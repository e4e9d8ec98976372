/*
 * Starts HeartFloatService only when the broadcast's SERVICEFLG extra is 2 and Account reports a
 * non-null, non-empty user id; every other broadcast is ignored.
 */
package com.lorranex.cloudgame.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorranex.cloudgame.models.Account;
import com.lorranex.cloudgame.utils.MyLog;

public class HeartBratReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra reads as 0, which matches no branch, so such a broadcast does nothing.
        int status = intent.getIntExtra("SERVICEFLG",0);

        // 登录了，触发心跳
        if (Account.getUserId() != null && !Account.getUserId().equals("")){
            // status = 2    心跳
            if (status == 2){
                // From Android O a background start must use startForegroundService, after which
                // the platform expects the service to call startForeground soon.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    MyLog.e("nofification---->","context.startForegroundService(new Intent(context, HeartFloatService.class));");
                    context.startForegroundService(new Intent(context, HeartFloatService.class));
                } else {
                    MyLog.e("nofification---->","context.startService(new Intent(context, HeartFloatService.class));");
                    context.startService(new Intent(context, HeartFloatService.class));
                }
            }
        }
    }



}
