/*
 * Shows a two-page NewbieGuide over a plain Activity and tracks it through the decor view's child
 * count. show adds one overlay view, and each tap on the overlay reports a page index to the
 * listener. The tap on the last page removes the overlay. With alwaysShow(false), showing again
 * under the same label adds nothing, while a new label shows the guide again.
 */
package cn.garvidor.newbieguide;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.garvidor.newbieguide.model.GuidePage;
import cn.garvidor.newbieguide.model.HighLight;

/** The home screen's first-run guide: pages advance on taps, the overlay goes after the last, once per label. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewbieGuideTest {

    @Test
    public void pagesAdvanceOnTapAndTheGuideShowsOncePerLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView target = new TextView(activity);
        activity.setContentView(target, new FrameLayout.LayoutParams(200, 100));
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay is expected at index before, after the children already present.
        int before = decor.getChildCount();
        List<Integer> pages = new ArrayList<>();

        NewbieGuide.with(activity).setLabel("1.0").alwaysShow(false)
                .setOnPageChangedListener((page, controller) -> pages.add(page))
                .addGuidePage(GuidePage.newInstance().addHighLight(target, HighLight.Shape.ROUND_RECTANGLE, 5, 10, null))
                .addGuidePage(GuidePage.newInstance())
                .show();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, decor.getChildCount());
        decor.getChildAt(before).performClick();
        // Two taps for two pages: the first moves to page 1, and the second ends the guide and
        // removes the overlay.
        decor.getChildAt(before).performClick();
        assertEquals(before, decor.getChildCount());
        // The listener saw page 0 and then page 1, and nothing more when the guide closed.
        assertEquals(Arrays.asList(0, 1), pages);

        // Label 1.0 was already shown with alwaysShow(false), so no overlay is added.
        NewbieGuide.with(activity).setLabel("1.0").alwaysShow(false).addGuidePage(GuidePage.newInstance()).show();
        assertEquals(before, decor.getChildCount());
        // A label not yet shown gets its overlay, which is counted here without an idle.
        NewbieGuide.with(activity).setLabel("1.1").alwaysShow(false).addGuidePage(GuidePage.newInstance()).show();
        assertEquals(before + 1, decor.getChildCount());
    }
}
