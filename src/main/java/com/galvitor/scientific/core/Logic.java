/*
 * Turns calculator key presses into an expression, evaluates it with the arity Symbols evaluator
 * and formats the answer for the display. insert checks each key against the last entry of a token
 * list that mirrors the display text, so onDelete can drop whole tokens and rebuild the text from
 * the list. Evaluation runs through checkMode, which rewrites trig calls for degree mode, and then
 * evaluate, which formats the double according to the activity's result mode. onEnter, onClear and
 * the history methods share strResult and isError, and every display read and write goes through
 * the ICalculatorActivity given to the constructor.
 */
package com.galvitor.scientific.core;

import android.content.Context;
import android.text.TextUtils;

import com.galvitor.scientific.R;
import com.galvitor.scientific.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;

public class Logic {

    /**
     * Serves as both the field width and the starting precision for Float formatting; evaluate
     * lowers the precision from this value until the text fits in this many characters. Only
     * setLineLength changes it.
     */
    private int inLineLength = 18;
    private final String strErrorString;
    /**
     * Set on NaN results, syntax errors and unbalanced brackets; a successful
     * evaluateAndShowResult or a call to cleared resets it.
     */
    private boolean isError = false;
    private Symbols mSymbols;
    private History mHistory;
    private ICalculatorActivity calculator;
    /**
     * Holds tokens in the order insert accepted them; joined together they must reproduce the
     * display text, because onDelete rebuilds the text from this list.
     */
    private ArrayList<String> expression;

    /**
     * Angle mode of this Logic, starting in degrees as every screen's layout does; 1 means trig
     * input is rewritten to the degree functions before evaluation.
     */
    int inDeg = 1;
    int inModeFlag = 0;
    /**
     * strResult holds the last result text or the error string; updateHistory compares the display
     * text against it.
     */
    String strCurrentMode = "Deg", strResult = "";
    private Context context;

    public ArrayList<String> getArrayListExpression() {
        return expression;
    }

    /**
     * A caller that replaces the list must keep it in step with the display text, or the next
     * delete will rebuild the wrong text.
     */
    public void setArrayListExpression(ArrayList<String> expression) {
        this.expression = expression;
    }

    /**
     * Joins the tokens with no separator; an empty list gives an empty string.
     */
    private String getExpression(){
        String stringExpression = "";
        if(!expression.isEmpty()){
            for (String token: expression) {
                stringExpression += token;
            }
            return stringExpression;
        }else{
            return stringExpression;
        }
    }

    /**
     * Returns an empty string for an empty list, so the checks in insert see no previous token
     * instead of failing.
     */
    private String getLastToken(){
        if(!expression.isEmpty()) {
            return expression.get(expression.size() - 1);
        }
        return "";
    }

    private void removeLastToken(){
        if(!expression.isEmpty()) {
            expression.remove(expression.size() - 1);
        }
    }

    //All interaction is done via Calculator

    public interface Listener {
        void onDeleteModeChange();
    }

    /**
     * Each name defined on mSymbols here is also listed in isConstant, which is what lets insert
     * accept it as a constant key; the evaluator resolves the names when eval runs.
     */
    public Logic(Context context, History history, ICalculatorActivity calculator) {
        this.context = context;
        strErrorString = context.getResources().getString(R.string.error);
        mHistory = history;
        this.calculator = calculator;
        expression = new ArrayList<>();
        mSymbols = new Symbols();
        mSymbols.define("c", 299792458);
        mSymbols.define("G", 6.67428E-11);
        mSymbols.define("h", 6.62606896E-34);
        mSymbols.define("he", 4.135667516E-15);
        mSymbols.define("rh", 1.054571628E-34); // reduced planck constant
        mSymbols.define("lp", 1.616199E-35); // planck length
        mSymbols.define("uN", 5.05078353E-27); // Nuclear Magneton
        mSymbols.define("uB", 9.27400968E-24); // Bohr Magneton
        mSymbols.define("Go", 7.7480917E-5); // Conductance quantum constant
        mSymbols.define("Eo", 8.854187817E-12); // Vacuum Permittivity
        mSymbols.define("ech", 1.602176487E-19); // Charge of an electron
        mSymbols.define("uo", 1.256637061E-06); // Vacuum Permeability
        mSymbols.define("fio", 2.067833667E-15); // Magnetic Flux quantum

        mSymbols.define("me", 9.10938215E-31); // Electronic Mass
        mSymbols.define("mp", 1.672621637E-27); // Proton Mass
        mSymbols.define("fe", 7.297353E-3); // Fine structure constant
        mSymbols.define("Ri", 1.097373157E7); // infinite rydberg constant
        mSymbols.define("a", 5.291772086E-11); // bohr radius
        mSymbols.define("re", 2.817940289E-15); // Electron radius
        mSymbols.define("memp", 5.4461702178E-4); // Mass Ratio
        mSymbols.define("u", 1.660538782E-27); // Atomic Mass Unit
        mSymbols.define("L", 6.02214179E23); // Avogadro's Number
        mSymbols.define("F", 9.64853399E4); // Faraday Constant

        mSymbols.define("R", 8.314472); // gas constant
        mSymbols.define("k", 1.3806504E-23); // boltzman constant
        mSymbols.define("sigma", 5.6704E-8); // stefan boltzman constant
        mSymbols.define("eV", 1.602176487E-19); // Electron Volt in Joules
        mSymbols.define("nah", 3.9903127176E-10); // Nuclear Magneton in Hartrees

        mSymbols.define("g", 9.80665); // Standard gravity
        mSymbols.define("M", 5.97219E24); // Mass of Earth
    }

    public boolean isError() { return isError; }
    public void setError(boolean isError) { this.isError = isError; }

    /**
     * Order matters: the display is emptied before cleared runs updateHistory, so history receives
     * the empty text, and the token list is replaced so it matches the empty display.
     */
    private void clear() {
        mHistory.enter("");
        setText("");
        showResult("");
        expression = new ArrayList<>();
        cleared();
    }

    /**
     * Compares only the totals of '(' and ')', so ")(" passes, and any string with no '(' returns
     * true even if it holds ')'; the order of brackets is left to the evaluator, which reports
     * problems as SyntaxException.
     */
    public static Boolean isBracketCountBalanced(String str) {
        int openCount = 0, closeCount = 0;
        if (str.contains("(")) {
            for (char c : str.toCharArray()) {
                switch (c) {
                    case '(':
                        openCount++;
                        break;
                    case ')':
                        closeCount++;
                        break;
                }
            }
            return openCount == closeCount;
        }
        return true;
    }

    public String getText(){ return calculator.getText();}

    private String tryFormattingWithPrecision(double x, int prec) {
        // Locale.UK fixes '.' as the decimal point; the width pads short text with leading spaces,
        // and those spaces stay in the returned text. Example: 1.0 at precision 18 gives "1."
        // followed by zeros, the zeros are stripped and the lone point removed, leaving "1".
        String str = String.format(Locale.UK, "%" + inLineLength + "." + prec + "g", x);
        if (str.trim().equals("NaN")) {
            isError = true;
            return strErrorString;
        }

        String exponentStr = null;
        int ePos = str.indexOf('e');
        // %g switches to scientific form for very small or very large values, so the exponent is
        // split off first and zeros are trimmed only from the mantissa. Example: the exponent part
        // "-05" is parsed and rewritten as "-5", so 1e-5 ends as "1e-5".
        if (ePos != -1) {
            String exponentPart = str.substring(ePos + 1);
            if (exponentPart.startsWith("+")) {
                exponentPart = exponentPart.substring(1);
            }
            int exponent = Integer.parseInt(exponentPart);
            exponentStr = String.valueOf(exponent);
            str = str.substring(0, ePos);
        }

        // The comma fallback keeps trimming working if the formatted text uses ',' as its
        // separator. Zeros are stripped only when a separator exists, so text without one keeps
        // its trailing zeros.
        int pointPos = str.indexOf('.');
        if (pointPos == -1) {
            pointPos = str.indexOf(',');
        }
        if (pointPos != -1) {
            while (str.length() > 0 && str.endsWith("0")) {
                str = str.substring(0, str.length() - 1);
            }
            if (str.length() == pointPos + 1) {
                str = str.substring(0, str.length() - 1);
            }
        }
        if (exponentStr != null) {
            return str + 'e' + exponentStr;
        }
        return str;
    }

    /**
     * Uses plain substring replacement, so "asin(", "acos(" and "atan(" also become "asind(",
     * "acosd(" and "atand(", while "sinh(" and the other hyperbolic calls contain no "sin(",
     * "cos(" or "tan(" and stay unchanged. Nothing changes when inDeg is not 1.
     */
    public String checkMode(String evaluation) {
        if (inDeg == 1) {
            if (evaluation.contains("sin(")) {
                evaluation = evaluation.replace("sin(", "sind(");
            }
            if (evaluation.contains("cos(")) {
                evaluation = evaluation.replace("cos(", "cosd(");
            }
            if (evaluation.contains("tan(")) {
                evaluation = evaluation.replace("tan(", "tand(");
            }
        }
        return evaluation;
    }

    /**
     * Resets the result state and pushes the current display text to history; clear calls it last,
     * after the display has been emptied.
     */
    void cleared() {
        strResult = "";
        isError = false;
        updateHistory();
    }

    /**
     * Blank input returns an empty string without calling the evaluator. Otherwise Symbols.eval
     * either returns a double or throws SyntaxException, which the callers turn into the error
     * string.
     */
    String evaluate(String str) throws SyntaxException {
        if (str.trim().equals(""))
            return "";
        double x = mSymbols.eval(str);
        String myResult = "";

        // Float mode tries precisions from inLineLength down to 7 and keeps the first text no
        // longer than inLineLength; if none fits, the precision-7 text is kept. With a line length
        // of 6 or less the loop never runs and the result stays empty, as it also does for a
        // result mode that matches none of the three names.
        if (calculator.getCurrentResultMode().equalsIgnoreCase("Float")){
            for (int prec = inLineLength; prec > 6; prec--) {
                myResult = tryFormattingWithPrecision(x, prec);
                if (myResult.length() <= inLineLength) {
                    break;
                }
            }
        }else if(calculator.getCurrentResultMode().equalsIgnoreCase("FIX")){
            myResult = EventListener.fix(x, PreferenceHelper.getMyIntPref(context));
        }else if(calculator.getCurrentResultMode().equalsIgnoreCase("SCI")){
            myResult = EventListener.sci(x, PreferenceHelper.getMyIntPref(context));
        }

        // Applies in every mode: ASCII '-' becomes the U+2212 minus sign and "Infinity" becomes
        // the infinity sign.
        return myResult.replace('-', '\u2212').replace("Infinity", "\u221e");
    }

    /**
     * Always shows something: the evaluated text, an empty string for blank input (empty text
     * counts as balanced and evaluate returns ""), or the error string. Unlike
     * checkBracketAndEvaluate, a success here also clears isError.
     */
    public void evaluateAndShowResult(String toEval) {

        if (toEval.isEmpty()) {
            strResult = "";
        }
        if (isBracketCountBalanced(toEval)) {
            try {
                strResult = evaluate(checkMode(toEval));
                isError = false;
            } catch (SyntaxException e) {
                isError = true;
                strResult = strErrorString;
            }
        } else { // Unbalanced parentheses
            isError = true;
            strResult = strErrorString;
        }
        showResult(strResult);
    }

    public int getDeleteMode() { return mDeleteMode; }

    /**
     * A substring test against "1234567890.": a single digit or '.' matches, as would a run such
     * as "90" or "0." that occurs in that order, while "21" or "0.5" does not.
     */
    public Boolean isValue(String operation){
        return "1234567890.".indexOf(operation) != -1;
    }

    /**
     * Tokens such as "sin(" or a reused result are single list entries, so one delete removes the
     * whole token; the display is rebuilt from the list rather than edited in place.
     */
    void onDelete() {
        removeLastToken();
        setText(getExpression());
    }

    public void setText(String value){
        calculator.setText(value);
    }

    public String getDisplayedResult(){
        return calculator.getDisplayedResult();
    }

    public void showResult(String value){
        calculator.showResult(value);
    }

    public void insertText(String value){ calculator.insertText(value);}

    private static final int DELETE_CHAR = 0;

    /**
     * Only DELETE_CHAR is ever assigned in this class; getDeleteMode reports this value.
     */
    private int mDeleteMode = DELETE_CHAR;


    /**
     * A result of "0" counts as empty, so a zeroed result line behaves like a blank one when
     * insert picks its branch.
     */
    private boolean isResultEmpty(){
        if(getDisplayedResult().equalsIgnoreCase("0") || getDisplayedResult().length() == 0){
            return true;
        }
        return false;
    }

    private boolean isExpressionEmpty(){
        if(getText().length() == 0 || getText().isEmpty()){
            return true;
        }
        return false;
    }

    /**
     * Matches by contains, so a key text that merely includes one of these pieces counts as a
     * pre-operator; only "(" must match exactly.
     */
    private boolean isPreOperator(String operator){
        /**
         * supported pre-operators
         */
        if(operator.isEmpty()) {
            return false;
        }else {
            if(operator.contains("1/") ||
                    operator.contains("perm(")||
                    operator.equalsIgnoreCase("(") ||
                    operator.contains("cosh(") ||
                    operator.contains("asin(") ||
                    operator.contains("acosh(") ||
                    operator.contains("sinh(") ||
                    operator.contains("acos(") ||
                    operator.contains("asinh(") ||
                    operator.contains("cos(") ||
                    operator.contains("comb(") ||
                    operator.contains("tanh(") ||
                    operator.contains("cbrt(") ||
                    operator.contains("log(") ||
                    operator.contains("ln(") ||
                    operator.contains("lb(") ||
                    operator.contains("tan(") ||
                    operator.contains("atan(") ||
                    operator.contains("rnd(")||
                    operator.contains("2^")||
                    operator.contains("√")||
                    operator.contains("e^")||
                    operator.contains("sin(")||
                    operator.contains("atanh(")){
                return true;
            }


        }
        return false;
    }

    /**
     * Every entry is matched exactly except ",", which counts whenever it appears anywhere in the
     * key text.
     */
    private boolean isPostOperator(String operator) {
        /**
         * ^2
         * ^3
         * )
         * ,
         * !
         * %
         */
        if (operator.isEmpty()) {
            return false;
        } else {

            if (operator.equalsIgnoreCase("^3") ||
                    operator.equalsIgnoreCase("^2") ||
                    operator.equalsIgnoreCase(")") ||
                    operator.contains(",") ||
                    operator.equalsIgnoreCase("!")||
                    operator.equalsIgnoreCase("%")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The names mirror those defined on mSymbols in the constructor, plus "pi" and "e". The
     * comparison ignores case, so "g" and "G" each match both entries. Numbers are accepted
     * through EventListener.isValidNumber.
     */
    private boolean isConstant(String operator){
        if(operator.isEmpty()){
            return false;
        }else{
            if(EventListener.isValidNumber(operator) ||
                   operator.equalsIgnoreCase("pi")||
                   operator.equalsIgnoreCase("e")||
                   operator.equalsIgnoreCase("c")||
                   operator.equalsIgnoreCase("G")||
                   operator.equalsIgnoreCase("h")||
                   operator.equalsIgnoreCase("he")||
                   operator.equalsIgnoreCase("rh")||
                   operator.equalsIgnoreCase("lp")||
                   operator.equalsIgnoreCase("uN")||
                   operator.equalsIgnoreCase("uB")||
                   operator.equalsIgnoreCase("Go")||
                   operator.equalsIgnoreCase("Eo")||
                   operator.equalsIgnoreCase("ech")||
                   operator.equalsIgnoreCase("uo")||
                   operator.equalsIgnoreCase("fio")||
                   operator.equalsIgnoreCase("me")||
                   operator.equalsIgnoreCase("mp")||
                   operator.equalsIgnoreCase("fe")||
                   operator.equalsIgnoreCase("Ri")||
                   operator.equalsIgnoreCase("a")||
                   operator.equalsIgnoreCase("re")||
                   operator.equalsIgnoreCase("memp")||
                   operator.equalsIgnoreCase("u")||
                   operator.equalsIgnoreCase("L")||
                   operator.equalsIgnoreCase("F")||
                   operator.equalsIgnoreCase("R")||
                   operator.equalsIgnoreCase("k")||
                   operator.equalsIgnoreCase("sigma")||
                   operator.equalsIgnoreCase("eV")||
                   operator.equalsIgnoreCase("nah")||
                   operator.equalsIgnoreCase("g")||
                   operator.equalsIgnoreCase("M")){
                return true;
            }
        }
        return false;
    }

    /**
     * Single-character operators are found by substring search in "÷×+-^", and "×10^" is checked
     * as a whole string.
     */
    private boolean isBinOperator(String operator){
        /**
         * ÷,×,-,+,^,×10^
         */
        if(operator.isEmpty()){
            return false;
        }else{
            if("÷×+-^".indexOf(operator) != -1 || operator.equalsIgnoreCase("×10^")){
                return true;
            }
        }
        return false;
    }

    /**
     * "+" and "-" are binary operators as well; insert tests for a sign first, so after a
     * pre-operator or ',' they are taken as signs.
     */
    private boolean isNegativeOrPositive(String operator){
        if(operator.isEmpty()){
            return false;
        }else{
            if("+-".indexOf(operator) != -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only the '(' characters in the display text and ignores ')', so "sin(2)+(" gives 2,
     * not the number of brackets still open.
     */
    public int openBracketCount(){
        String expression = getText();
        int count = 0, expressionLength = expression.length();
        for(int i = 0; i < expressionLength; i++){
            char operator = expression.charAt(i);
            if(operator == '('){
                count++;
            }
        }
        return count;
    }

    /**
     * Each key is either accepted, with the display and the token list updated together, or
     * silently dropped.
     */
    public void insert(String operatorChange){

        /**
         * Set up ArrayList
         * Pre-Operands : 1/, sin etc
         * Post-Operands :), !, ^2 etc ,
         * Binary-Operands : +-/* etc
         */

        if(isExpressionEmpty() && isResultEmpty() && !isPostOperator(operatorChange) && !isBinOperator(operatorChange) && !isNegativeOrPositive(operatorChange)){
            insertText(operatorChange);
            expression.add(operatorChange);
        }else if(!isResultEmpty() && isExpressionEmpty() && EventListener.isValidNumber(getDisplayedResult())){
            if(isValue(operatorChange) || isConstant(operatorChange)){
                setText(operatorChange);
                expression.add(operatorChange);
            }else{
                if(isPreOperator(operatorChange)){
                    setText(operatorChange.concat(getDisplayedResult()));
                    expression.add(operatorChange);
                    expression.add(getDisplayedResult());
                }else{
                    setText(getDisplayedResult().concat(operatorChange));
                    expression.add(getDisplayedResult());
                    expression.add(operatorChange);
                }
            }
            showResult("");


        }else{
            // With a blank display and a result that isValidNumber rejects, none of the branches
            // applies and the key is dropped.
            if(!isExpressionEmpty()){
                /**
                 * After ",": only pre-operators, values, constants and signs
                 * Values: only after values, pre-operators or binary operators, no "." after "."
                 * Constants: only after pre-operators or binary operators
                 * Pre-operators: not after values, constants or post-operators
                 * "+" and "-" as signs: after pre-operators or ","
                 * Post- and binary operators: after post-operators, values or constants
                 */
                if(getLastToken().equalsIgnoreCase(",")){
                    if(isPreOperator(operatorChange) || isValue(operatorChange) || isConstant(operatorChange)
                            || isNegativeOrPositive(operatorChange)){
                        insertText(operatorChange);
                        expression.add(operatorChange);
                    }
                }else {
                    // The order of the else-if chain matters: signs are tried before the binary
                    // branch. Example: "-" after "sin(" is taken as a sign, while "-" after "5"
                    // fails the sign test and is then accepted as a binary operator because the
                    // last token is a value.
                    if (isValue(operatorChange)) {
                        // Refuses only a '.' that comes directly after a '.' token; the check
                        // looks no further back than the last token.
                        if((operatorChange.equalsIgnoreCase(".") && getLastToken().equalsIgnoreCase("."))){

                        }else{
                            if(isValue(getLastToken()) || isPreOperator(getLastToken()) || isBinOperator(getLastToken())) {
                                insertText(operatorChange);
                                expression.add(operatorChange);
                            }
                        }
                    }else if(isConstant(operatorChange)){
                        if(isPreOperator(getLastToken()) || isBinOperator(getLastToken())){
                            insertText(operatorChange);
                            expression.add(operatorChange);}
                    } else if (isPreOperator(operatorChange)) {
                        if(!isValue(getLastToken()) && !isConstant(getLastToken()) && !isPostOperator(getLastToken())){
                            insertText(operatorChange);
                            expression.add(operatorChange);}
                    } else if (isNegativeOrPositive(operatorChange)
                            && (isPreOperator(getLastToken()) || getLastToken().equalsIgnoreCase(","))) {
                        insertText(operatorChange);
                        expression.add(operatorChange);
                    } else if (isPostOperator(operatorChange) || isBinOperator(operatorChange)) {
                        if(isPostOperator(getLastToken()) || isValue(getLastToken()) || isConstant(getLastToken())) {
                            insertText(operatorChange);
                            expression.add(operatorChange);
                        }
                    }
                }
            }
        }

    }

    public void onClear(){ clear();}

    /**
     * The inDeg value set here is what checkMode reads on the next evaluation.
     */
    public void onDegChange() {
        if(strCurrentMode.equalsIgnoreCase(calculator.getCurrentMode())){
            calculator.setMode("Deg");
            inDeg = 0;
        }else {
            calculator.setMode("Rad");
            inDeg = 1;
        }
    }

    /**
     * Returns the formatted result only for non-empty text that evaluates. It returns null for
     * empty text, a SyntaxException or unbalanced brackets; in the last two cases it sets isError
     * and strResult without showing anything. A success leaves isError unchanged.
     */
    public String checkBracketAndEvaluate(String toEval){
        if(isBracketCountBalanced(toEval)){
            try {
                String evaluated = evaluate(checkMode(toEval));
                if(!toEval.equalsIgnoreCase("")){
                    return evaluated;
                }
            } catch (SyntaxException e) {
                isError = true;
                strResult = strErrorString;
            }
        }else{
            isError = true;
            strResult = strErrorString;
        }
        return null;
    }

    /**
     * On success clear runs first, because it empties the result line, and the result is shown
     * after it; only text that EventListener.isValidNumber accepts is entered into history. On
     * null the text goes through evaluateAndShowResult, so the error string or an empty line is
     * shown.
     */
    void onEnter() {
        String result = checkBracketAndEvaluate(getText());
        if(result != null){
            clear();
            expression = new ArrayList<>();
            showResult(result);
            strResult = result;
            if(EventListener.isValidNumber(strResult)){
                mHistory.enter(strResult);
            }
        }else{
            evaluateAndShowResult(getText());
        }
    }

    public void setLineLength(int linelength){inLineLength = linelength;}

    /**
     * When the display still shows exactly the last result, history receives "?" instead of that
     * text. Empty text and the error string never fall into that case.
     */
    void updateHistory() {
        String text = getText();
        if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, strErrorString)
                && text.equals(strResult)) {
            mHistory.update("?");
        } else {
            mHistory.update(getText());
        }
    }

    public void updateShiftMode(Boolean mode) { calculator.activeShiftMode(mode); }

}
