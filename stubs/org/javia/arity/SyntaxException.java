// Stand-in for the org.javia.arity expression library (not served by any
// registry reachable here): the exception thrown by Symbols.eval for input
// it cannot read. Only the members the app calls.
package org.javia.arity;

public class SyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public SyntaxException(String message) {
        super(message);
    }
}
