/*
 * Drives the settings flow from the calculator. The settings key starts SettingsActivity for a
 * result, the test builds that screen from the recorded intent, and backing out hands the result
 * over. The calculator then finishes, and a new one is built from the intent it starts. Along this
 * path the tests check the theme toggles, the tutorial switch, the language menu, the advanced
 * preferences and the help and more-apps screens. settings is the open settings screen and is
 * replaced whenever that screen restarts. The After method resets the default locale, because a
 * language pick changes it for the whole JVM.
 */
package com.galvitor.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.galvitor.scientific.utils.PreferenceHelper;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsScreensTest extends CalculatorRobot {

    private SettingsActivity settings;

    @After
    public void englishAgain() {
        Locale.setDefault(Locale.ENGLISH);
    }

    /** Presses the calculator's settings key and opens the screen it asks for. */
    private void openSettings() {
        key(activity.getString(R.string.action_settings)).performClick();
        // Robolectric records the start instead of launching it. The request code must match the
        // one backToCalculator passes back.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BasicCalculatorActivity.settingRequestCode, started.requestCode);
        Intent intent = started.intent;
        // Built from the recorded intent, so whatever the calculator put into it reaches the
        // settings screen.
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Picks a menu item of the settings screen and opens the screen it starts. */
    private <T extends Activity> T openFromMenu(int item, Class<T> screen) {
        // clickMenuItem runs the screen's options item handler. The started intent must name the
        // expected class before that screen is built from it.
        shadowOf(settings).clickMenuItem(item);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Leaves settings with Back; the calculator restarts as it does on the phone. */
    private void backToCalculator() {
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Robolectric does not deliver the result by itself, so the result code that settings set
        // is passed to onActivityResult by hand.
        activity.onActivityResult(BasicCalculatorActivity.settingRequestCode, shadowOf(settings).getResultCode(), null);
        assertTrue(activity.isFinishing());
        // The calculator finishes and starts its replacement. Building that from the recorded
        // intent yields the restarted calculator, and controller is replaced so that rotate acts
        // on it.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        controller = Robolectric.buildActivity(BasicCalculatorActivity.class, restart).setup();
        activity = controller.get();
    }

    @Test
    public void themeTogglesActAsOneGroupAndTheCalculatorRestartsInTheChosenTheme() {
        start();
        openSettings();
        assertEquals(activity.getString(R.string.action_settings), settings.getTitle().toString());
        CompoundButton classic = (CompoundButton) settings.findViewById(R.id.classic_theme);
        CompoundButton ice = (CompoundButton) settings.findViewById(R.id.ice_theme);
        assertTrue(classic.isChecked());
        // The theme toggles exclude each other: checking Ice unchecks Classic and stores "Ice" at
        // once. The sound switch likewise writes its preference when it is clicked.
        ice.performClick();
        assertTrue(ice.isChecked());
        assertFalse(classic.isChecked());
        assertEquals("Ice", PreferenceHelper.getCalculatorTheme(settings));
        settings.findViewById(R.id.swsound).performClick();
        assertFalse(PreferenceHelper.getSoundMode(settings));
        backToCalculator();
        assertEquals(activity.getColor(R.color.ice_bg), background());
    }

    @Test
    public void tutorialSwitchShowsTheOverlayOnceWhenOnAndNeverWhenOff() {
        start();
        ShadowDialog.getLatestDialog().findViewById(R.id.showcase).performClick();
        openSettings();
        CompoundButton tutorial = (CompoundButton) settings.findViewById(R.id.swtutorial);
        // This first click must turn the switch off, since the second click later checks it. With
        // the switch off, no overlay appears. With it on, the restarted calculator shows the
        // overlay once, and a further start shows none.
        tutorial.performClick();
        ShadowDialog.reset();
        backToCalculator();
        assertNull(ShadowDialog.getLatestDialog());
        openSettings();
        tutorial = (CompoundButton) settings.findViewById(R.id.swtutorial);
        tutorial.performClick();
        assertTrue(tutorial.isChecked());
        backToCalculator();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void languageChoiceRestartsSettingsTranslatedAndHolds() {
        start();
        openSettings();
        shadowOf(settings).clickMenuItem(R.id.lang);
        assertEquals("Languages", title());
        // The language list has 7 entries, and entry 1 turns the texts German. The pick finishes
        // settings and starts it again, and the reopened dialog marks the current language as
        // checked.
        assertEquals(7, items().length);
        pick(1);
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("Einstellungen", settings.getTitle().toString());
        shadowOf(settings).clickMenuItem(R.id.lang);
        assertEquals("Sprachen", title());
        assertEquals(1, dialog().getListView().getCheckedItemPosition());
        backToCalculator();
        assertNotNull(key("Schließen"));
        // After switching the qualifiers back to English and sending a configuration change to the
        // application, its strings must still be German. The stored choice must therefore survive
        // a configuration change.
        RuntimeEnvironment.setQualifiers("en");
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
        assertEquals("Einstellungen", RuntimeEnvironment.getApplication().getString(R.string.action_settings));
    }

    @Test
    public void advancedPreferencesSetOrientationDigitsAndWindowFlags() {
        start();
        openSettings();
        AdvancedSettingsActivity advanced = openFromMenu(R.id.advanced_preferences, AdvancedSettingsActivity.class);
        ((ListPreference) advanced.findPreference("calculator_mode")).setValue("2");
        ((ListPreference) advanced.findPreference("max_digits")).setValue("12");
        ((CheckBoxPreference) advanced.findPreference("screen_off")).setChecked(true);
        ((CheckBoxPreference) advanced.findPreference("distraction_free")).setChecked(false);
        backToCalculator();
        // Mode "2" gives portrait orientation. screen_off adds keep-screen-on, and
        // distraction_free unchecked removes full screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        type("2/3=");
        // With max digits 12, 2/3 shows 0.6666666667: twelve characters, the last digit rounded
        // up.
        assertEquals("0.6666666667", result());
        // "0" gives sensor orientation and "1" landscape, while a value outside the list, "9",
        // leaves the orientation unspecified.
        String[] modes = {"0", "1", "9"};
        int[] orientations = {ActivityInfo.SCREEN_ORIENTATION_SENSOR, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED};
        for (int i = 0; i < modes.length; i++) {
            setPref(activity, PreferenceHelper.CalculatorModeKey, modes[i]);
            start();
            assertEquals(modes[i], orientations[i], activity.getRequestedOrientation());
        }
    }

    @Test
    public void helpAndMoreAppsOpenFromTheMenu() {
        start();
        openSettings();
        HelpActivity help = openFromMenu(R.id.help, HelpActivity.class);
        // Each screen is checked by finding a view that shows its whole text.
        assertNotNull(withText(help.getWindow().getDecorView(), help.getString(R.string.help_text)));
        AppWallActivity wall = openFromMenu(R.id.more_app, AppWallActivity.class);
        assertNotNull(withText(wall.getWindow().getDecorView(), wall.getString(R.string.app_wall_text)));
    }
}
