/*
 * Shows the five constant categories as a list, and picking one opens a ConstantDialog built from
 * that category's label and its position. ConstantDialog uses the position to choose a row in both
 * its constants table and its constantsValues table, so the label order here must match the row
 * order of those two tables.
 */
package com.galvitor.scientific.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galvitor.scientific.R;

//Lets you choose between a list of constant categories
public class CategoryConstantDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Activity context = getActivity();
    	final String[] categories={
    			getResources().getString(R.string.universal),
    			getResources().getString(R.string.electromagnetic),
    			getResources().getString(R.string.atomic_nuclear),
    			getResources().getString(R.string.physico_chemical),
    			getResources().getString(R.string.other)
    	};
    	
    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
    	builder.setTitle(R.string.dialog_constant_title)
		       .setItems(categories, new DialogInterface.OnClickListener() {   		
		   		@Override
					public void onClick(DialogInterface dialog, int which) {
		   			FragmentManager manager = context.getFragmentManager();
						FragmentTransaction transaction = manager.beginTransaction();
						// which is the tapped position, from 0 to 4; for example, tapping the
						// third label passes index 2, the atomic and nuclear row, together with
						// its label as the title.
						ConstantDialog cd = new ConstantDialog(categories[which],which);
						// Added with an empty tag and no container view, so the fragment is only
						// ever shown as a dialog, while AlertDialog closes this list by itself
						// after an item tap.
						transaction.add(cd, "");
						transaction.commit();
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
