package com.galvitor.scientific.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galvitor.scientific.R;
import com.galvitor.scientific.core.EventListener;
import com.galvitor.scientific.core.ICalculatorActivity;

//Lets you store the displayed result into, or load a value from, one of the 6 positions
public class MemoryDialog extends DialogFragment{
	/**
	 * True when the dialog stores the displayed result, false when it loads a saved value.
	 */
	private Boolean forStore;
	
	public MemoryDialog(Boolean forStore) {
		super();
		this.forStore=forStore;
		// Kept in the arguments, so the dialog rebuilt after a rotation keeps its mode.
		Bundle args=new Bundle();
		args.putBoolean("forStore", forStore);
		setArguments(args);
	}
	//Need an empty constructor
	//when the device screen rotates
	public MemoryDialog() {
		super();
		this.forStore=false;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		forStore=getArguments()!=null && getArguments().getBoolean("forStore");
		final Context ctx=getActivity();
		final SharedPreferences pref=ctx.getSharedPreferences("calc", Context.MODE_PRIVATE);
		final String[] values=new String[6];
		
		//Get the values in the preference, RM=Saved nums
		for(int i=5;i>=0;i--){
			// Slots are stored under keys "0" to "5", and an unused slot shows "0".
			values[i]=pref.getString(""+i, "0");	
		}
		
		AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
    	builder.setTitle(forStore? R.string.dialog_memory_store_title:R.string.dialog_memory_load_title)
		       .setItems(values, new DialogInterface.OnClickListener() {
        		   @Override
				   public void onClick(DialogInterface dialog, int which) {
		   			if(forStore){
		   				//M+ Stores a current number into one of the 6 saved places
		   				ICalculatorActivity cal=(ICalculatorActivity) ctx;
		   				String result = cal.getDisplayedResult();
		   				// Only a valid number is stored; otherwise the tap just closes the dialog.
		   				if(EventListener.isValidNumber(result)){
		   					// The list shown was read before this write, so the new value appears
		   					// the next time the dialog opens.
		   					pref.edit().putString(""+which, result).commit();
		   				}
		   			}
		   			else{
		   				//RM Inserts a saved number into the screen
		   			((ICalculatorActivity) ctx).getLogic().insert(values[which]);
		   			((ICalculatorActivity) ctx).getLogic().evaluateAndShowResult(((ICalculatorActivity) ctx).getLogic().getText());
		   			}
				}
		   });
		   builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
				}
			});
		   return builder.create();
	}
}
