/*
 * Operations a calculator screen gives its Logic: reading and editing the input text, showing or
 * inserting results, switching result and shift modes, and reporting its modes.
 */
package com.galvitor.scientific.core;

public interface ICalculatorActivity {

	public String getDisplayedResult();
	
	public String getText();
	
	public void insertText(String text);
	
	public void setText(String text);
	
	public void showResult(String message);
	
	public void insertResult(String message);

	public String getCurrentResultMode();
	
	public void setMode(String resultMode);
	
	public void activeShiftMode(Boolean active);

	public Logic getLogic();

	public String getCurrentMode();
}
