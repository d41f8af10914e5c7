/*
 * Turns key clicks, long clicks and touch gestures on the calculator keypad into calls on a Logic
 * handler. For most keys, onClick gives sound and vibration feedback, inserts the key's token or
 * runs a command, and then re-evaluates the whole input. Dual-function keys pick their token from
 * the shift state, which the second-function key toggles. Touches go to a GestureDetector, whose
 * listener maps swipes, a long press and a double tap to dialogs or a delete. The memory keys keep
 * a running value as a string through PreferenceHelper and do their arithmetic with arity Symbols.
 * setHandler must be called before any click or left swipe, and release frees the sound pool.
 */
package com.galvitor.scientific.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.galvitor.scientific.R;
import com.galvitor.scientific.dialogs.CategoryConstantDialog;
import com.galvitor.scientific.dialogs.CopyPasteDialog;
import com.galvitor.scientific.dialogs.HistoryDialog;
import com.galvitor.scientific.dialogs.MemoryDialog;
import com.galvitor.scientific.dialogs.ModeDialog;
import com.galvitor.scientific.utils.PreferenceHelper;

import java.text.DecimalFormat;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;

public class EventListener implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

	/**
	 * Name of the preferences file that clearMem wipes.
	 */
	private static String MYCALC = "calc";

	/**
	 * Evaluator kept for the memory add and subtract arithmetic, which is done by evaluating an
	 * expression string.
	 */
	private Symbols mSymbols = new Symbols();

	/**
	 * Null until setHandler runs; onClick, onSwipeLeft and the memory keys use it without a null
	 * check.
	 */
	Logic logic;
	public Context context;
	PopupWindow popmW6;
	PopupWindow popmW5;
	PopupWindow popmW4;
	PopupWindow popmW3;
	PopupWindow popmW2;
	PopupWindow popmW1;
	PopupWindow popmWx;
	View vwLayout;
	/**
	 * 0 means normal keys and 1 means second functions; the dual keys in onClick read it on each
	 * press.
	 */
	int shiftValue = 0; 
	TableLayout tblltTable; 
	Button[] btnHistory = null;
	TableRow[] tblrRowL = null;
	TextView[] txtvHistory = null;
	SharedPreferences prefHistory;
	static SharedPreferences pref;
	static SharedPreferences.Editor mEditor;

	// Private variables for soundhelper
	private SoundPool soundPool;
	/**
	 * Id returned by SoundPool.load, passed to play for every key press.
	 */
	private Integer soundID;
	/**
	 * The stream's maximum volume index, passed as both the left and right volume in playSound.
	 */
	private Float maxVolume;
	/**
	 * Set by the load-complete callback; until then playSound stays silent.
	 */
	private Boolean loaded = false;

	private final GestureDetector gestureDetector;

	/**
	 * The context must be an Activity, because it is cast to one here and in every dialog-opening
	 * handler.
	 */
	public EventListener(Context context) {		
		this.context = context;

		// Initialize the class for events "swipe"
		gestureDetector = new GestureDetector(context, new GestureListener());

		// Load the key press sound
		AudioManager audioManager = (AudioManager) context.getSystemService(Activity.AUDIO_SERVICE);
		maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Up to 10 sounds can play at once, so quick key presses can overlap.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// The listener is registered before load is called, so the completion callback for the
		// load below is not missed.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool,	int sampleId, int status) {
				loaded = true;
			}
		});		
		soundID = soundPool.load(context, R.raw.key, 1);
	}

	/**
	 * Releases the key sound when the activity is destroyed, as each new activity makes its own.
	 */
	public void release() {
		soundPool.release();
	}


	/**
	 * Function that subtract the displayed number into memory
	 */
	private void memorySubtract() {
		// Only a displayed result that evaluates is used, and memory left empty is not changed; if
		// evaluation throws, the trace is printed and the stored value stays as it was.
		String value = logic.getDisplayedResult();
		if (isValidNumber(value)) {
			String oldValue = PreferenceHelper.getMyStringPref(context);
			if (!oldValue.isEmpty()) {
				try {
					// For example, a stored "5.0" and a displayed "2" evaluate "5.0-2" to 3.0.
					double result = mSymbols.eval(oldValue + "-" + value);
					// Concatenating the double stores its Java text form, such as "3.0", which is
					// why the memory-recall key strips a trailing ".0".
					PreferenceHelper.setMyStringPref(context, result + "");
					Toast.makeText(context, 
							String.format(context.getResources().getString(R.string.memory_substract), value, result), 
							Toast.LENGTH_SHORT).show();
				} catch (SyntaxException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Function that adds the displayed number into memory
	 */
	private void memoryPlus() {
		String value = logic.getDisplayedResult();
		if (isValidNumber(value)) {
			String oldValue = PreferenceHelper.getMyStringPref(context);
			// Empty memory is skipped as in memorySubtract; after clearMem the stored "0" is not
			// empty, so adding works again.
			if (!oldValue.isEmpty()) {
				try {
					// For example, a stored "2.5" and a displayed "1" evaluate "2.5+1", so "3.5"
					// is stored.
					double result = mSymbols.eval(oldValue + "+" + value);
					PreferenceHelper.setMyStringPref(context, result + "");
					Toast.makeText(context, 
							String.format(context.getResources().getString(R.string.memory_add), value, result),
							Toast.LENGTH_SHORT).show();
				} catch (SyntaxException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Function that deletes the values stored in memory
	 */
	void clearMem() {
		// Writes "0" instead of an empty value, so later plus and minus presses work; memory
		// recall does not insert "0".
		PreferenceHelper.setMyStringPref(context, "0");

		// Clear the stored calculator preferences
		pref = context.getSharedPreferences(MYCALC, Context.MODE_PRIVATE);
		// Clears every entry in the "calc" preferences, not just the memory value, and commit
		// writes them before the toast appears.
		mEditor = pref.edit();
		mEditor.clear();
		mEditor.commit();

		Toast.makeText(context, context.getResources().getString(R.string.memory_clear), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Formats num with at most dp - 1 decimal places.
	 * 
	 * @param num value to format
	 * @param dp 1 to 10
	 * @return the formatted value, or null if dp is out of range
	 */
	public static String fix(double num, int dp) {
		// The pattern has dp - 1 optional fraction digits, so trailing zeros are dropped. For
		// example, fix(3.14159, 3) gives "3.14" and fix(2.0, 3) gives "2". DecimalFormat rounds
		// half-even and uses the default locale's decimal separator.
		DecimalFormat df = new DecimalFormat();
		String s = null;
		// A dp outside 1 to 10 matches no case, so s stays null.
		switch(dp){
		case 1:{df = new DecimalFormat("0"); s= df.format(num); break;}
		case 2:{df = new DecimalFormat("0.#"); s= df.format(num); break;}
		case 3:{df = new DecimalFormat("0.##"); s= df.format(num); break;}
		case 4:{df = new DecimalFormat("0.###"); s= df.format(num); break;}
		case 5:{df = new DecimalFormat("0.####");s= df.format(num); break;}
		case 6:{df = new DecimalFormat("0.#####"); s= df.format(num); break;}
		case 7:{df = new DecimalFormat("0.######"); s= df.format(num); break;}
		case 8:{df = new DecimalFormat("0.#######"); s= df.format(num); break;}
		case 9:{df = new DecimalFormat("0.########"); s= df.format(num);break;}
		case 10:{df = new DecimalFormat("0.#########"); s= df.format(num); break;}
		}
		return s;
	}

	/**
	 * Formats num with exactly dp - 1 decimal places.
	 * 
	 * @param num value to format
	 * @param dp 1 to 10
	 * @return the formatted value, or null if dp is out of range
	 */
	public static String fixDisp(double num, int dp) {
		// Same dp rule as fix, but the fraction digits are required, so fixDisp(2.0, 3) gives
		// "2.00".
		DecimalFormat df = new DecimalFormat();
		String s = null;
		switch(dp){
		case 1:{df = new DecimalFormat("0"); s= df.format(num); break;}
		case 2:{df = new DecimalFormat("0.0"); s= df.format(num); break;}
		case 3:{df = new DecimalFormat("0.00"); s= df.format(num); break;}
		case 4:{df = new DecimalFormat("0.000"); s= df.format(num); break;}
		case 5:{df = new DecimalFormat("0.0000");s= df.format(num); break;}
		case 6:{df = new DecimalFormat("0.00000"); s= df.format(num); break;}
		case 7:{df = new DecimalFormat("0.000000"); s= df.format(num); break;}
		case 8:{df = new DecimalFormat("0.0000000"); s= df.format(num); break;}
		case 9:{df = new DecimalFormat("0.00000000"); s= df.format(num);break;}
		case 10:{df = new DecimalFormat("0.000000000"); s= df.format(num); break;}
		}
		return s;
	}

	/**
	 * Checks whether the given expression can be evaluated.
	 * 
	 * @param value expression to check
	 * @return true if it evaluates without a syntax error
	 */
	public static boolean isValidNumber(String value) {
		// The Unicode minus is turned into an ASCII hyphen only when the string already contains a
		// hyphen.
		if (value.contains("-")) {
			value = value.replace('\u2212', '-');
		}
		boolean error = false;
		// Any expression that arity accepts counts as valid, so "1+2" returns true just as "3"
		// does. Only SyntaxException is caught, and a null value throws.
		Symbols symbols = new Symbols();
		try {
			symbols.eval(value);
		} catch (SyntaxException e) {
			error = true;
			Log.d("isValidNumber", value);
		}
		return !error;
	}

	/**
	 * Formats num in scientific notation with at most dp - 1 decimal places.
	 * 
	 * @param num value to format
	 * @param dp 1 to 10
	 * @return the formatted value, or null if dp is out of range
	 */
	public static String sci(double num, int dp) {
		DecimalFormat df = new DecimalFormat();
		String s = null;
		switch(dp){
		// Mantissa with at most dp - 1 fraction digits; sci(12345, 3) gives "1.23E4". Cases 1 and
		// 10 bound dp as in fix, and other values return null.
		case 1:{df = new DecimalFormat("0E0");s = df.format(num);break;}
		case 2:{df = new DecimalFormat("0.#E0");s = df.format(num);break;}
		case 3:{df = new DecimalFormat("0.##E0");s = df.format(num);break;}
		case 4:{df = new DecimalFormat("0.###E0");s = df.format(num);break;}
		case 5:{df = new DecimalFormat("0.####E0");s = df.format(num);break;}
		case 6:{df = new DecimalFormat("0.#####E0");s = df.format(num);break;}
		case 7:{df = new DecimalFormat("0.######E0");s = df.format(num);break;}
		case 8:{df = new DecimalFormat("0.#######E0");s = df.format(num);break;}
		case 9:{df = new DecimalFormat("0.########E0");s = df.format(num);break;}
		case 10:{df = new DecimalFormat("0.#########E0");s = df.format(num);break;}
		}
		return s;
	}

	/**
	 * Formats num in scientific notation with exactly dp - 1 decimal places.
	 * 
	 * @param num value to format
	 * @param dp 1 to 10
	 * @return the formatted value, or null if dp is out of range
	 */
	public static String sciDisp(double num, int dp) {
		DecimalFormat df = new DecimalFormat();
		String s = null;
		switch(dp){
		// Same as sci but with the mantissa digits fixed, so sciDisp(1000, 3) gives "1.00E3".
		case 1:{df = new DecimalFormat("0E0");s = df.format(num);break;}
		case 2:{df = new DecimalFormat("0.0E0");s = df.format(num);break;}
		case 3:{df = new DecimalFormat("0.00E0");s = df.format(num);break;}
		case 4:{df = new DecimalFormat("0.000E0");s = df.format(num);break;}
		case 5:{df = new DecimalFormat("0.0000E0");s = df.format(num);break;}
		case 6:{df = new DecimalFormat("0.00000E0");s = df.format(num);break;}
		case 7:{df = new DecimalFormat("0.000000E0");s = df.format(num);break;}
		case 8:{df = new DecimalFormat("0.0000000E0");s = df.format(num);break;}
		case 9:{df = new DecimalFormat("0.00000000E0");s = df.format(num);break;}
		case 10:{df = new DecimalFormat("0.000000000E0");s = df.format(num);break;}
		}
		return s;
	}

	/**
	 * Plays feedback, then acts on the pressed view's id. Ids with no case change nothing but
	 * still reach the re-evaluation at the end.
	 */
	@Override
	public void onClick(View v) {

		// Make a sound for keypress 
		playSound();
		
		// Get the id of the caller
		int id = v.getId();

		switch (id) {
		case R.id.multiply:
			logic.insert("\u00D7");
			break;
		case R.id.eight:
			logic.insert("8");
			break;
		case R.id.divide:
			logic.insert("\u00F7");
			break;
		case R.id.seven:
			logic.insert("7");
			break;
		case R.id.four:
			logic.insert("4");
			break;
		case R.id.five:
			logic.insert("5");
			break;
		case R.id.six:
			logic.insert("6");
			break;
		case R.id.plus:
			logic.insert("+");
			break;
		case R.id.one:
			logic.insert("1");
			break;
		case R.id.two:
			logic.insert("2");
			break;
		case R.id.three:
			logic.insert("3");
			break;
		case R.id.minus:
			logic.insert("-");
			break;
		case R.id.cero:
			logic.insert("0");
			break;
		case R.id.dot:
			logic.insert(".");
			break;
		// Enter runs only on non-empty input, and this case returns, so the live re-evaluation at
		// the end is skipped.
		case R.id.equal:			
			if (!logic.getText().isEmpty()){
				logic.onEnter();
			}
			return;
		case R.id.ac:
			logic.onClear();
			break;
		case R.id.c:
			logic.onDelete();
			break;
		case R.id.nine:
			logic.insert("9");
			break;
		case R.id.openp:
			logic.insert("(");
			break;
		case R.id.closep:
			logic.insert(")");
			break;
		// Flips shiftValue and tells the Logic handler, so the stored state and the shown shift
		// mode change together.
		case R.id.twond:
			if (shiftValue==1) {
				shiftValue = 0;
				logic.updateShiftMode(false);
			} else {
				shiftValue = 1;
				logic.updateShiftMode(true);
			}
			break;
		case R.id.percent:
			logic.insert("%");
			break;	
		// Inserts an open parenthesis that the user must close.
		case R.id.onedivide:
			logic.insert("(1/");
			break;
		case R.id.powtwo:
			logic.insert("^2");
			break;
		case R.id.powthree:
			logic.insert("^3");
			break;
		case R.id.powx:
			logic.insert("^");
			break;
		// From here on, paired keys insert the first token when shiftValue is 0 and the second
		// when it is 1; for example, sin gives "sin(" normally and "asin(" when shifted.
		case R.id.factorial:
			if(shiftValue == 0){
				logic.insert("!");
			}
			else{
				logic.insert("perm(");
			}
			break;
		case R.id.sqrttwo:
			if(shiftValue == 0){
				logic.insert("√");
			}
			else{
				logic.insert("comb(");
			}
			break;
		case R.id.sqrt:
			if(shiftValue == 0){
				logic.insert("cbrt(");
			}
			else{
				// In shift mode this key inserts the comma that separates the two arguments of the
				// shifted perm( and comb( keys.
				logic.insert(",");
			}
			break;
		case R.id.log:
			logic.insert("log(");
			break;
		case R.id.sin:
			if(shiftValue == 0){
				logic.insert("sin(");
			}
			else{
				logic.insert("asin(");
			}
			break;
		case R.id.cos:
			if(shiftValue == 0){
				logic.insert("cos(");
			}
			else{
				logic.insert("acos(");
			}
			break;
		case R.id.tan:
			if(shiftValue == 0){
				logic.insert("tan(");
			}
			else{
				logic.insert("atan(");
			}
			break;
		case R.id.ln:
			if(shiftValue == 0){
				logic.insert("ln(");
			}
			else{
				logic.insert("lb(");
			}
			break;
		case R.id.sinh:
			if(shiftValue == 0){
				logic.insert("sinh(");
			}
			else{
				logic.insert("asinh(");
			}
			break;
		case R.id.cosh:
			if(shiftValue == 0){
				logic.insert("cosh(");
			}
			else{
				logic.insert("acosh(");
			}
			break;
		case R.id.tanh:
			if(shiftValue == 0){
				logic.insert("tanh(");
			}
			else{
				logic.insert("atanh(");
			}
			break;
		case R.id.epow:
			if(shiftValue == 0){
				logic.insert("e^");
			}
			else{
				logic.insert("2^");
			}
			break;
		// Toggles the angle mode and returns without re-evaluating the input.
		case R.id.rad:
			logic.onDegChange();
			return;
		case R.id.pi:
			if(shiftValue == 0){
				logic.insert("pi");
			}
			else{
				logic.insert("e");
			}
			break;
		case R.id.ee:
			logic.insert("×10^");
			break;
		case R.id.rand:
			logic.insert("rnd(");
			break;
		case R.id.mplus:
			memoryPlus();
			break;
		case R.id.mminus:
			memorySubtract();
			break;
		case R.id.mc:
			clearMem();
			break;
		// Memory recall strips a trailing ".0", so a stored "3.0" is inserted as "3"; an empty or
		// "0" value inserts nothing.
		case R.id.mr:
			String value = PreferenceHelper.getMyStringPref(context);
			if(value.endsWith(".0")){
				value = value.replace(".0", "");
			}
			if(!value.equalsIgnoreCase("") && !value.equalsIgnoreCase("0")){
				logic.insert(value);
			}
			break;
		}

		// Evaluate the expression and show the result
		logic.evaluateAndShowResult(logic.getText());
	}

	/**
	 * Gives key press feedback by sound and vibration, as enabled in the preferences.
	 */
	private void playSound() {
		// Play the key sound
		if (loaded && PreferenceHelper.getSoundMode(context)) {
			// Arguments after the volumes are priority 1, loop 0 (play once) and normal rate 1.
			soundPool.play(soundID, maxVolume, maxVolume, 1, 0, 1f);
		}
		// Call vibrator
		if (PreferenceHelper.getVibrateMode(context)) {
			Vibrator vService = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vService != null) {
				// Vibrates for 100 milliseconds; a missing vibrator service is skipped.
				vService.vibrate(100);
			}
		}
	}

	public void setHandler(Logic logic){
		this.logic = logic;
	}

	/**
	 * setInShift changes the stored state without calling logic.updateShiftMode.
	 */
	public int getInShift() {
		return shiftValue;
	}

	public void setInShift(int inShift) {
		shiftValue = inShift;
	}

	/**
	 * The activity passes touches to this detector through onTouch.
	 */
	public GestureDetector getGestureDetector(){
		return gestureDetector;
	}

	/**
	 * Each dialog handler adds a new fragment with an empty tag through the activity's fragment
	 * manager.
	 */
	public void onSwipeRight() {
		// Show a Dialog
		FragmentManager manager = ((Activity) context).getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		CategoryConstantDialog cd = new CategoryConstantDialog();
		ft.add(cd , "");
		ft.commit();
	}

	public void onSwipeLeft() {
		// Press DEL
		logic.onDelete();
	}

	public void onSwipeTop() {
		// Show a Dialog
		FragmentManager manager = ((Activity) context).getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// The right swipe opens the constants dialog; the top swipe opens MemoryDialog with false
		// and the bottom swipe opens it with true.
		MemoryDialog cd = new MemoryDialog(false);
		ft.add(cd , "");
		ft.commit();
	}

	public void onSwipeBottom() {
		// Show a Dialog
		FragmentManager manager = ((Activity) context).getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		MemoryDialog cd = new MemoryDialog(true);
		ft.add(cd , "");
		ft.commit();
	}

	/**
	 * Maps swipes, long presses and double taps to calculator actions.
	 */
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A fling needs more than 50 pixels of travel and more than 100 pixels per second on its
		 * main axis.
		 */
		private static final int SWIPE_THRESHOLD = 50;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;
		
		/**
		 * Returning true on down lets the detector keep tracking the gesture, so fling, long-press
		 * and double-tap callbacks can fire.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		/**
		 * The larger of the horizontal and vertical travel picks the axis. For example, diffX =
		 * 80, diffY = 20 and velocityX = 300 count as a right swipe, and moving to the left
		 * deletes a character. It returns true even when the thresholds are not met, and false
		 * only if an exception is caught.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			boolean result = false;
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}
				} else {
					if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffY > 0) {
							onSwipeBottom();
						} else {
							onSwipeTop();
						}
					}
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Show a Dialog
			FragmentManager manager = ((Activity) context).getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			CopyPasteDialog cd = new CopyPasteDialog();
			ft.add(cd , "");
			ft.commit();
		}

		/**
		 * A double tap opens the mode dialog, and returning true consumes the tap.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Show a Dialog
			FragmentManager manager = ((Activity) context).getFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			ModeDialog cd = new ModeDialog();
			ft.add(cd , "");
			ft.commit();
			return true;
		}
	}

	/**
	 * Returns the detector's result, which is true on down events because onDown returns true.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Only a long press on the zero key is handled; it opens the history dialog and returns true
	 * to consume the press, and every other key returns false.
	 */
	@Override
	public boolean onLongClick(View v) {
		Integer id = v.getId();
		switch (id) {
		case R.id.cero:
			// Open the History dialog
			FragmentManager fm = ((Activity) context).getFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			HistoryDialog cd = new HistoryDialog();
			fragmentTransaction.add(cd , "");
            fragmentTransaction.commit();
			
			return true;
		default:
			return false;
		} 
	}
}
