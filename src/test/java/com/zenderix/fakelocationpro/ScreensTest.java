/*
 * Checks the About screen's tabs, texts, mail links and back actions, its translations, the rate
 * dialog's two buttons, and the compass dial's response to simulated sensor readings. The About
 * helpers find a tab's page by which section view is visible in it rather than by pager position.
 * The compass test feeds accelerometer and magnetic field events through the shadow sensor manager
 * and reads the target angle of the dial's running animation.
 */
package com.zenderix.fakelocationpro;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zenderix.fakelocationpro.data.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends RobolectricCase {

    private static AboutActivity about(int tab) {
        Intent intent = new Intent(app(), AboutActivity.class);
        // A negative tab leaves the extra out so the activity opens on its default tab.
        if (tab >= 0) {
            intent.putExtra("EXTRAS_ABOUT_FAQ", tab);
        }
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The page whose section is shown. */
    private static View page(AboutActivity activity, int section) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_about);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // getVisibility is called on every page's lookup, so every page must contain the
            // section id; the first page where it is visible belongs to that section, and null
            // means none showed it.
            if (pager.getChildAt(i).findViewById(section).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static CharSequence pageText(AboutActivity activity, int section, int text) {
        return ((TextView) page(activity, section).findViewById(text)).getText();
    }

    private static void assertMailChooser(AboutActivity activity) {
        // The mail actions must start a chooser wrapping an ACTION_SENDTO intent, not the send
        // intent directly.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void aboutShowsThreeTabsWithTheTextsVersionAndMail() {
        AboutActivity activity = about(-1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_about);
        // With no extra the pager starts on item 0, whose title is FAQ.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0xFF31A4A5, activity.getWindow().getStatusBarColor());
        assertEquals(0xFF31A4A5, ((ColorDrawable) activity.findViewById(R.id.psts_about).getBackground()).getColor());
        assertEquals("FAQ", pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.app_name), pager.getAdapter().getPageTitle(1));
        assertEquals(activity.getString(R.string.about_privacy), pager.getAdapter().getPageTitle(2));

        Spanned faq = (Spanned) pageText(activity, R.id.ll_about_faq, R.id.tv_about_faq);
        assertTrue(faq.toString().startsWith("How do I fake my location?"));
        // The FAQ text must be spanned text carrying exactly one link.
        assertEquals(1, faq.getSpans(0, faq.length(), URLSpan.class).length);
        assertTrue(pageText(activity, R.id.ll_about_privacy, R.id.tv_about_privacy).toString().startsWith("Privacy"));
        assertEquals("Version : 1.0", pageText(activity, R.id.ll_about_fake_location, R.id.tv_about_version).toString());

        click(page(activity, R.id.ll_about_fake_location), R.id.tv_about_email);
        assertMailChooser(activity);
        click(page(activity, R.id.ll_about_faq), R.id.ll_about_faq_email);
        assertMailChooser(activity);
        click(activity.getWindow().getDecorView(), R.id.btn_about_back);
        assertTrue(activity.isFinishing());

        // An extra of 2 opens the third tab directly, and pressing back there finishes the
        // activity like the back button.
        activity = about(2);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager_about)).getCurrentItem());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutTextsFollowTheDevicesLanguage() {
        String[][] cases = {
                {"zh-rTW", "如何模擬", "隱私權"}, {"zh-rHK", "如何模擬", "隱私權"}, {"zh-rCN", "如何模拟", "隐私"},
                {"in", "Bagaimana", "Privacy"}, {"ko", "내 위치", "Privacy"}, {"es-rES", "¿Cómo", "Privacy"}};
        for (String[] language : cases) {
            // Each row holds a resource qualifier and the expected opening words of the FAQ and
            // privacy texts; setQualifiers changes the configuration before the next activity is
            // built.
            RuntimeEnvironment.setQualifiers(language[0]);
            AboutActivity activity = about(-1);
            assertTrue(language[0], pageText(activity, R.id.ll_about_faq, R.id.tv_about_faq).toString().startsWith(language[1]));
            assertTrue(language[0], pageText(activity, R.id.ll_about_privacy, R.id.tv_about_privacy).toString().startsWith(language[2]));
        }
    }

    @Test
    public void rateLaterClosesRateOpensTheStoreAndStaysOpen() {
        MainActivity activity = launch();
        click(activity.getWindow().getDecorView(), R.id.btn_rate);
        Dialog rate = latestDialog();
        // Clicking rate logs its event, sets SFRATE and starts an ACTION_VIEW intent, yet the
        // dialog must stay open; only the later button dismisses it.
        click(rate, R.id.button_dialog_rate_rate);
        assertTrue(logged("GAv4", "&el=Dialog rate go rate"));
        assertTrue(SharedPreferencesUtils.getBoolean(app(), "SFRATE", false));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(rate.isShowing());
        click(rate, R.id.button_dialog_rate_later);
        assertFalse(rate.isShowing());
        assertTrue(logged("GAv4", "&el=Dialog rate later"));
    }

    private static void sense(SensorManager manager, int type, float x, float y, float z) {
        // Builds one event for the default sensor of that type with x, y and z values and hands it
        // to every registered listener.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(type)).setValues(new float[]{x, y, z}).build());
    }

    private static float dialTarget(View dial) throws Exception {
        // Reads the private mToDegrees field of the dial's current animation, the angle it rotates
        // to; it throws if the dial has no animation.
        Field to = dial.getAnimation().getClass().getDeclaredField("mToDegrees");
        to.setAccessible(true);
        return (Float) to.get(dial.getAnimation());
    }

    @Test
    public void compassTurnsTheDialAgainstTheHeading() throws Exception {
        SensorManager manager = app().getSystemService(SensorManager.class);
        ShadowSensorManager sensors = shadowOf(manager);
        // Sensors are added before the activity is built so that its lookup of the default sensors
        // finds them.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup();
        CompassActivity activity = controller.get();
        View dial = activity.findViewById(R.id.img_compass_circle);

        // Gravity on z means the device lies flat; a field whose horizontal part runs along +y
        // puts north straight ahead, heading 0, and no animation is expected.
        sense(manager, Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
        sense(manager, Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
        assertNull(dial.getAnimation());

        // A field along -x puts north to the left, so the device faces east and the dial must turn
        // the opposite way, to -90 degrees.
        sense(manager, Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
        assertEquals(-90, dialTarget(dial), 0.5);
        Animation east = dial.getAnimation();
        // A y part of 0.2 against 20 moves the heading by about 0.6 degrees, and the same
        // animation must remain, so so small a change starts no new turn.
        sense(manager, Sensor.TYPE_MAGNETIC_FIELD, -20, 0.2f, -40);
        assertSame(east, dial.getAnimation());

        // North to the right means facing west, and the dial turns to +90.
        sense(manager, Sensor.TYPE_MAGNETIC_FIELD, 20, 0, -40);
        assertEquals(90, dialTarget(dial), 0.5);

        // While paused, an east reading leaves the target at 90, so the listener must be off;
        // after resume the same reading turns the dial back to -90.
        controller.pause();
        sense(manager, Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
        assertEquals(90, dialTarget(dial), 0.5);
        controller.resume();
        sense(manager, Sensor.TYPE_MAGNETIC_FIELD, -20, 0, -40);
        assertEquals(-90, dialTarget(dial), 0.5);

        click(activity.getWindow().getDecorView(), R.id.btn_back_compass);
        assertTrue(activity.isFinishing());
    }
}
