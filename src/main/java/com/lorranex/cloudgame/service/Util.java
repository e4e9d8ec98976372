/*
 * Schedules a one-off JobScheduler job that runs the given component class, using job id 0 and
 * fixed timing and network constraints.
 */
package com.lorranex.cloudgame.service;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class Util {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void schedulerJob(Context mContext, Class aClass) throws Exception{
        ComponentName componentName=new ComponentName(mContext,aClass);
        // The id is always 0, so each call replaces any job this app already has under id 0;
        // aClass must name a JobService.
        JobInfo.Builder mBuilder=new JobInfo.Builder(0,componentName);
        mBuilder.setMinimumLatency(1000);
        // The job waits at least 1 s and runs by the 3 s deadline even if the unmetered-network or
        // device-idle constraint is still unmet.
        mBuilder.setOverrideDeadline(3000);
        mBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
        mBuilder.setRequiresCharging(false);
        mBuilder.setRequiresDeviceIdle(true);
        System.out.println("(scheduler Job");
        JobScheduler jobScheduler=null;
        // getSystemService(Class) exists only from API 23, so older versions look the service up
        // by name and cast it.
        if(Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
            jobScheduler = mContext.getSystemService(JobScheduler.class);
        } else {
            jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        jobScheduler.schedule(mBuilder.build());
    }
}
