/*
 * Shows settings. The sound and tutorial switches write their preferences as soon as they change.
 * Five theme toggles act as one single-choice group, stored as a theme name that
 * BasicCalculatorActivity reads when it recreates itself. Menu items open other screens or a
 * language dialog. Back sets the result and finishes.
 */
package com.galvitor.scientific;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.galvitor.scientific.dialogs.LangDialog;
import com.galvitor.scientific.utils.PreferenceHelper;

public class SettingsActivity extends ActionBarActivity
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * The switches map to the sound and tutorial preferences; the toggles each stand for one theme
     * name in changeValue.
     */
    private Switch sound, tutorial;
    private ToggleButton ice, red, lined, classic, calculator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before initialize, which reads and wires them.
        super.onCreate(savedInstanceState);
        setTitle(R.string.action_settings);
        setContentView(R.layout.activity_settings);
        sound = (Switch) findViewById(R.id.swsound);
        tutorial = (Switch) findViewById(R.id.swtutorial);
        ice = (ToggleButton) findViewById(R.id.ice_theme);
        red = (ToggleButton) findViewById(R.id.red_theme);
        lined = (ToggleButton) findViewById(R.id.lined_theme);
        classic = (ToggleButton) findViewById(R.id.classic_theme);
        calculator = (ToggleButton) findViewById(R.id.calculator_theme);
        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning true lets the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {

            // Each case returns true to mark the item handled. The help case goes on into default,
            // so super also sees that item.
            case R.id.more_app:
                Intent openAppWall = new Intent(this, AppWallActivity.class);
                startActivity(openAppWall);
                return true;

            case R.id.lang:
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                LangDialog langDialog = new LangDialog();
                // Adds the dialog fragment with an empty tag and shows it through a transaction
                // rather than a new activity.
                fragmentTransaction.add(langDialog, "");
                fragmentTransaction.commit();
                return true;

            case R.id.advanced_preferences:
                startActivity(new Intent(this, AdvancedSettingsActivity.class));
                return true;

            case R.id.help:
                startActivity(new Intent(this, HelpActivity.class));

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * States are set before listeners are attached, so these initial setChecked calls do not fire
     * onCheckedChanged and rewrite the same preferences. A theme toggle is checked only when the
     * stored name matches its name ignoring case; an unknown name leaves all five unchecked.
     */
    private void initialize() {
        sound.setChecked(PreferenceHelper.getSoundMode(this));
        sound.setOnCheckedChangeListener(this);
        tutorial.setChecked(PreferenceHelper.getTutorialMode(this));
        tutorial.setOnCheckedChangeListener(this);
        ice.setChecked(PreferenceHelper.getCalculatorTheme(this).equalsIgnoreCase("Ice"));
        red.setChecked(PreferenceHelper.getCalculatorTheme(this).equalsIgnoreCase("Red"));
        lined.setChecked(PreferenceHelper.getCalculatorTheme(this).equalsIgnoreCase("Lined"));
        classic.setChecked(PreferenceHelper.getCalculatorTheme(this).equalsIgnoreCase("Classic"));
        calculator.setChecked(PreferenceHelper.getCalculatorTheme(this).equalsIgnoreCase("Calculator"));

    }

    /**
     * Takes a View so it can serve as a layout onClick handler. It stores the tapped theme and
     * unchecks the other four; the tapped toggle stays checked, even when it was already.
     */
    public void changeValue(View view) {
        ((CompoundButton) view).setChecked(true);
        switch (view.getId()) {
            case R.id.classic_theme:
                PreferenceHelper.setCalculatorTheme(this, "Classic");
                ice.setChecked(false);
                red.setChecked(false);
                calculator.setChecked(false);
                lined.setChecked(false);
                break;

            case R.id.calculator_theme:
                PreferenceHelper.setCalculatorTheme(this, "Calculator");
                ice.setChecked(false);
                red.setChecked(false);
                classic.setChecked(false);
                lined.setChecked(false);
                break;

            case R.id.ice_theme:
                PreferenceHelper.setCalculatorTheme(this, "Ice");
                classic.setChecked(false);
                red.setChecked(false);
                calculator.setChecked(false);
                lined.setChecked(false);
                break;

            case R.id.red_theme:
                PreferenceHelper.setCalculatorTheme(this, "Red");
                ice.setChecked(false);
                classic.setChecked(false);
                calculator.setChecked(false);
                lined.setChecked(false);
                break;

            case R.id.lined_theme:
                PreferenceHelper.setCalculatorTheme(this, "Lined");
                ice.setChecked(false);
                classic.setChecked(false);
                calculator.setChecked(false);
                red.setChecked(false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result code to 900. The calling activity checks only the request code, so any
        // value here leads to its restart.
        setResult(BasicCalculatorActivity.settingRequestCode);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the preference at once for the switch that changed; other buttons fall through
        // the switch without effect.
        switch (buttonView.getId()) {
            case R.id.swsound:
                PreferenceHelper.setSoundMode(this, isChecked);
                break;

            case R.id.swtutorial:
                PreferenceHelper.setTutorialMode(this, isChecked);
                PreferenceHelper.setBootState(this, "start");
                break;
        }
    }
}
