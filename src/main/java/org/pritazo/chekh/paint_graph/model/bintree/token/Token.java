/*
 * Holds one formula token, its text and its kind. The kind checks (isSignum, isNumber and so on)
 * compare the type, while the brace and operator checks compare the text. So the implicit "*"
 * token, which has type SIGNUM, answers both isSignum and isProduct.
 */
package org.pritazo.chekh.paint_graph.model.bintree.token;

public class Token {

    private final String myText;
    private final TypeOfToken myType;

    /**
     * Package-private, so tokens are built inside this package, by the creator.
     */
    Token(String text, TypeOfToken type) {
        this.myText = text;
        this.myType = type;
    }

    boolean isSignum() {
        if (myType == TypeOfToken.SIGNUM) {
            return true;
        }
        return false;
    }

    public boolean isVariable() {
        if (myType == TypeOfToken.VARIABLE) {
            return true;
        }
        return false;
    }

    boolean isNumber() {
        if (myType == TypeOfToken.NUMBER) {
            return true;
        }
        return false;
    }

    public boolean isFunction() {
        if (myType == TypeOfToken.FUNCTION) {
            return true;
        }
        return false;
    }

    /**
     * Brace tokens carry type BRACE, so brace identity is read from the text alone.
     */
    public boolean isOpenBrace() {
        return myText.equals("(");
    }

    public boolean isCloseBrace() {
        return myText.equals(")");
    }

    public boolean isPlus() {
        return myText.equals("+");
    }

    public boolean isMinus() {
        return myText.equals("-");
    }

    public boolean isProduct() {
        return myText.equals("*");
    }

    public boolean isDivide() {
        return myText.equals("/");
    }

    public boolean isPower() {
        return myText.equals("^");
    }

    /**
     * Uses Double.parseDouble, so text such as ".5" or "2." parses, and text that is not numeric
     * throws NumberFormatException.
     */
    public double getNumber() {
        return Double.parseDouble(myText);
    }

    public String getText() {
        return myText;
    }
}
