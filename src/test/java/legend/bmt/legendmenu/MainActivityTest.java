/*
 * Runs MainActivity through its start-up with Robolectric and lets the main looper run. It then
 * checks the layout view, the IAP service held in StaticActivity and the logged setup success.
 */
package legend.bmt.legendmenu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheLayoutAndSetsUpTheIapService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertNotNull(activity.findViewById(R.id.activity_main));
        assertNotNull(StaticActivity.iapService);
        boolean setUp = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StaticActivity")) {
            // With |=, any one matching log line is enough.
            setUp |= item.msg.equals("IAP setup finished: IapResult(0): initialize succeed.");
        }
        assertTrue(setUp);
    }
}
