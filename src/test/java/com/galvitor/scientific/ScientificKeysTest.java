/*
 * Runs under the land qualifier, which selects the landscape layout where the scientific keys
 * exist. The tests check what each key inserts with and without 2nd, and the relabelling 2nd
 * causes. They also check evaluation results, including errors and infinity, and the angle mode
 * key. Finally they check the rules that decide whether a key may add text after what the input
 * ends with.
 */
package com.galvitor.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "land")
public class ScientificKeysTest extends CalculatorRobot {

    private String label(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int keyId(String name) {
        // Looks up an id by its resource name so the step tables can name keys as text. An unknown
        // name gives 0, and press then finds no view.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void scientificKeysInsertTheirFunctionsAnd2ndSwitchesAndRelabelsThem() {
        start();
        // Parallel arrays: first[i] is what keys[i] inserts on an empty input, and second[i] is
        // the same with 2nd on. An empty string means the key inserts nothing there, as for x! and
        // the operators.
        int[] keys = {R.id.sin, R.id.cos, R.id.tan, R.id.sinh, R.id.cosh, R.id.tanh, R.id.ln, R.id.log,
                R.id.epow, R.id.sqrttwo, R.id.sqrt, R.id.onedivide, R.id.openp, R.id.pi, R.id.rand,
                R.id.factorial, R.id.powtwo, R.id.powx, R.id.percent, R.id.closep, R.id.ee};
        String[] first = {"sin(", "cos(", "tan(", "sinh(", "cosh(", "tanh(", "ln(", "log(", "e^", "√",
                "cbrt(", "(1/", "(", "pi", "rnd(", "", "", "", "", "", ""};
        String[] second = {"asin(", "acos(", "atan(", "asinh(", "acosh(", "atanh(", "lb(", "log(", "2^",
                "comb(", "", "(1/", "(", "e", "rnd(", "perm(", "", "", "", "", ""};
        for (int i = 0; i < keys.length; i++) {
            press(R.id.ac, keys[i]);
            assertEquals(first[i], input());
        }
        // 2nd relabels the keys as well as switching them, and it stays on across AC until it is
        // pressed again.
        press(R.id.twond);
        assertEquals("sin-1", label(R.id.sin));
        assertEquals("log2", label(R.id.ln));
        assertEquals("e", label(R.id.pi));
        assertEquals("p(n,r)", label(R.id.factorial));
        for (int i = 0; i < keys.length; i++) {
            press(R.id.ac, keys[i]);
            assertEquals(second[i], input());
        }
        press(R.id.twond);
        assertEquals("sin", label(R.id.sin));
        assertEquals("x!", label(R.id.factorial));
    }

    @Test
    public void expressionsEvaluateThroughTheKeys() {
        start();
        // Usual precedence applies: 2+3*4 is 14, not 20. Likewise √16+2^3 is 4+8 = 12.
        press(R.id.two, R.id.plus, R.id.three, R.id.multiply, R.id.four, R.id.equal);
        assertEquals("14", result());
        press(R.id.ac, R.id.sqrttwo, R.id.one, R.id.six, R.id.plus, R.id.two, R.id.powx, R.id.three, R.id.equal);
        assertEquals("12", result());
        // With 2nd, x! inserts perm( and sqrt a comma, so the input is 5!/perm(5,2) = 120/20 = 6.
        // The last twond turns 2nd off before =.
        press(R.id.ac, R.id.five, R.id.factorial, R.id.divide, R.id.twond, R.id.factorial, R.id.five,
                R.id.sqrt, R.id.two, R.id.closep, R.id.twond, R.id.equal);
        assertEquals("6", result());
        // % divides by 100, so 50% previews 0.5.
        press(R.id.ac, R.id.five, R.id.cero, R.id.percent);
        assertEquals("0.5", result());
        // 1/0 shows infinity, while a trailing operator, an unclosed parenthesis, 0/0 and the root
        // of a negative number all show the error text.
        press(R.id.ac, R.id.one, R.id.divide, R.id.cero);
        assertEquals("∞", result());
        press(R.id.ac, R.id.two, R.id.plus);
        assertEquals(error(), result());
        press(R.id.ac, R.id.openp, R.id.three, R.id.equal);
        assertEquals(error(), result());
        press(R.id.ac, R.id.cero, R.id.divide, R.id.cero);
        assertEquals(error(), result());
        press(R.id.ac, R.id.sqrttwo, R.id.openp, R.id.minus, R.id.four, R.id.closep);
        assertEquals(error(), result());
        // EE inserts an exponent, giving 1.5e20. Trailing zeros are dropped, so 2.50 shows 2.5,
        // and 2/3 shows every digit of the double, 0.6666666666666666.
        press(R.id.ac, R.id.one, R.id.dot, R.id.five, R.id.ee, R.id.two, R.id.cero, R.id.equal);
        assertEquals("1.5e20", result());
        press(R.id.ac, R.id.two, R.id.dot, R.id.five, R.id.cero, R.id.equal);
        assertEquals("2.5", result());
        press(R.id.ac, R.id.two, R.id.divide, R.id.three, R.id.equal);
        assertEquals("0.6666666666666666", result());
    }

    @Test
    public void radKeyTogglesTheAngleModeAndARebuiltScreenStartsInDegrees() {
        start();
        // Degrees is the starting mode, so sin(90) is 1. rad switches to radians and swaps the
        // labels: tvRad reads Rad and the key reads Deg. Re-evaluating sin(90) then gives
        // 0.8939966636… and asin(1) gives π/2 = 1.5707963267….
        press(R.id.sin, R.id.nine, R.id.cero, R.id.closep);
        assertEquals("1", result());
        assertEquals("Deg", label(R.id.tvRad));
        press(R.id.rad, R.id.equal);
        assertEquals("Rad", label(R.id.tvRad));
        assertEquals("Deg", label(R.id.rad));
        assertTrue(result().startsWith("0.8939966636"));
        press(R.id.twond, R.id.sin, R.id.one, R.id.closep, R.id.equal);
        assertTrue(result().startsWith("1.5707963267"));
        // twond here switches 2nd off again, so sin( is inserted. After the rotation the mode is
        // back to degrees, so the same input gives 1 and asin(1) gives 90.
        press(R.id.twond, R.id.sin, R.id.nine, R.id.cero, R.id.closep);
        rotate();
        assertEquals("Deg", label(R.id.tvRad));
        press(R.id.equal);
        assertEquals("1", result());
        press(R.id.twond, R.id.sin, R.id.one, R.id.closep, R.id.equal);
        assertEquals("90", result());
    }

    @Test
    public void insertFollowsTheGrammarOfValuesConstantsAndOperators() {
        start();
        // A leading -, + or x! is refused on an empty input.
        press(R.id.minus, R.id.plus, R.id.factorial);
        assertEquals("", input());
        // Each row is a key name and the whole input expected after it. After a digit, constants
        // and functions are refused, while x! and operators append. Nothing but an operator may
        // follow x! or a constant. After an operator, * and % are refused. After ( or a comma, *
        // is refused but - starts a negative number. A second dot in one number is refused. With
        // 2nd on, sqrt inserts a comma, after which ) is refused, and ln and pi insert lb( and e.
        String[][] steps = {{"two", "2"}, {"pi", "2"}, {"sin", "2"}, {"factorial", "2!"}, {"three", "2!"},
                {"sin", "2!"}, {"plus", "2!+"}, {"multiply", "2!+"}, {"percent", "2!+"}, {"pi", "2!+pi"},
                {"one", "2!+pi"}, {"sin", "2!+pi"}, {"minus", "2!+pi-"}, {"sin", "2!+pi-sin("},
                {"multiply", "2!+pi-sin("}, {"minus", "2!+pi-sin(-"}, {"one", "2!+pi-sin(-1"},
                {"dot", "2!+pi-sin(-1."}, {"dot", "2!+pi-sin(-1."}, {"five", "2!+pi-sin(-1.5"},
                {"twond", "2!+pi-sin(-1.5"}, {"sqrt", "2!+pi-sin(-1.5,"}, {"closep", "2!+pi-sin(-1.5,"},
                {"multiply", "2!+pi-sin(-1.5,"}, {"minus", "2!+pi-sin(-1.5,-"}, {"ln", "2!+pi-sin(-1.5,-lb("},
                {"pi", "2!+pi-sin(-1.5,-lb(e"}};
        for (String[] step : steps) {
            press(keyId(step[0]));
            assertEquals(step[0], step[1], input());
        }
        // Turns off the 2nd left on by the table's twond row.
        press(R.id.twond);
        // After the result 15, a digit or a constant starts a new input, a function takes the
        // result as its argument, and an operator continues from it.
        String[][] afterResult = {{"two", "2"}, {"pi", "pi"}, {"sin", "sin(15"}, {"plus", "15+"}};
        for (String[] step : afterResult) {
            press(R.id.ac, R.id.seven, R.id.plus, R.id.eight, R.id.equal);
            press(keyId(step[0]));
            assertEquals(step[0], step[1], input());
        }
        // After 0/0 and =, an operator does not continue from the error, so the input stays empty.
        press(R.id.ac, R.id.cero, R.id.divide, R.id.cero, R.id.equal, R.id.plus);
        assertEquals("", input());
    }
}
