/*
 * Base class for the calculator's Robolectric tests, giving them user-level steps: start or rotate
 * the launcher activity, press keys by id or by typed characters, swipe, long-press and double-tap
 * the display, and read the input line, the result, the background colour and the latest alert
 * dialog. The fields controller and activity are shared state. start must run before any other
 * helper, and rotate and subclasses replace activity so that later helpers act on the current
 * screen. The key, touch and dialog helpers end by running the main looper's queued tasks, so
 * posted work and dialogs are in place before a test asserts.
 */
package com.galvitor.scientific;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the calculator as a user does: it starts the launcher activity, presses its keys and
 * touches its display, and reads what the screen and the dialogs show.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CalculatorRobot {

    /**
     * Kept so that rotate can recreate the same activity; subclasses also replace it when the
     * calculator restarts.
     */
    protected ActivityController<BasicCalculatorActivity> controller;
    protected BasicCalculatorActivity activity;

    /**
     * setup drives a new activity through create, start and resume. Each call makes a fresh
     * instance, so tests call it again to check what persists in preferences.
     */
    protected BasicCalculatorActivity start() {
        controller = Robolectric.buildActivity(BasicCalculatorActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Rebuilds the activity as a rotation does, and goes on with the new one. */
    protected void rotate() {
        // recreate goes through the save and restore cycle and builds new views. activity must
        // then be read again, because controller.get now returns the new instance.
        controller.recreate();
        activity = controller.get();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, so posted clicks, toasts and dialogs happen
        // before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // Work queued by all of the clicks runs here, once the last click is done.
        idle();
    }

    /** Presses the portrait keys for the digits and the signs + - * / . = in text. */
    protected void type(String text) {
        // A character's position in keys picks the id at the same index in ids: '7' is index 7,
        // giving R.id.seven, and '=' is index 15, giving R.id.equal. A character not in keys gives
        // index -1, which throws ArrayIndexOutOfBoundsException.
        String keys = "0123456789+-*/.=";
        int[] ids = {R.id.cero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
                R.id.seven, R.id.eight, R.id.nine, R.id.plus, R.id.minus, R.id.multiply,
                R.id.divide, R.id.dot, R.id.equal};
        for (char c : text.toCharArray()) {
            press(ids[keys.indexOf(c)]);
        }
    }

    protected String input() {
        return ((TextView) activity.findViewById(R.id.tvinput)).getText().toString();
    }

    protected String result() {
        // Trimmed so that comparisons ignore leading and trailing spaces; input is returned as it
        // is.
        return ((TextView) activity.findViewById(R.id.tvresult)).getText().toString().trim();
    }

    /** The colour behind the chosen layout, which tells the themes apart. */
    protected int background() {
        // The first child of the content frame is the root of the layout set by setContentView.
        // The cast needs a plain colour background and throws ClassCastException otherwise.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((ColorDrawable) content.getBackground()).getColor();
    }

    protected String error() {
        // Read from resources so that assertions hold in whatever locale the screen uses.
        return activity.getString(R.string.error);
    }

    protected static void setPref(Context context, String key, Object value) {
        // Writes to the default shared preferences, which preference screens use unless told
        // otherwise. Only Boolean is special-cased; any value other than Boolean or String fails
        // the String cast.
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously, so an activity started right afterwards reads the new
        // value.
        editor.commit();
    }

    private void touch(int action, long downTime, long time, float x, float y) {
        // The event goes straight to llDisplay's dispatchTouchEvent, so the display handles it as
        // a real touch. It is recycled afterwards because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        activity.findViewById(R.id.llDisplay).dispatchTouchEvent(event);
        event.recycle();
    }

    /** A quick fling across the display by (dx, dy) pixels. */
    protected void swipe(float dx, float dy) {
        // Down, one midway move and up, all within 20 ms from (100, 100). For example, swipe(-300,
        // 0) moves to (-50, 100) and ends at (-200, 100), a fast fling to the left.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 100, 100);
        touch(MotionEvent.ACTION_MOVE, t, t + 10, 100 + dx / 2, 100 + dy / 2);
        touch(MotionEvent.ACTION_UP, t, t + 20, 100 + dx, 100 + dy);
        idle();
    }

    protected void longPressDisplay() {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 100, 100);
        // Advancing the looper's clock by a second while the finger is down lets long-press
        // callbacks posted on it fire before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), 100, 100);
        idle();
    }

    protected void doubleTapDisplay() {
        // Two 10 ms taps at the same point, 100 ms apart, so the second one lands inside the
        // platform's double-tap window.
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, t, 100, 100);
        touch(MotionEvent.ACTION_UP, t, t + 10, 100, 100);
        touch(MotionEvent.ACTION_DOWN, t + 100, t + 100, 100, 100);
        touch(MotionEvent.ACTION_UP, t + 100, t + 110, 100, 100);
        idle();
    }

    protected static AlertDialog dialog() {
        idle();
        // Idles first so that a dialog shown by queued work exists. Returns null if no alert
        // dialog has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    /** The dialog's items as the user reads them. */
    protected static String[] items() {
        // The items set on the dialog's builder, turned into plain strings so that
        // assertArrayEquals can compare them.
        CharSequence[] items = shadowOf(dialog()).getItems();
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = items[i].toString();
        }
        return texts;
    }

    protected static void pick(int index) {
        // Clicks the item the way a user does, which runs the dialog's item listener.
        shadowOf(dialog()).clickOnItem(index);
        idle();
    }

    protected static void pickButton(int which) {
        // which is a DialogInterface button constant, such as BUTTON_NEGATIVE.
        dialog().getButton(which).performClick();
        idle();
    }

    /** The first view under root that shows text, as a key with a word on it does. */
    protected static View withText(View root, String text) {
        // Searches depth-first in child order and matches the whole text, so a view that shows
        // only part of it is not found.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected View key(String word) {
        // Starts from the decor view, which holds every view of the window, so keys and actions
        // without a known id can be found by their label.
        return withText(activity.getWindow().getDecorView(), word);
    }
}
