/*
 * Lists the constants of one category, each shown as an HTML-formatted name over its value and
 * unit, and a tap inserts that constant's symbol into the calculator expression and evaluates it.
 * The category label and index come in through the constructor, are written to the saved state,
 * and are read back in onCreateDialog when the fragment is recreated. The index chooses the same
 * row in the display table and in constantsValues, so both tables must keep the same row and
 * column order. The back button reopens CategoryConstantDialog in place of just closing.
 */
package com.galvitor.scientific.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;

import com.galvitor.scientific.R;
import com.galvitor.scientific.core.ICalculatorActivity;

//Used when the user clicks in a category in CategoryConstantDialog
//Shows in a list the constants of the selected category
public class ConstantDialog extends DialogFragment {
	//The name and index of the selected category are kept
	//so the dialog can be rebuilt from the saved instance state
	private String category;
	/**
	 * Row index into both constants and constantsValues, from 0 to 4 in the category order.
	 */
	private Integer categoryIndex;
	
	/**
	 * Public no-argument constructor needed when the system recreates the fragment; the fields
	 * then stay unset until onCreateDialog restores them from savedInstanceState.
	 */
	public ConstantDialog(){}
	public ConstantDialog(String category, Integer categoryIndex){
		super();
		this.category=category;
		this.categoryIndex=categoryIndex;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreateDialog.
		outState.putString("category", this.category);
		outState.putInt("categoryIndex", this.categoryIndex);
		super.onSaveInstanceState(outState);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Activity context = getActivity();
		final Resources res=getResources();
		
		// On a first show the bundle is null and the constructor's values are kept; after
		// recreation the saved values are used, falling back to the universal label and index 0 if
		// a key is missing.
		if(savedInstanceState != null){
			this.category=savedInstanceState.getString("category", res.getString(R.string.universal));
			this.categoryIndex=savedInstanceState.getInt("categoryIndex", 0);
		}
		
		// Rows follow the category order of CategoryConstantDialog, and each row has exactly as
		// many entries as the same row of constantsValues (6, 7, 7, 8 and 2), so a tapped position
		// always maps to one symbol.
		final CharSequence[][] constants={
			//Universal
			{Html.fromHtml(res.getString(R.string.light_speed)+"<br/><small>299,792,458m.s<sup>-1</sup></small>"),
			Html.fromHtml(res.getString(R.string.gravitational)+"<br/><small>6.67428*10<sup>-11</sup>m<sup>3</sup>.kg<sup>-1</sup>.s<sup>-2</sup></small>"),
			Html.fromHtml(res.getString(R.string.planck)+"<br/><small>6.62606896*10<sup>-34</sup>J.s</small>"),
			Html.fromHtml(res.getString(R.string.reduced_planck)+"<br/><small>1.054571628*10<sup>-34</sup> inJ.s</small>"),
			Html.fromHtml(res.getString(R.string.plank_lenght)+"<br/><small>1.616199*10<sup>-35</sup>m</small>"),
			Html.fromHtml(res.getString(R.string.plank)+"<br/><small>4.135667516*10<sup>-15</sup>eV-s</small>")},			
			
			//Electromagnetic		
			{Html.fromHtml(res.getString(R.string.magnetic)+"<br/><small>1.256637067*10<sup>-6</sup> N.A<sup>-2</sup></small>"),
			Html.fromHtml(res.getString(R.string.electric)+"<br/><small>8.854187817*10<sup>-12</sup> F.m<sup>-1</sup></small>"),
			Html.fromHtml(res.getString(R.string.elementary_charge)+"<br/><small>1.602176487*10<sup>-19</sup>c</small>"),
			Html.fromHtml(res.getString(R.string.magnetic_flux)+"<br/><small>2.067833667*10<sup>-15</sup>Wb</small>"),
			Html.fromHtml(res.getString(R.string.conductance)+"<br/><small>7.7480917*10<sup>-5</sup>S</small>"),
			Html.fromHtml(res.getString(R.string.bohr_magneton)+"<br/><small>927.400968*10<sup>-26</sup>JT<sup>-1</sup></small>"),
			Html.fromHtml(res.getString(R.string.nuclear_magneton)+"<br/><small>5.05078353*10<sup>-27</sup>JT<sup>-1</sup></small>")},
			
			//Atomic and nuclear
			{Html.fromHtml(res.getString(R.string.electron_mass)+"<br/><small>9.10938215*10<sup>-31</sup>Kg</small>"),
			Html.fromHtml(res.getString(R.string.proton_mass)+"<br/><small>1.672621637*10<sup>-27</sup>Kg</small>"),
			Html.fromHtml(res.getString(R.string.fine_structure)+"<br/><small>0.007297353</small>"),
			Html.fromHtml(res.getString(R.string.rydberg)+"<br/><small>10,973,731.57 m<sup>-1</sup></small>"),
			Html.fromHtml(res.getString(R.string.bohr_radious)+"<br/><small>5.291772086*10<sup>-11</sup>m</small>"),
			Html.fromHtml(res.getString(R.string.electron_radius)+"<br/><small>2.817940289*10<sup>-15</sup>m</small>"),
			Html.fromHtml(res.getString(R.string.electro_proton_mass_ratio)+"<br/><small>5.4461702178*10<sup>-4</sup></small>")},
			
			//Physico-chemical 
			{Html.fromHtml(res.getString(R.string.atomic_mass_unit)+"<br/><small>1.660538782*10<sup>-27</sup>Kg</small>"),
			Html.fromHtml(res.getString(R.string.avogadro)+"<br/><small>6.02214179*10<sup>23</sup>mol<sup>-1</sup></small>"),
			Html.fromHtml(res.getString(R.string.faraday)+"<br/><small>96,485.3399 C.mol<sup>-1</sup></small>"),
			Html.fromHtml(res.getString(R.string.molar_gass)+"<br/><small>8.314472 J.mol<sup>-1</sup>.K<sup>-1</sup></small>"),
			Html.fromHtml(res.getString(R.string.boltzmann)+"<br/><small>1.3806504*10<sup>-23</sup>J.K<sup>-1</sup></small>"),
			Html.fromHtml(res.getString(R.string.stefan_boltzmann)+"<br/><small>5.6704*10<sup>-8</sup>W.m<sup>-2</sup>.K<sup>-4</sup></small>"),
			Html.fromHtml(res.getString(R.string.electron_volt)+"<br/><small>1.602176487*10<sup>-19</sup>J</small>"),
			Html.fromHtml(res.getString(R.string.molar_planck)+"<br/><small>3.9903127176*10<sup>-10</sup>J.s mol<sup>-1</sup></small>")},
			
			//Other 
			{Html.fromHtml(res.getString(R.string.standard_gravity)+"<br/><small>9.80665 m.s<sup>-2</sup></small>"),
			Html.fromHtml(res.getString(R.string.mass_earth)+"<br/><small>5.97219*10<sup>24</sup> m.s<sup>-2</sup></small>")}
		};
		
    	AlertDialog.Builder builder=new AlertDialog.Builder(context);
    	// The title is the category label, and the list is the row of constants chosen by
    	// categoryIndex.
    	builder.setTitle(category)
		       .setItems(constants[categoryIndex], new DialogInterface.OnClickListener() {  							
		   		// Inserts the symbol found at the same row and column of constantsValues, e.g.
		   		// category 0, item 1 inserts "G", and then evaluates the whole current text so the
		   		// shown result updates at once.
		   		@Override
					public void onClick(DialogInterface dialog, int which) {
			   		((ICalculatorActivity) context).getLogic().insert(constantsValues[categoryIndex][which]);
					((ICalculatorActivity) context).getLogic().evaluateAndShowResult(((ICalculatorActivity) context).getLogic().getText());
		   		}
		   });
		   // Back opens a fresh CategoryConstantDialog so another category can be chosen, while
		   // AlertDialog closes this dialog by itself on the button tap.
		   builder.setNegativeButton(res.getString(R.string.back), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FragmentManager manager = context.getFragmentManager();
		        	FragmentTransaction transaction = manager.beginTransaction();
		           	CategoryConstantDialog cd = new CategoryConstantDialog();
					transaction.add(cd, "");
		        	transaction.commit();
				}
			});
		   return builder.create();
	}
	
	//Symbols of the constants inserted into the expression (divided by categories)
	//[first index]=category index, [second index]=constant index within the category
	public static String[][] constantsValues={
		{"c", "G", "h", "rh", "lp", "he"},
		
		{"uo", "Eo", "ech", "fio", "Go", "uB", "uN"},
		
		{"me", "mp", "fe", "Ri", "a", "re", "memp"},
		
		{"u", "L", "F", "R", "k", "sigma", "eV", "nah"},
		
		{"g", "M"}
	};
}
