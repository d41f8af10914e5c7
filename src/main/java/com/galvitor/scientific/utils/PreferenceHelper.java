package com.galvitor.scientific.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.galvitor.scientific.R;

import java.util.Locale;

/**
 * Settings live in two stores: the default shared preferences and a private file named
 * "scientific".
 */
public class PreferenceHelper {

	
	//Default preference keys.
	public static final String CalculatorLangKey = "lang";
	public static final String CalculatorHistoryKey = "history";
	public static final String CalculatorTutorialKey = "tutorial";
	public static final String CalculatorThemeKey = "theme";
	public static final String CalculatorSoundKey = "sound";
	
	//Keys of the private "scientific" preference file.
	private static String strIntPref = "thisIsId";
	private static String prefMode = "YourMode";
	private static String strStringPref = "pref";
	private static String prefDeg = "prefdeg";
	private static String bootState = "boot";

	public static String CalculatorModeKey = "calculator_mode";
	public static String CalculatorMaxDigitKey = "max_digits";
	public static String CalculatorVibrateKey = "vibrate";
	public static String CalculatorScreenOffKey = "screen_off";
	public static String CalculatorDistractionFreeKey = "distraction_free";
	
	//To get application language.
	public static Locale getLang(Context ctx) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// With no saved language this falls back to the device language, so a missing value never
		// yields a null locale.
		return new Locale(pref.getString(CalculatorLangKey, Locale.getDefault().getLanguage()));
		
	}
	
	//To set application language.
	public static void setLang(Context ctx,Locale lang) {
		// Only the language code is stored, so any country or variant part of the locale is
		// dropped.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(CalculatorLangKey, lang.getLanguage()).commit();
	}
	
	//To get history mode.
	public static Boolean getHistoryMode(Context ctx) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		return pref.getBoolean(CalculatorHistoryKey,true);
	}
	
	//To get tutorial mode.
	public static Boolean getTutorialMode(Context ctx) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		return pref.getBoolean(CalculatorTutorialKey,true);
	}
	
	//To get calculator theme.
	public static String getCalculatorTheme(Context ctx) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		return pref.getString(CalculatorThemeKey,"Classic");
	}
	
	//To get content view of calculator based on selected theme.
	public static Integer getContentView(Context ctx) {
		// An unrecognised theme name falls back to the plain basic layout, while the stored
		// default "Classic" selects the classic layout.
		String currentTheme = PreferenceHelper.getCalculatorTheme(ctx);
		Integer rootView = R.layout.activity_calculator_clasic_basic;
		
		if(currentTheme.equals("Ice")){
			rootView = R.layout.activity_calculator_ice_basic;
		}
		else if(currentTheme.equals("Red")){
			rootView = R.layout.activity_calculator_red_basic;
		}
		else if(currentTheme.equals("Lined")){
			rootView = R.layout.activity_calculator_lined_basic;
		}
		else if(currentTheme.equals("Classic")){
			rootView = R.layout.activity_calculator_clasic_basic;
		}
		else{
			rootView = R.layout.activity_calculator_basic;
		}
		
		return rootView;
	}

	/**
	 * Get BootState.
	 * @param context
	 * @return
	 */
	public static String getBootState(Context context){
		// Reads from the private "scientific" file, not the default preferences; the default is
		// "start", so the tutorial shows at the first start.
		return getPrefs(context).getString(bootState,"start");
	}
	
	/**
	 * Set BootState.
	 * @param context
	 * @param state
	 */
	public static void setBootState(Context context,String state){
		// commit() writes synchronously and blocks the calling thread until the value is on disk.
		getPrefs(context).edit().putString(bootState, state).commit();		
	}
	
	/**
	 * Get ModePreference.
	 * @param context
	 * @return
	 */
	public static String getModePref(Context context){
		// The default is "Float" when no mode has been stored.
		return getPrefs(context).getString(prefMode,"Float");
	}
	
	/**
	 * Get Integer Preference.
	 * @param context
	 * @return
	 */
	public static int getMyIntPref(Context context){
		// The key is "thisIsId"; the default is 1.
		return getPrefs(context).getInt(strIntPref,1);
	}
	
	
	/**
	 * Get StringPreference.
	 * @param context
	 * @return
	 */
	public static String getMyStringPref(Context context){
		return getPrefs(context).getString(strStringPref,"0");
	}
	
	/**
	 * handling preference stuffs.
	 * @param context
	 * @return
	 */
	public static SharedPreferences getPrefs(Context context){	
		// Every call returns the same private file, so values set here are not visible through the
		// default preferences.
		return context.getSharedPreferences("scientific", Context.MODE_PRIVATE);
	}
	
	/**
	 * Get Degrees from Preference.
	 * @param context
	 * @return
	 */
	public static String getPrefDeg(Context context){
		return getPrefs(context).getString(prefDeg,"DEG");
	}	
	
	/**
	 * Set Mode Preference
	 * @param context
	 * @param strPref
	 */
	public static void setModePref(Context context, String strPref){
		getPrefs(context).edit().putString(prefMode, strPref).commit();
	}
	
	/**
	 * Set Integer Preference.
	 * @param context
	 * @param value
	 */
	public static void setMyIntPref(Context context,int value){
		getPrefs(context).edit().putInt(strIntPref, value).commit();
	}
	
	/**
	 * Set String Preference.
	 * @param context
	 * @param num
	 */
	public static void setMyStringPref(Context context, String num){
		getPrefs(context).edit().putString(strStringPref, num).commit();
	}
	
	/**
	 * Set prefDeg in preferences.
	 * @param context
	 * @param deg
	 */
	public static void setPrefDeg(Context context,String deg){
		// The key is "prefdeg", and the read default is "DEG".
		getPrefs(context).edit().putString(prefDeg, deg).commit();
	}	
	
	//To get sound mode.
	public static boolean getSoundMode(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(CalculatorSoundKey, true);
	}
		
	//To set Tutorial Mode.
	public static void setTutorialMode(Context ctx,Boolean mode) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(CalculatorTutorialKey, mode).commit();
	}
	
	//To set Sound mode.
	public static void setSoundMode(Context ctx,Boolean mode) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(CalculatorSoundKey, mode).commit();
	}
	
	//To set theme.
	public static void setCalculatorTheme(Context context,String theme) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(CalculatorThemeKey, theme).commit();
	}
	
	//Return Max Number of Digits.
	public static Integer getMaxDigits(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The setting is stored as a string, so a value that is not a whole number throws
		// NumberFormatException here; the default is 18.
		return Integer.valueOf(preferences.getString(CalculatorMaxDigitKey, "18"));
	}
	
	//To get Vibrate Mode.
	public static Boolean getVibrateMode(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean(CalculatorVibrateKey, false);
	}
	
	//To apply advanced preferences.
	public static void applyAdvancedPreferences(Activity context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Boolean screenOff = preferences.getBoolean(CalculatorScreenOffKey, false);
		// Full screen is on by default when the preference has never been set, unlike
		// keep-screen-on.
		Boolean distractionFree = preferences.getBoolean(CalculatorDistractionFreeKey, true);
		String calcMode = preferences.getString(CalculatorModeKey, "0");
		// Flags are cleared in the else branches so that switching a setting off takes effect on
		// an already open window.
		if(screenOff.booleanValue()){
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		}else{
			context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if(distractionFree.booleanValue()){
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// "0" follows the sensor, "1" locks landscape, "2" locks portrait; any other value leaves
		// the requested orientation unchanged.
		if(calcMode.equals("0")){
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else if(calcMode.equals("1")){
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(calcMode.equals("2")){
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
