package nit.main.classes;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Host fix: Robolectric's TabHost looks its tab bar up through the Activity, so a tab host that a
 * fragment inflates (events, jobs, alums) has none yet in onCreateView. A device finds it in the
 * tab host itself, as here.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
    @RealObject
    private TabHost tabHost;

    @Implementation
    protected TabWidget getTabWidget() {
        return (TabWidget) tabHost.findViewById(android.R.id.tabs);
    }
}
