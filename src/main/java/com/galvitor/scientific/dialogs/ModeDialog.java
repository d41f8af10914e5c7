/*
 * Shows the three display modes as a single-choice list with the stored mode checked, and writes
 * the chosen label straight into the preferences through PreferenceHelper.setModePref.
 */
package com.galvitor.scientific.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galvitor.scientific.R;
import com.galvitor.scientific.utils.PreferenceHelper;

//Lets you choose between the display modes (Float, FIX, SCI)
public class ModeDialog extends DialogFragment {
	//Available modes, also the values stored in the preferences
	public static String[] modes={"Float","FIX","SCI"};
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context ctx=getActivity();
		
		//Select the current mode
		Integer sel=-1;
		// The match is an exact string comparison, so a stored "FIX" checks position 1, while any
		// other stored value leaves sel at -1 and nothing checked.
		for(int i=0; i<modes.length;i++){
			if(modes[i].equals(PreferenceHelper.getModePref(ctx))){
				sel=i;
			}
		}
		
    	AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
    	builder.setTitle(R.string.dialog_mode_title)
		       .setSingleChoiceItems(modes,sel, new DialogInterface.OnClickListener() {						
		   		   @Override
				   public void onClick(DialogInterface dialog, int which) {
		   			PreferenceHelper.setModePref(ctx, modes[which]);
		   			// A single-choice tap does not close an AlertDialog by itself, so dismiss is
		   			// called after the mode is saved.
		   			dismiss();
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
