/*
 * Walks through the app once as its user would, and asserts only through the waits and startNext.
 * It starts StubServer and binds the spice service, picks a country, city and district in
 * LocationActivity, and confirms the dialog. It then pages through MainActivity's ViewPager. Once
 * each screen shows the text it waits for, screenshot draws the decor view into a PNG numbered in
 * the order taken. The server is stopped in finally, so a failed wait, which idleUntil raises
 * after 20 seconds, still frees its port.
 */
package com.norneno;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norneno.presentation.feature.locations.activity.LocationActivity;
import com.norneno.presentation.feature.main.activity.MainActivity;
import com.norneno.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as its user would: `mvn -B test -Dtest=StartApp`. Plays the phone's part (stand-in
 * server, service binding, launching activities) and writes a screenshot of each screen shown to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Numbers the screenshots of this run so their files sort in the order shown: the first is
     * 01-countries.png, and the menu is 04-menu.png.
     */
    private int shot;

    @Test
    public void start() throws IOException {
        StubServer server = TestHost.startServer();
        try {
            TestHost.bindSpiceService();
            LocationActivity location = Robolectric.buildActivity(LocationActivity.class).setup().get();
            View root = location.getWindow().getDecorView();
            // Each wait is on a label of the next list, so the screenshot is taken only after the
            // server's reply has been drawn.
            TestHost.idleUntil(() -> TestHost.findText(root, "Southland") != null);
            screenshot(location, "countries");
            TestHost.tapText(location, "Southland");
            TestHost.idleUntil(() -> TestHost.findText(root, "Harbor") != null);
            screenshot(location, "cities");
            TestHost.tapText(location, "Harbor");
            TestHost.idleUntil(() -> TestHost.findText(root, "Old Town") != null);
            screenshot(location, "districts");
            TestHost.tapText(location, "Old Town");
            // Picking a district raises a confirmation dialog, and its positive button makes
            // LocationActivity start MainActivity.
            TestHost.tapDialogButton(DialogInterface.BUTTON_POSITIVE);

            MainActivity main = TestHost.startNext(location, MainActivity.class);
            View mainRoot = main.getWindow().getDecorView();
            TestHost.idleUntil(() -> main.findViewById(R.id.main_view_pager).getVisibility() == View.VISIBLE);
            // The first page may show an item, a category or another heading first, so any one of
            // the three labels counts as loaded.
            TestHost.idleUntil(() -> TestHost.findText(mainRoot, "Margherita") != null
                    || TestHost.findText(mainRoot, "Pizza") != null
                    || TestHost.findText(mainRoot, "Burgers") != null);
            screenshot(main, "menu");
            // The other pages, as a swipe through the pager shows them.
            ViewPager pager = main.findViewById(R.id.main_view_pager);
            // Starts after the page shown first so the menu is not taken twice; passing false to
            // setCurrentItem skips the scroll animation.
            for (int page = pager.getCurrentItem() + 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                // A condition that always holds makes this a single idle pass, which lets the
                // newly selected page settle before it is drawn.
                TestHost.idleUntil(() -> true);
                // The name is the activity title in lower case with spaces turned into
                // underscores, so a title "Order history" taken fifth gives 05-order_history.png.
                screenshot(main, main.getTitle().toString().toLowerCase().replace(' ', '_'));
            }
        } finally {
            server.stop();
        }
    }

    private void screenshot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // Measures again at the view's own size so draw uses a current layout; the qualifiers give
        // 360 by 640 dp at xhdpi, that is 720 by 1280 pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getWidth(), view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE the canvas renders real pixels into the bitmap.
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file.getPath() + " shows " + activity.getClass().getSimpleName());
    }
}
