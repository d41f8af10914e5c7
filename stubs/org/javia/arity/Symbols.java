// Stand-in for the org.javia.arity expression library (not served by any
// registry reachable here): a small recursive-descent evaluator written from
// the app's calls. Only the members the app calls.
package org.javia.arity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates a calculator expression string to a double by recursive descent: each eval call builds
 * a fresh Parser whose cursor moves from sum through product, unary, power and postfix down to
 * primary, so "-2^2" gives -4 and "2^-1" gives 0.5. Values given to define take precedence over
 * the built-in pi and e. An unknown name or function, a wrong argument count, or leftover input
 * throws SyntaxException with the cursor position. The static helpers give exact degree sines at
 * multiples of 30, and factorial, perm and comb return NaN for arguments that are not natural
 * numbers.
 */
public class Symbols {
    private static final char MINUS = '\u2212', TIMES = '\u00D7', DIVIDE = '\u00F7', ROOT = '\u221A';

    private final Map<String, Double> constants = new HashMap<String, Double>();

    public Symbols() {
    }

    public void define(String name, double value) {
        constants.put(name, value);
    }

    public double eval(String expression) throws SyntaxException {
        return new Parser(expression).parseAll();
    }

    private final class Parser {
        private final String s;
        private int pos;

        Parser(String s) {
            this.s = s;
        }

        double parseAll() throws SyntaxException {
            double v = parseSum();
            if (peek() != 0) {
                throw error("unexpected '" + s.charAt(pos) + "'");
            }
            return v;
        }

        private SyntaxException error(String what) {
            return new SyntaxException(what + " at position " + pos + " in \"" + s + "\"");
        }

        /** Skips whitespace; returns the next character, or 0 at the end. */
        private char peek() {
            while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || Character.isSpaceChar(s.charAt(pos)))) {
                pos++;
            }
            return pos < s.length() ? s.charAt(pos) : 0;
        }

        private boolean isMinus(char c) {
            return c == '-' || c == MINUS;
        }

        // sum := product (('+' | '-') product)*
        private double parseSum() throws SyntaxException {
            double v = parseProduct();
            for (char c = peek(); c == '+' || isMinus(c); c = peek()) {
                pos++;
                double r = parseProduct();
                v = c == '+' ? v + r : v - r;
            }
            return v;
        }

        // product := unary (('*' | '/') unary)*
        private double parseProduct() throws SyntaxException {
            double v = parseUnary();
            for (char c = peek(); c == '*' || c == TIMES || c == '/' || c == DIVIDE; c = peek()) {
                pos++;
                double r = parseUnary();
                v = (c == '*' || c == TIMES) ? v * r : v / r;
            }
            return v;
        }

        // unary := ('+' | '-' | '√') unary | power
        private double parseUnary() throws SyntaxException {
            char c = peek();
            if (c == '+') {
                pos++;
                return parseUnary();
            }
            if (isMinus(c)) {
                pos++;
                return -parseUnary();
            }
            if (c == ROOT) {
                pos++;
                return Math.sqrt(parseUnary());
            }
            return parsePower();
        }

        // power := postfix ('^' unary)?   (right-associative, sign allowed after ^)
        private double parsePower() throws SyntaxException {
            double base = parsePostfix();
            if (peek() == '^') {
                pos++;
                return Math.pow(base, parseUnary());
            }
            return base;
        }

        // postfix := primary ('!' | '%')*
        private double parsePostfix() throws SyntaxException {
            double v = parsePrimary();
            for (char c = peek(); c == '!' || c == '%'; c = peek()) {
                pos++;
                v = c == '!' ? factorial(v) : v / 100;
            }
            return v;
        }

        // primary := number | name | name '(' args ')' | '(' sum ')'
        private double parsePrimary() throws SyntaxException {
            char c = peek();
            if (c == '(') {
                pos++;
                double v = parseSum();
                expect(')');
                return v;
            }
            if ((c >= '0' && c <= '9') || c == '.') {
                return parseNumber();
            }
            if (isLetter(c)) {
                int start = pos;
                while (pos < s.length() && (isLetter(s.charAt(pos)) || isDigit(pos))) {
                    pos++;
                }
                String name = s.substring(start, pos);
                if (peek() == '(') {
                    pos++;
                    return call(name, parseArguments());
                }
                Double v = constants.get(name);
                if (v != null) {
                    return v;
                }
                if (name.equals("pi")) {
                    return Math.PI;
                }
                if (name.equals("e")) {
                    return Math.E;
                }
                pos = start;
                throw error("unknown name '" + name + "'");
            }
            throw error(c == 0 ? "missing operand" : "unexpected '" + c + "'");
        }

        private void expect(char c) throws SyntaxException {
            if (peek() != c) {
                throw error("expected '" + c + "'");
            }
            pos++;
        }

        private boolean isLetter(char c) {
            return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
        }

        private boolean isDigit(int i) {
            return i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9';
        }

        private double parseNumber() throws SyntaxException {
            int start = pos;
            while (isDigit(pos)) {
                pos++;
            }
            if (pos < s.length() && s.charAt(pos) == '.') {
                pos++;
                while (isDigit(pos)) {
                    pos++;
                }
            }
            if (pos - start == 1 && s.charAt(start) == '.') {
                throw error("malformed number");
            }
            StringBuilder num = new StringBuilder(s.substring(start, pos));
            // An exponent only if e/E is followed by digits, optionally signed.
            if (pos < s.length() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
                int p = pos + 1;
                char sign = p < s.length() ? s.charAt(p) : 0;
                if (sign == '+' || isMinus(sign)) {
                    p++;
                }
                if (isDigit(p)) {
                    num.append('e').append(isMinus(sign) ? "-" : "");
                    pos = p;
                    while (isDigit(pos)) {
                        num.append(s.charAt(pos++));
                    }
                }
            }
            return Double.parseDouble(num.toString());
        }

        private double[] parseArguments() throws SyntaxException {
            List<Double> args = new ArrayList<Double>();
            args.add(parseSum());
            while (peek() == ',') {
                pos++;
                args.add(parseSum());
            }
            expect(')');
            double[] a = new double[args.size()];
            for (int i = 0; i < a.length; i++) {
                a[i] = args.get(i);
            }
            return a;
        }

        private double call(String name, double[] a) throws SyntaxException {
            int arity = name.equals("perm") || name.equals("comb") ? 2 : 1;
            double x = a[0];
            if (a.length != arity) {
                throw error("wrong number of arguments to " + name);
            }
            switch (name) {
                case "sin": return Math.sin(x);
                case "cos": return Math.cos(x);
                case "tan": return Math.tan(x);
                case "asin": return Math.asin(x);
                case "acos": return Math.acos(x);
                case "atan": return Math.atan(x);
                case "sind": return sinDeg(x);
                case "cosd": return sinDeg(reduceDeg(x) + 90);
                case "tand": return tanDeg(x);
                case "asind": return Math.toDegrees(Math.asin(x));
                case "acosd": return Math.toDegrees(Math.acos(x));
                case "atand": return Math.toDegrees(Math.atan(x));
                case "sinh": case "sinhd": return Math.sinh(x);
                case "cosh": case "coshd": return Math.cosh(x);
                case "tanh": case "tanhd": return Math.tanh(x);
                case "asinh": case "asinhd": return asinh(x);
                case "acosh": case "acoshd": return acosh(x);
                case "atanh": case "atanhd": return 0.5 * Math.log1p(2 * x / (1 - x));
                case "ln": return Math.log(x);
                case "log": return Math.log10(x);
                case "lb": return Math.log(x) / Math.log(2);
                case "cbrt": return Math.cbrt(x);
                case "rnd": return Math.random() * x;
                case "perm": return perm(x, a[1]);
                case "comb": return comb(x, a[1]);
                default: throw error("unknown function '" + name + "'");
            }
        }
    }

    private static double reduceDeg(double x) {
        double r = x % 360;
        r = r < 0 ? r + 360 : r;
        return r >= 360 ? r - 360 : r;
    }

    /** Sine in degrees, exact at multiples of 30 where the value is 0, ±1/2 or ±1. */
    private static double sinDeg(double x) {
        double r = reduceDeg(x);
        if (r == 0 || r == 180) return 0.0;
        if (r == 90) return 1.0;
        if (r == 270) return -1.0;
        if (r == 30 || r == 150) return 0.5;
        if (r == 210 || r == 330) return -0.5;
        return Math.sin(Math.toRadians(r));
    }

    private static double tanDeg(double x) {
        double r = reduceDeg(x) % 180;
        if (r == 45) return 1.0;
        if (r == 135) return -1.0;
        return sinDeg(r) / sinDeg(r + 90);
    }

    private static double asinh(double x) {
        double r = Math.log1p(Math.abs(x) + x * x / (1 + Math.sqrt(1 + x * x)));
        return x < 0 ? -r : r;
    }

    private static double acosh(double x) {
        return Math.log(x + Math.sqrt(x * x - 1));
    }

    private static boolean isNaturalNumber(double x) {
        return x >= 0 && x == Math.floor(x);
    }

    private static double factorial(double x) {
        if (!isNaturalNumber(x)) return Double.NaN;
        if (x > 170) return Double.POSITIVE_INFINITY;
        double r = 1;
        for (int i = 2; i <= x; i++) {
            r *= i;
        }
        return r;
    }

    private static double perm(double n, double r) {
        if (!isNaturalNumber(n) || !isNaturalNumber(r) || r > n || Double.isInfinite(n)) return Double.NaN;
        double p = 1;
        for (double i = 0; i < r && !Double.isInfinite(p); i++) {
            p *= n - i;
        }
        return p;
    }

    private static double comb(double n, double r) {
        if (!isNaturalNumber(n) || !isNaturalNumber(r) || r > n || Double.isInfinite(n)) return Double.NaN;
        double k = Math.min(r, n - r);
        double c = 1;
        for (double i = 1; i <= k && !Double.isInfinite(c); i++) {
            c = c * (n - k + i) / i;
        }
        return Double.isInfinite(c) ? c : Math.rint(c);
    }
}
