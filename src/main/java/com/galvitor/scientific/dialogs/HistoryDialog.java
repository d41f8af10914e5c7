package com.galvitor.scientific.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.galvitor.scientific.R;
import com.galvitor.scientific.core.ICalculatorActivity;

//Lets you choose one of the expressions stored in the history
public class HistoryDialog extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context ctx=getActivity();
		SharedPreferences prefHistory=ctx.getSharedPreferences("calcHistory", Context.MODE_PRIVATE);
		// HistIndex is the number of stored entries, held under keys hist0 to hist(HistIndex-1).
		int histIndex = prefHistory.getInt("HistIndex", 0);
		
		// With no history a title-only dialog is shown.
		if(histIndex!=0){
			//Insert the history preferences [from 0 to "histIndex"]
			//Into an inverted String[]: histIndex has the top index because it is the last added
			//and therefore the one that is most likely to be wanted to be chosen
			final String[] strArrHistory = new String[histIndex];
			for(int i=0; i<histIndex; i++)
				strArrHistory[histIndex-i-1] = prefHistory.getString("hist"+i,"");

			AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
			builder.setTitle(R.string.dialog_history_title)
			   .setItems(strArrHistory, new DialogInterface.OnClickListener() {
				   @Override
				   public void onClick(DialogInterface dialog, int which) {
					   //Insert the chosen expression in the display
					   ((ICalculatorActivity) ctx).getLogic().insert(strArrHistory[which]);
					   //Evaluate and display
					   ((ICalculatorActivity) ctx).getLogic().evaluateAndShowResult(((ICalculatorActivity) ctx).getLogic().getText());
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
		else{
			return new AlertDialog.Builder(ctx).setTitle(R.string.empty).create();
		}
	}
}
