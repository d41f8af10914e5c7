/*
 * Offers cut, copy and paste for the displayed result, showing only the actions that can work. Cut
 * and copy need a result that EventListener.isValidNumber accepts, and paste needs text on the
 * system clipboard. A tapped entry is matched back to its action by comparing its label with the
 * full label list, because an entry's position shifts once other entries are dropped.
 */
package com.galvitor.scientific.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galvitor.scientific.R;
import com.galvitor.scientific.core.EventListener;
import com.galvitor.scientific.core.ICalculatorActivity;

//Lets you cut, copy and paste the current displayed result
public class CopyPasteDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context ctx=getActivity();
		final String[] modes=new String[]{ 
				ctx.getResources().getString(R.string.cut),
				ctx.getResources().getString(R.string.copy),
				ctx.getResources().getString(R.string.paste)
		};
		final String[] modes2;
		final ClipboardManager clipBoardMgr=(ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		final ICalculatorActivity cal=(ICalculatorActivity) ctx;
		final String result = cal.getDisplayedResult();
		
		//All menu items are enabled
		if(EventListener.isValidNumber(result) && clipBoardMgr.hasText()){
			modes2=modes;
		}
		//Paste menu item is removed
		else if(EventListener.isValidNumber(result)){
			// With only cut and copy shown, positions 0 and 1 still line up with the full list.
			modes2=new String[]{modes[0],modes[1]};
		}
		//Cut and copy menu items are removed
		else if(clipBoardMgr.hasText()){
			// Paste alone sits at position 0, which is why the click handler compares labels
			// rather than positions.
			modes2=new String[]{modes[2]};
		}
		//Empty menu
		else{
			// With neither a valid result nor clipboard text, the dialog shows only its title.
			modes2=new String[0];
		}
		
		AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
    	builder.setTitle(R.string.dialog_clipboard_title)
		       .setItems(modes2, new DialogInterface.OnClickListener() {
		    	   @Override
				   public void onClick(DialogInterface dialog, int which) {
		    		   if(modes2[which].equalsIgnoreCase(modes[0])){
		    			   // Cut copies the result first and only then clears the calculator
		    			   // through onClear, so the value is not lost.
		    			   clipBoardMgr.setText(result);
		    			   cal.getLogic().onClear();
		    		   }
		    		   else if(modes2[which].equalsIgnoreCase(modes[1])){
		    			   clipBoardMgr.setText(result);
		    		   }
		    		   else{
		    			   // Paste inserts the clipboard text exactly as it is, and nothing here
		    			   // evaluates the expression afterwards.
		    			   cal.getLogic().insert(clipBoardMgr.getText().toString());
		    		   }
		    		   
		    	   }
		       });
		return builder.create();
	}
}
