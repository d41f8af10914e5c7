/*
 * Runs the calculator screen. It binds every key of the layout chosen in preferences to one shared
 * EventListener, and that listener forwards presses to a Logic instance. Logic reads and writes
 * the input and result displays back through the ICalculatorActivity methods at the end of this
 * class. The listener must exist before initialize registers it, and it only gets Logic as its
 * handler after the views exist. Display text, the expression list and the error flag survive
 * recreation through the instance-state bundle. Returning from settings restarts the activity so
 * new preferences take effect, and ad views follow the activity lifecycle.
 */
package com.galvitor.scientific;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import badabing.lib.apprater.AppRater;

import com.galvitor.scientific.ads.CustomAdListener;
import com.galvitor.scientific.core.EventListener;
import com.galvitor.scientific.core.History;
import com.galvitor.scientific.core.ICalculatorActivity;
import com.galvitor.scientific.core.Logic;
import com.galvitor.scientific.utils.PreferenceHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class BasicCalculatorActivity extends Activity implements ICalculatorActivity {

    /**
     * Key that switches to the second functions. It may be null when the chosen layout lacks it,
     * which is why initialize checks it.
     */
    protected ToggleButton bt2nd;
    /**
     * Scientific and memory keys, looked up in initialize. The null-checked ones stay null in
     * layouts without them, yet activeShiftMode relabels them without checks.
     */
    protected Button btTanh, btCosh, btSinh, btTan, btCos, btSin, btMc, btMr, btMp, btMm;
    protected Button btCE, btC, btClose;
    protected Button btOne, btFour, btSeven, btCero;
    protected Button btTwo, btFive, btEight;
    protected Button btThree, btSix, btNine, btDot;
    protected Button btPlus, btMinus, btMultiply, btDivide;
    protected Button btEqual;
    protected Button btRad, btPi, btE, btRand, btEPow;
    protected Button btLn, btLog, btSqrt, btSqrtTwo;
    protected Button btPowX, btPow2, btPow3, btOneDiv;
    protected Button btPercent, btOpen, btNegative, btFactorial;

    /**
     * History bound to this activity from construction. It is handed to Logic in onCreate and
     * emptied in onBackPressed.
     */
    private History mHistory = new History(this);

    /**
     * Built in onCreate after initialize. It owns the expression list and error flag that
     * onSaveInstanceState stores.
     */
    private Logic mLogic;
    /**
     * One listener serves every key and the display area's touches; its handler is set to mLogic
     * in onCreate.
     */
    protected EventListener mListener;

    /**
     * tvRad shows the angle mode now in force, while the rad key shows the other one; setMode
     * keeps the two in step.
     */
    private TextView tvInput, tvResult, tvRad;

    private AdView mAdView;

    private InterstitialAd mInterstitial;

    /**
     * Result length up to which text keeps its default size: 7, or 18 when the layout has the 2nd
     * key.
     */
    private Integer defaultTextLength;

    /**
     * Result text size in pixels as first laid out. It is captured once in initialize and used by
     * updateDisplaySize as the base for scaling.
     */
    private Float defaultTextSize;

    /**
     * Shows the tutorial overlay as a full-screen translucent dialog. Tapping the overlay closes
     * it and stores boot state "run"; touching outside only cancels it.
     */
    protected void onCoachMark(Context ctx) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.overlay_showcase);
        dialog.setCanceledOnTouchOutside(true);
        View masterView = dialog.findViewById(R.id.showcase);
        masterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PreferenceHelper.setBootState(BasicCalculatorActivity.this, "run");
            }
        });
        dialog.show();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These four keys must match those read in onRestoreInstanceState. The expression and
        // error flag come from Logic, so its state is restored along with the text.
        outState.putString("input", tvInput.getText().toString());
        outState.putString("result", tvResult.getText().toString());
        outState.putStringArrayList("expression", mLogic.getArrayListExpression());
        outState.putBoolean("iserror", mLogic.isError());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so mLogic and the text views already exist here.
        super.onRestoreInstanceState(savedInstanceState);
        tvInput.setText(savedInstanceState.getString("input"));
        tvResult.setText(savedInstanceState.getString("result"));
        mLogic.setArrayListExpression(savedInstanceState.getStringArrayList("expression"));
        mLogic.setError(savedInstanceState.getBoolean("iserror"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from preferences, so which keys exist varies; initialize therefore
        // null-checks the optional ones.
        setContentView(PreferenceHelper.getContentView(this));
        PreferenceHelper.applyAdvancedPreferences(this);
        // Created before initialize, because initialize registers it on every key.
        mListener = new EventListener(this);
        initialize();
        // Built only after initialize has looked up the views.
        mLogic = new Logic(this, mHistory, this);
        // Passes the max-digits preference to Logic as its line length.
        mLogic.setLineLength(PreferenceHelper.getMaxDigits(this));
        // From here on, events from the listeners registered in initialize reach Logic.
        mListener.setHandler(mLogic);
        // The coach mark appears only with tutorial mode on and boot state still "start". The
        // state becomes "run" at once, so even an outside-touch dismissal leaves it shown just
        // once.
        if (PreferenceHelper.getTutorialMode(this)) {
            if (PreferenceHelper.getBootState(this).equals("start")) {
                onCoachMark(this);
                PreferenceHelper.setBootState(this, "run");
            }
        }
        // Notifies AppRater of this launch.
        AppRater.app_launched(this);
    }

    public AdView getmAdView() {
        return mAdView;
    }

    /**
     * Ties the settings screen's return to onActivityResult.
     */
    public static final int settingRequestCode = 900;

    /**
     * Takes a View so it can serve as a layout onClick handler; the request code ties the return
     * to onActivityResult.
     */
    public void showSettings(View settings){
        startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), settingRequestCode);
    }

    /**
     * Goes through onBackPressed, so history clearing and the interstitial happen here too.
     */
    public void closeApp(View close){
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only the request code is checked; the result code is ignored. Finishing and starting a
        // fresh instance makes onCreate read the possibly changed layout and preferences again.
        switch (requestCode) {
            case settingRequestCode:
            // just recreate activity if we returned from setting activity
            finish();
            startActivity(new Intent(getApplicationContext(), BasicCalculatorActivity.class));
            break;
            default:
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looks up views and registers mListener. The digit, operator, dot, equal and memory keys are
     * used without null checks, so every layout must contain them. The other keys are optional,
     * and some get HTML labels with superscripts.
     */
    protected void initialize() {
        tvInput = (TextView) findViewById(R.id.tvinput);
        findViewById(R.id.llDisplay).setOnTouchListener(mListener);
        tvResult = (TextView) findViewById(R.id.tvresult);
        // Read before any scaling, so it is the layout's own size.
        defaultTextSize = tvResult.getTextSize();
        btCE = (Button) findViewById(R.id.ac);
        if (btCE != null) {
            btCE.setOnClickListener(mListener);
        }
        btC = (Button) findViewById(R.id.c);
        if(btC != null){
            btC.setOnClickListener(mListener);
        }

        btCero = (Button) findViewById(R.id.cero);
        btCero.setOnClickListener(mListener);
        // The zero key alone also gets long presses, handled by the same listener.
        btCero.setOnLongClickListener(mListener);
        btDot = (Button) findViewById(R.id.dot);
        btDot.setOnClickListener(mListener);
        btEqual = (Button) findViewById(R.id.equal);
        btEqual.setOnClickListener(mListener);

        btThree = (Button) findViewById(R.id.three);
        btThree.setOnClickListener(mListener);
        btTwo = (Button) findViewById(R.id.two);
        btTwo.setOnClickListener(mListener);
        btOne = (Button) findViewById(R.id.one);
        btOne.setOnClickListener(mListener);

        btFour = (Button) findViewById(R.id.four);
        btFour.setOnClickListener(mListener);
        btFive = (Button) findViewById(R.id.five);
        btFive.setOnClickListener(mListener);
        btSix = (Button) findViewById(R.id.six);
        btSix.setOnClickListener(mListener);
        btPlus = (Button) findViewById(R.id.plus);
        btPlus.setOnClickListener(mListener);

        btMinus = (Button) findViewById(R.id.minus);
        btMinus.setOnClickListener(mListener);
        btNine = (Button) findViewById(R.id.nine);
        btNine.setOnClickListener(mListener);
        btEight = (Button) findViewById(R.id.eight);
        btEight.setOnClickListener(mListener);
        btSeven = (Button) findViewById(R.id.seven);
        btSeven.setOnClickListener(mListener);

        btMultiply = (Button) findViewById(R.id.multiply);
        btMultiply.setOnClickListener(mListener);
        btDivide = (Button) findViewById(R.id.divide);
        btDivide.setOnClickListener(mListener);
        btMr = (Button) findViewById(R.id.mr);
        btMr.setOnClickListener(mListener);
        btMm = (Button) findViewById(R.id.mminus);
        btMm.setOnClickListener(mListener);

        btMp = (Button) findViewById(R.id.mplus);
        btMp.setOnClickListener(mListener);
        btMc = (Button) findViewById(R.id.mc);
        btMc.setOnClickListener(mListener);
        //scientific functions
        btRad = (Button) findViewById(R.id.rad);
        if (btRad != null) {
            btRad.setOnClickListener(mListener);
        }
        tvRad = (TextView) findViewById(R.id.tvRad);

        btPi = (Button) findViewById(R.id.pi);
        if (btPi != null) {
            btPi.setOnClickListener(mListener);
        }
        btE = (Button) findViewById(R.id.ee);
        if (btE != null) {
            btE.setOnClickListener(mListener);
        }
        btRand = (Button) findViewById(R.id.rand);
        if (btRand != null) {
            btRand.setOnClickListener(mListener);
        }
        btEPow = (Button) findViewById(R.id.epow);
        if (btEPow != null) {
            // Html.fromHtml turns the markup into styled text, giving a superscript label that
            // plain setText could not show.
            btEPow.setText(Html.fromHtml("e<sup><small>x</small></sup>"));
            btEPow.setOnClickListener(mListener);
        }
        btTanh = (Button) findViewById(R.id.tanh);
        if (btTanh != null) {
            btTanh.setOnClickListener(mListener);
        }
        btCosh = (Button) findViewById(R.id.cosh);
        if (btCosh != null) {
            btCosh.setOnClickListener(mListener);
        }
        btSinh = (Button) findViewById(R.id.sinh);
        if (btSinh != null) {
            btSinh.setOnClickListener(mListener);
        }
        btSin = (Button) findViewById(R.id.sin);
        if (btSin != null) {
            btSin.setOnClickListener(mListener);
        }
        btCos = (Button) findViewById(R.id.cos);
        if (btCos != null) {
            btCos.setOnClickListener(mListener);
        }
        btTan = (Button) findViewById(R.id.tan);
        if (btTan != null) {
            btTan.setOnClickListener(mListener);
        }
        btLn = (Button) findViewById(R.id.ln);
        if (btLn != null) {
            btLn.setOnClickListener(mListener);
        }
        btLog = (Button) findViewById(R.id.log);
        if (btLog != null) {
            btLog.setOnClickListener(mListener);
        }
        btSqrt = (Button) findViewById(R.id.sqrt);
        if (btSqrt != null) {
            btSqrt.setText(Html.fromHtml("<sup><small>3</small></sup>&radic"));
            btSqrt.setOnClickListener(mListener);
        }
        btSqrtTwo = (Button) findViewById(R.id.sqrttwo);
        if (btSqrtTwo != null) {
            btSqrtTwo.setText(Html.fromHtml("<sup><small>2</small></sup>&radic"));
            btSqrtTwo.setOnClickListener(mListener);
        }
        btFactorial = (Button) findViewById(R.id.factorial);
        if (btFactorial != null) {
            btFactorial.setOnClickListener(mListener);
        }
        btOneDiv = (Button) findViewById(R.id.onedivide);
        if (btOneDiv != null) {
            btOneDiv.setText(Html.fromHtml("<small>1</small>/x"));
            btOneDiv.setOnClickListener(mListener);
        }
        btPow2 = (Button) findViewById(R.id.powtwo);
        if (btPow2 != null) {
            btPow2.setText(Html.fromHtml("<i>X</i><sup><small>2</small></sup>"));
            btPow2.setOnClickListener(mListener);
        }
        btPow3 = (Button) findViewById(R.id.powthree);
        if (btPow3 != null) {
            btPow3.setText(Html.fromHtml("<i>X</i><sup><small>3</small></sup>"));
            btPow3.setOnClickListener(mListener);
        }
        btPowX = (Button) findViewById(R.id.powx);
        if (btPowX != null) {
            btPowX.setText(Html.fromHtml("<i>X</i><sup><small><i>y</i></small></sup>"));
            btPowX.setOnClickListener(mListener);
        }
        btPercent = (Button) findViewById(R.id.percent);
        if (btPercent != null) {
            btPercent.setOnClickListener(mListener);
        }
        btOpen = (Button) findViewById(R.id.openp);
        if (btOpen != null) {
            btOpen.setOnClickListener(mListener);
        }
        btClose = (Button) findViewById(R.id.closep);
        if (btClose != null) {
            btClose.setOnClickListener(mListener);
        }
        // With 18, updateDisplaySize's condition l > 18 && l <= 18 never holds, so scientific
        // layouts keep the result at default size.
        defaultTextLength = 7;
        bt2nd = (ToggleButton) findViewById(R.id.twond);
        if (bt2nd != null) {
            bt2nd.setText(Html.fromHtml("2<sup><small>nd</small></sup>"));
            bt2nd.setOnClickListener(mListener);
            defaultTextLength = 18;
        }

        // Look up the AdView as a resource and load a request.
        mAdView = (AdView) this.findViewById(R.id.adView);
        if (mAdView != null) {
            mAdView.setAdListener(new CustomAdListener(this, mAdView));
            mAdView.loadAd(new AdRequest.Builder().build());
        }
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        // The override only forwards to CustomAdListener's handling.
        mInterstitial.setAdListener(new CustomAdListener(this, mAdView) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            } // end of onAdFailedToLoad()

        }); // end of mInterstitial.setAdListener()
        mInterstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onPause() {
        // Pauses the banner before the activity pauses and resumes it after the activity resumes;
        // destroy releases it in onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        mListener.release();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Empties history, shows the interstitial only if it has finished loading, then always
        // finishes without calling super.
        mHistory.clearHistory();
        if (mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
        finish();
    }

    @Override
	public String getCurrentMode(){
        // The rad key shows the mode to switch to, so the current mode is the opposite: label
        // "Rad" gives "Deg", and anything else gives "Rad". btRad must exist.
        return (btRad.getText().toString().equalsIgnoreCase("Rad") ? "Deg" : "Rad");
    }
    
    @Override
	public void setMode(String mode){
        // Moves the key's old label into tvRad and puts mode on the key. For example, with key
        // "Rad", setMode("Deg") gives tvRad "Rad" and key "Deg", and getCurrentMode then returns
        // "Rad", matching tvRad.
        tvRad.setText(btRad.getText());
        btRad.setText(mode);
    }
    
    @Override
	public void setText(String text){
        // Replaces the whole input line; insertText below appends instead.
        tvInput.setText(text);
    }

    @Override
    public String getText() {
        return tvInput.getText().toString();
    }

    @Override
    public void insertText(String text) {
        tvInput.append(text);
    }

    @Override
    public String getDisplayedResult(){
        return tvResult.getText().toString();
    }

    @Override
    public void insertResult(String text) {
        // A displayed "Error" is cleared first, so new digits do not follow it.
        if(tvResult.getText().toString().equals("Error")) {
            tvResult.setText("");
        }
        // Appends only while the current length is at most 18. At 18 one more append still goes
        // through, and further ones are dropped silently.
        if( tvResult.length() <= 18) {
            tvResult.append(text);
            updateDisplaySize();
        }
    }

    /**
     * Resets to the default size first so scaling never compounds. factor = 1 - (l -
     * defaultTextLength) * 0.08, floored at 0.4. With default 7: l = 12 gives 1 - 5 * 0.08 = 0.6,
     * and l = 16 gives 0.28, raised to 0.4. The factor applies only when default < l <= 18; longer
     * text keeps the reset default size.
     */
    private void updateDisplaySize() {
        tvResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        Integer l = getDisplayedResult().length();
        Float factor = 1.0f - (l - defaultTextLength) * 0.08f;
        factor = factor < 0.4 ? 0.4f : factor;
        if(l > defaultTextLength && l <= 18){
            tvResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize * factor);
        }
    }

    @Override
    public void showResult(String strResult) {
        // Replaces the result entirely and rescales it to the new length.
        tvResult.setText(strResult);
        updateDisplaySize();
    }

    @Override
    public void activeShiftMode(Boolean active) {
        // setChecked makes a ToggleButton show its on/off text, so the 2nd label is set again
        // right after it.
        bt2nd.setChecked(active);
        bt2nd.setText(Html.fromHtml("2<sup><small>nd</small></sup>"));
        // Relabels the shifted keys. All of them must exist, so this suits only layouts that have
        // them. Labels change here, but what each key does is up to the listener and Logic.
        if (active) {
            btSin.setText(Html.fromHtml("sin</i><sup><small>-1</small></sup>"));
            btCos.setText(Html.fromHtml("cos<sup><small>-1</small></sup>"));
            btTan.setText(Html.fromHtml("tan<sup><small>-1</small></sup>"));
            btSinh.setText(Html.fromHtml("sinh<sup><small>-1</small></sup>"));
            btCosh.setText(Html.fromHtml("cosh<sup><small>-1</small></sup>"));
            btTanh.setText(Html.fromHtml("tanh<sup><small>-1</small></sup>"));
            btLn.setText(Html.fromHtml("log<sub><small>2</small></sub>"));
            btEPow.setText(Html.fromHtml("2<sup><small>x</small></sup>"));
            btPi.setText("e");
            btFactorial.setText("p(n,r)");
            btSqrtTwo.setText("c(n,r)");
            btSqrt.setText(",");
        } else {
            btSin.setText("sin");
            btCos.setText("cos");
            btTan.setText("tan");
            btSinh.setText("sinh");
            btCosh.setText("cosh");
            btTanh.setText("tanh");
            btLn.setText("ln");
            btEPow.setText(Html.fromHtml("e<sup><small>x</small></sup>"));
            btPi.setText("\u03C0");
            btFactorial.setText("x!");
            btSqrtTwo.setText(Html.fromHtml("<sup><small>2</small></sup>&radic"));
            btSqrt.setText(Html.fromHtml("<sup><small>3</small></sup>&radic"));
        }
    }

    @Override
    public String getCurrentResultMode(){
        // Read from preferences on every call rather than cached.
        return PreferenceHelper.getModePref(this);
    }

    @Override
    public Logic getLogic(){
        // Gives callers the same Logic that mListener forwards to.
        return mLogic;
    }
}
