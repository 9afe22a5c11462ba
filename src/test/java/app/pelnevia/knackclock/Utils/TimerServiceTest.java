package app.pelnevia.knackclock.Utils;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.pelnevia.knackclock.TestSupport;

/** The running shift's timer (started by PunchOptions): one count, one second a second. */
@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    /** Started again and then set by its bound screen, the timer still takes 3 s from 01 to 04. */
    @Test
    public void restartedTimerCountsOneSecondASecond() {
        TestSupport.api();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TimerService.class)
                .putExtra("HR", "0").putExtra("MIN", "0").putExtra("SEC", "0");
        ServiceController<TimerService> controller = Robolectric.buildService(TimerService.class, start).create()
                .startCommand(0, 1).startCommand(0, 2);
        TimerService timer = controller.get();

        long begun = System.currentTimeMillis();
        timer.setTimer("0", "0", "0");
        // getCurrentSeconds can be null before the first tick, so it is checked before parsing.
        TestSupport.idleUntil(() -> timer.getCurrentSeconds() != null && Integer.parseInt(timer.getCurrentSeconds()) >= 4);
        long took = System.currentTimeMillis() - begun;
        controller.destroy();
        // At one tick a second, 01 to 04 is three ticks, 3000 ms; 2900 leaves 100 ms of slack. A
        // doubled count would get there in about 1500 ms and fail.
        assertTrue("04 after " + took + " ms", took >= 2900);
    }
}
