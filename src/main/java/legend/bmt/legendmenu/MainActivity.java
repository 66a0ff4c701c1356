/*
 * Shows the activity_main layout when created, then passes this activity to StaticActivity.Start.
 */
package legend.bmt.legendmenu;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.R;

public class MainActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs after setContentView, so the layout is already set when this activity is handed
        // over.
        StaticActivity.Start(MainActivity.this);
    }
}
