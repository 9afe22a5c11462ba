package app.pelnevia.knackclock.Utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import app.pelnevia.knackclock.Database.SharedPrefManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts elapsed time upward from a given start and stores each tick in shared preferences.
 */
public class TimerService extends Service {

    private int mHours, mMinutes, mSeconds;
    private String mCurrentHours, mCurrentMinutes, mCurrentSeconds;
    private Timer mTimer;
    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class MyBinder extends Binder {
        public TimerService getService() {
            // Return this instance so clients can call public methods
            return TimerService.this;
        }
    };

    // Binder given to clients
    private IBinder mBinder = new MyBinder();

    /**
     * All three extras must hold integer strings; a missing or non-numeric value throws
     * NumberFormatException.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null){
            String hour = intent.getStringExtra("HR");
            String minute = intent.getStringExtra("MIN");
            String second = intent.getStringExtra("SEC");
            Log.e("Timer Service :" , " -=> Init -=> "+hour+" - "+minute +" - "+second);

            // A new start counts on from the new values alone: the running count ends here.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mHours = Integer.parseInt(hour);
            mMinutes = Integer.parseInt(minute);
            mSeconds = Integer.parseInt(second);

            mTimer = new Timer();
            startCounting();
        }
        // Not restarted after being killed, so the count stops until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    /**
     * Restarts the running count from these values on a new timer, so a single counter advances
     * the fields.
     */
    public void setTimer(String hours, String minutes, String seconds) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = new Timer();
        }
        mHours = Integer.parseInt(hours);
        mMinutes = Integer.parseInt(minutes);
        mSeconds = Integer.parseInt(seconds);
        startCounting();
    }

    public String getCurrentHours() {
        return mCurrentHours;
    }

    public String getCurrentMinutes() {
        return mCurrentMinutes;
    }

    public String getCurrentSeconds() {
        return mCurrentSeconds;
    }

    private void startCounting() {

        if (mTimer != null) {

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Seconds roll over into minutes and minutes into hours; hours are never
                    // wrapped.
                    mSeconds = mSeconds + 1;
                    if (mSeconds == 60){
                        mSeconds = 0;
                        mMinutes = mMinutes + 1;
                    }
                    if (mMinutes == 60){
                        mMinutes = 0;
                        mHours = mHours + 1;
                    }

                    mCurrentHours = padTwoDigits(mHours);
                    mCurrentMinutes = padTwoDigits(mMinutes);
                    mCurrentSeconds = padTwoDigits(mSeconds);

                    SharedPrefManager.getInstance(TimerService.this).setTimerData(mCurrentHours,mCurrentMinutes,mCurrentSeconds);

                }
            };
            // Runs right away and then every 1000 ms on the timer's background thread.
            mTimer.schedule(timerTask, 0, 1000);
        }
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Pads values to two digits; 7 becomes "07", and values of 100 or more keep every digit.
     */
    private String padTwoDigits(int digitalTime) {
        String finalTime;
        if (digitalTime >= 10) {
            finalTime = String.valueOf(digitalTime);
        } else {
            finalTime = "0" + String.valueOf(digitalTime);
        }
        return finalTime;
    }
}
