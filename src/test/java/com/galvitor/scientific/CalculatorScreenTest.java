/*
 * Checks the portrait calculator end to end through CalculatorRobot: start-up defaults, the theme
 * layouts, arithmetic and editing, memory and its slots, the constants, history and clipboard
 * dialogs, display modes, key feedback, the first-start overlay and rotation. Each test starts its
 * own activity, and a later start in the same test reads whatever the earlier one saved; this is
 * how persistence is checked. Display gestures drive the editing and the dialogs: a left swipe
 * deletes, a right swipe opens the constants, a downward swipe stores to a memory slot and an
 * upward one loads from a slot. A long press opens the clipboard menu and a double tap the mode
 * choice.
 */
package com.galvitor.scientific;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import com.galvitor.scientific.core.EventListener;
import com.galvitor.scientific.utils.PreferenceHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class CalculatorScreenTest extends CalculatorRobot {

    @Test
    public void startOpensTheClassicCalculatorWithAdvancedPreferencesAndNoBanner() {
        start();
        assertNotNull(activity.findViewById(R.id.cero));
        assertEquals(activity.getColor(R.color.classic_bg), background());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        // The banner view exists in the layout but stays GONE. The test also expects a "Network
        // Error" line logged with the package name as tag.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(activity.getPackageName())) {
            // |= keeps the flag set once any log item matches.
            logged |= item.msg.equals("Network Error");
        }
        assertTrue(logged);
    }

    @Test
    public void eachThemeOpensItsOwnLayoutAndAnUnknownOneThePlainCalculator() {
        // The last name is not a known theme and must fall back to the calculator_bg layout. Six
        // starts therefore give only five distinct colours, as checked after the loop.
        String[] themes = {"Classic", "Calculator", "Ice", "Red", "Lined", "Unknown"};
        int[] colors = {R.color.classic_bg, R.color.calculator_bg, R.color.ice_bg, R.color.red_bg,
                R.color.lined_bg, R.color.calculator_bg};
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int i = 0; i < themes.length; i++) {
            // Written before start, because the theme decides which layout is set when the
            // activity is created.
            PreferenceHelper.setCalculatorTheme(org.robolectric.RuntimeEnvironment.getApplication(), themes[i]);
            start();
            assertEquals(themes[i], activity.getColor(colors[i]), background());
            // The mminus key must exist in every layout, so each theme offers the same keys.
            assertNotNull(activity.findViewById(R.id.mminus));
            seen.add(background());
        }
        assertEquals(5, seen.size());
    }

    @Test
    public void arithmeticPreviewsEntersDeletesAndClears() {
        start();
        // A trailing operator cannot be evaluated, so the preview shows the error text while the
        // input keeps "7+".
        type("7+");
        assertEquals("7+", input());
        assertEquals(error(), result());
        // Each key evaluates again, so 7+8 previews 15 before = is pressed.
        type("8");
        assertEquals("15", result());
        // = leaves the value in the result line and empties the input.
        type("=");
        assertEquals("", input());
        assertEquals("15", result());
        type("12+3");
        // C deletes one character, turning 12+3 into 12+, and a left swipe does the same, leaving
        // 12. AC then empties both lines.
        press(R.id.c);
        assertEquals("12+", input());
        swipe(-300, 0);
        assertEquals("12", input());
        press(R.id.ac);
        assertEquals("", input());
        assertEquals("", result());
        activity.insertResult("4");
        type("9+");
        // Only the result line is checked after the second insert, and it must read 5.
        activity.insertResult("5");
        assertEquals("5", result());
    }

    @Test
    public void memoryKeysAddSubtractRecallAndClear() {
        start();
        type("15=");
        press(R.id.mplus);
        // The toast shows the key's value and the new memory total as a double: 0 + 15 gives 15.0,
        // then 15 − 5 gives 10.0.
        assertEquals("15 added to memory: 15.0", ShadowToast.getTextOfLatestToast());
        press(R.id.ac);
        type("5");
        press(R.id.mminus);
        assertEquals("5 subtracted from memory: 10.0", ShadowToast.getTextOfLatestToast());
        // MR writes the memory value into the input without the ".0".
        press(R.id.ac, R.id.mr);
        assertEquals("10", input());
        swipe(0, 300);
        // Slot 0 is filled here, yet after MC the load dialog lists 0 for it. MC is therefore
        // expected to clear the slots as well as the running memory, and MR on cleared memory then
        // inserts nothing.
        pick(0);
        press(R.id.mc);
        assertEquals(activity.getString(R.string.memory_clear), ShadowToast.getTextOfLatestToast());
        swipe(0, -300);
        assertEquals("0", items()[0]);
        press(R.id.ac, R.id.mr);
        assertEquals("", input());
    }

    @Test
    public void memorySlotsStoreTheResultAndLoadItBack() {
        start();
        type("6*7=");
        swipe(0, 300);
        // The store dialog opened before the rotation must still be showing after it, titled for
        // storing. Slot 2 then holds 42, the load dialog lists six slots, and loading slot 2 sets
        // both lines to 42.
        rotate();
        assertEquals(activity.getString(R.string.dialog_memory_store_title), title());
        pick(2);
        press(R.id.ac);
        swipe(0, -300);
        assertEquals(activity.getString(R.string.dialog_memory_load_title), title());
        assertArrayEquals(new String[]{"0", "0", "42", "0", "0", "0"}, items());
        pick(2);
        assertEquals("42", input());
        assertEquals("42", result());
    }

    @Test
    public void constantsAreInsertedAsLabelledAndBackReturnsToTheCategories() {
        start();
        // Each row holds a category index, a constant index within that category and the exact
        // text expected in the result line, including the minus sign character used in the
        // exponents.
        String[][] picks = {{"3", "4", "1.3806504e−23"}, {"0", "3", "1.054571628e−34"},
                {"0", "4", "1.616199e−35"}, {"1", "0", "1.256637061e−6"}, {"1", "6", "5.05078353e−27"},
                {"2", "3", "10973731.57"}, {"3", "2", "96485.3399"}, {"3", "3", "8.314472"}};
        for (String[] p : picks) {
            // AC before each pick so the result line shows only the inserted constant.
            press(R.id.ac);
            swipe(300, 0);
            assertEquals(activity.getString(R.string.dialog_constant_title), title());
            pick(Integer.parseInt(p[0]));
            pick(Integer.parseInt(p[1]));
            assertEquals(p[2], result());
        }
        swipe(300, 0);
        // Category 4 opens a dialog whose negative button returns to the category list instead of
        // closing.
        pick(4);
        pickButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.dialog_constant_title), title());
    }

    @Test
    public void historyListsEnteredResultsNewestFirstAndLeavingEmptiesIt() {
        start();
        // A long press on 0 opens the history; with nothing stored, its title is the empty text.
        activity.findViewById(R.id.cero).performLongClick();
        assertEquals(activity.getString(R.string.empty), title());
        type("7+8=");
        press(R.id.ac);
        // Three sums are entered, but the list must hold only 6 and 15, newest first, so this one
        // is expected to be left out.
        type("1/0=");
        press(R.id.ac);
        type("2*3=");
        activity.findViewById(R.id.cero).performLongClick();
        assertEquals(activity.getString(R.string.dialog_history_title), title());
        assertArrayEquals(new String[]{"6", "15"}, items());
        // Index 1 is the older entry, 15, and picking it puts it into the input.
        pick(1);
        assertEquals("15", input());
        // Close finishes the activity, and the fresh start finds the history empty, so leaving
        // through Close clears it.
        key(activity.getString(R.string.close)).performClick();
        assertTrue(activity.isFinishing());
        start();
        activity.findViewById(R.id.cero).performLongClick();
        assertEquals(activity.getString(R.string.empty), title());
    }

    @Test
    public void clipboardOffersWhatFitsAndCutClears() {
        start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The long-press menu lists only the actions that can be used. It is empty with nothing
        // shown and an empty clipboard, offers Cut and Copy once there is a result, and adds Paste
        // once the clipboard holds text.
        longPressDisplay();
        assertEquals(0, items().length);
        type("12=");
        longPressDisplay();
        assertArrayEquals(new String[]{"Cut", "Copy"}, items());
        // Copy leaves the result in place, Cut empties it, and Paste puts the clipboard text into
        // the input.
        pick(1);
        assertEquals("12", clipboard.getText().toString());
        assertEquals("12", result());
        longPressDisplay();
        assertArrayEquals(new String[]{"Cut", "Copy", "Paste"}, items());
        pick(0);
        assertEquals("", result());
        longPressDisplay();
        assertArrayEquals(new String[]{"Paste"}, items());
        pick(0);
        assertEquals("12", input());
    }

    @Test
    public void displayModeChangesHowResultsShow() {
        start();
        doubleTapDisplay();
        assertEquals(activity.getString(R.string.dialog_mode_title), title());
        // Mode 2 shows 12345 as 1E4 and mode 1 rounds 2.6 to 3, while mode 0 shows 2.6 unchanged.
        // The input is empty after each =, so typing starts a new expression.
        pick(2);
        type("12345=");
        assertEquals("1E4", result());
        doubleTapDisplay();
        pick(1);
        type("2.6=");
        assertEquals("3", result());
        doubleTapDisplay();
        pick(0);
        type("2.6=");
        assertEquals("2.6", result());
    }

    @Test
    public void keysSoundAndVibrateAsSet() throws Exception {
        start();
        // The pool is a private field of EventListener, so it is read by reflection. Marking the
        // key sound as loaded lets the shadow record its playback.
        Field field = EventListener.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(activity.mListener);
        shadowOf(pool).notifyResourceLoaded(R.raw.key, true);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        type("1");
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.key));
        assertFalse(shadowOf(vibrator).isVibrating());
        shadowOf(pool).clearPlayed();
        // Both settings change without a restart, and the very next key follows them: no sound,
        // and a vibration of 100 ms.
        PreferenceHelper.setSoundMode(activity, false);
        setPref(activity, PreferenceHelper.CalculatorVibrateKey, true);
        type("2");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.key));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void tutorialOverlayShowsOnceAtTheFirstStartAndATapClosesIt() {
        start();
        // Right after the first start, the overlay is the latest dialog. Tapping its showcase view
        // dismisses it, and a second start shows none, so the first start has been recorded.
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay.isShowing());
        overlay.findViewById(R.id.showcase).performClick();
        assertFalse(overlay.isShowing());
        // Clears the shadow's record of dialogs, so a null afterwards means the new start showed
        // none.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rotationKeepsInputResultExpressionAndErrorFlag() {
        start();
        type("12+3");
        // After the rotation the input and its preview are restored. Once C leaves 12+, the
        // logic's error flag and the error text in the result survive a second rotation.
        rotate();
        assertEquals("12+3", input());
        assertEquals("15", result());
        press(R.id.c);
        assertEquals("12+", input());
        assertTrue(activity.getLogic().isError());
        rotate();
        assertTrue(activity.getLogic().isError());
        assertEquals(error(), result());
    }
}
