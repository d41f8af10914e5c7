/*
 * Lets the user pick the app language from a single-choice list whose labels line up by index with
 * the locales array. The entry whose locale equals PreferenceHelper.getLang is pre-checked.
 * Picking an entry passes its locale to LocaleManager.changeLocale, finishes the current activity
 * and starts SettingsActivity.
 */
package com.galvitor.scientific.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galvitor.scientific.R;
import com.galvitor.scientific.SettingsActivity;
import com.galvitor.scientific.utils.LocaleManager;
import com.galvitor.scientific.utils.PreferenceHelper;

import java.util.Locale;

public class LangDialog extends DialogFragment {
	Configuration config;
		
	//Same order as the language names shown in the dialog
	public static Locale[] locales = {
		Locale.ENGLISH,			//English		en	0
		Locale.GERMAN,			//Deutsch		de	1
		new Locale("es"),		//Español		es	2
		Locale.ITALIAN,			//Italiano		it	3
		Locale.FRENCH,			//Français		fr	4
		new Locale("pt"),		//Português		pt	5
		new Locale("ru")		//русский язык  ru	6		
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context ctx=getActivity();
		
		// Must keep the same order and length as locales, because the tapped position indexes that
		// array.
		String[] lang = new String[] { 
				"English",
				"Deutsch",
				"Espa\u00f1ol",
				"Italiano",
				"Fran\u00e7ais",
				"Portugu\u00eas",
				getResources().getString(R.string.lang_russian)
		};
		
		//Current locale is the one being used
		Integer sel=-1;
		// sel stays -1 when the saved language is none of the seven, which leaves no entry
		// checked.
		for(int i=0; i<locales.length;i++){
			if(locales[i].equals(PreferenceHelper.getLang(ctx))){
				sel=i;
			}
		}

		AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
    	builder.setTitle(getResources().getString(R.string.languages))
		       .setSingleChoiceItems(lang, sel, new DialogInterface.OnClickListener() {
    		   @Override
				public void onClick(DialogInterface dialog, int which) {
				// ctx is the activity captured when the dialog was built, and it is used again
				// after finish() to start SettingsActivity.
				LocaleManager.changeLocale(ctx, locales[which]);
				//Finish the current activity
				getActivity().finish();
				//Launch SettingsActivity again
				ctx.startActivity(new Intent(ctx,SettingsActivity.class));
			}
		   });
		builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
			   @Override
			   public void onClick(DialogInterface dialog, int id) {
				   dismiss();
			   }
		});
		return builder.create();
	}
}
