/*
 * Turns a formula string into a list of tokens in one pass, started from the constructor, checking
 * syntax along the way and throwing ParseTreeException with a position on the first error.
 * create() sends each character to a handler for ")", "(", an operator, a letter run or a digit
 * run; the run handlers consume their run and return the next index. lastToken, refreshed after
 * every step, lets each handler reject bad neighbours and insert an implicit "*" (2x, x(1), )(2)).
 * The brace counters are shared across handlers and checked for balance at the end.
 */
package org.pritazo.chekh.paint_graph.model.bintree.token;

import java.util.ArrayList;
import java.util.List;

import org.pritazo.chekh.paint_graph.exception.ParseTreeException;

public class TokenCreator {

    /**
     * Filled only while the constructor runs; tokens() hands out this same list.
     */
    private List<Token> myTokens = new ArrayList<Token>();
    private final String myFormula;

    public TokenCreator(String formula) {
        // Lowercasing lets uppercase letters pass the a-z check. Every pi is replaced by its
        // decimal digits in brackets, so that the number scanner reads it and "2pi" is 2 * pi.
        formula = formula.toLowerCase();
        // Error positions refer to this substituted string, so after a "pi" they are shifted from
        // the caller's input.
        this.myFormula = formula.replace("pi", "(" + Math.PI + ")");

        create();
    }

    /**
     * Field initializers run before the constructor body, so create() starts with zero counts and
     * a null lastToken even though these are declared below the constructor.
     */
    private int countOfOpenBrace = 0;
    private int countOfCloseBrace = 0;
    Token lastToken = null;

    /**
     * The balance check comes first, so lastToken is never dereferenced while null: if no "(" has
     * been seen, the counts are equal and this throws.
     */
    private void closeBrace(int i) {
        if (countOfCloseBrace == countOfOpenBrace) {
            throw new ParseTreeException("Для закрывающейся скобки отсутствует открывающаяся", i);
        }
        countOfCloseBrace++;
        if (lastToken.isSignum()) {
            throw new ParseTreeException("Закрывающаяся скобка не может идти после знака", i);
        }
        if (lastToken.isOpenBrace()) {
            throw new ParseTreeException("Закрывающаяся скобка не может идти сразу после открывающейся", i);
        }
        if (lastToken.isFunction()) {
            throw new ParseTreeException("После названия функции должна идти открывающаяся скобка, а не закрывающаяся", i);
        }
        myTokens.add(new Token(")", TypeOfToken.BRACE));
    }

    /**
     * Adds the implicit "*" after a variable, ")" or number, e.g. "2(x)" gives 2 * ( x ). After a
     * function name it adds nothing, so "sin(" stays function then brace.
     */
    private void openBrace() {
        countOfOpenBrace++;
        if (lastToken != null && (lastToken.isVariable() || lastToken.isCloseBrace() || lastToken.isNumber())) {
            myTokens.add(new Token("*", TypeOfToken.SIGNUM));
        }
        myTokens.add(new Token("(", TypeOfToken.BRACE));
    }

    /**
     * A "-" is the only operator allowed first or right after "(", which makes it a unary minus.
     * Two operators in a row are rejected, so "2*-3" fails while "2*(-3)" passes.
     */
    private void signum(int i, char c) {
        if (lastToken != null) {
            if (lastToken.isSignum()) {
                throw new ParseTreeException("Два знака подряд не могут идти", i);
            }
            if (lastToken.isFunction()) {
                throw new ParseTreeException("После названия функции должна идти открывающаяся скобка, а не знак", i);
            }
            if (lastToken.isOpenBrace() && c != '-') {
                throw new ParseTreeException("После открывающейся скобки не может идти знак " + Character.toString(c), i);
            }
        } else {
            if (c != '-') {
                throw new ParseTreeException("Первый символ не может быть " + Character.toString(c), i);
            }
        }
        myTokens.add(new Token(Character.toString(c), TypeOfToken.SIGNUM));
    }

    private int symbol(int i) {
        char c = myFormula.charAt(i);
        // No "*" is needed after a variable or function, because those always end a letter run, so
        // the next character cannot be a letter.
        if (lastToken != null && (lastToken.isCloseBrace() || lastToken.isNumber())) {
            myTokens.add(new Token("*", TypeOfToken.SIGNUM));
        }
        StringBuffer sb = new StringBuffer();
        while (true) {
            sb.append(c);
            i++;
            if (i >= myFormula.length() || !isSymbol(c = myFormula.charAt(i))) {
                break;
            }
        }
        // i - sb.length() is where the run started; for "2xsin" the run "xsin" spans 1..4, i ends
        // at 5, and 5 - 4 = 1 is reported on error.
        parseText(sb.toString(), i - sb.length());
        return i;
    }

    /**
     * Reads digits and dots into one NUMBER token, keeping the raw text. A second dot in the same
     * run throws, as in "1.2.3".
     */
    private int number(int i) {
        char c = myFormula.charAt(i);
        boolean pointWas = false;
        if (lastToken != null) {
            if (lastToken.isFunction()) {
                throw new ParseTreeException("После названия функции должна идти открывающаяся скобка, а не число", i);
            }
            // "x2" becomes x * 2; a number cannot follow a number, since the run takes all digits.
            if (lastToken.isVariable() || lastToken.isCloseBrace()) {
                myTokens.add(new Token("*", TypeOfToken.SIGNUM));
            }
        }
        StringBuffer sb = new StringBuffer();
        while (true) {
            sb.append(c);
            if (c == '.') {
                if (pointWas) {
                    throw new ParseTreeException("Между цифрами не может идти более 1 точки! " + sb.toString(), i);
                }
                pointWas = true;
            }
            i++;
            if (i >= myFormula.length() || (!isNumber(c = myFormula.charAt(i)) && c != '.')) {
                break;
            }
        }
        myTokens.add(new Token(sb.toString(), TypeOfToken.NUMBER));
        return i;
    }

    /**
     * Every branch either throws or appends at least one token (parseText adds tokens for any
     * accepted, non-empty run), so lastToken is non-null after the loop.
     */
    private void create() {
        if (myFormula.length() == 0) {
            throw new ParseTreeException("Пустая формула", 0);
        }
        int i = 0;
        while (i < myFormula.length()) {
            char c = myFormula.charAt(i);
            if (c == ')') {
                closeBrace(i);
                i++;
            } else if (c == '(') {
                openBrace();
                i++;
            } else if (isSignum(c)) {
                signum(i, c);//signum
                i++;
            } else if (isSymbol(c)) {
                i = symbol(i);
            } else if (isNumber(c) || c == '.') {
                i = number(i);//digit
            } else {
                throw new ParseTreeException("Недопустимый символ " + Character.toString(c), i);
            }
            lastToken = myTokens.get(myTokens.size() - 1);//нужно, чтобы проверять, можно ли ставить знак * между числом и переменной, например 2x
        }//while

        // After the scan, an unclosed "(", a trailing operator or a bare trailing function name
        // are rejected.
        if (countOfCloseBrace != countOfOpenBrace) {
            throw new ParseTreeException("Для открыващейся скобки отсутствует акрывающаяся", myFormula.length());
        }
        if (lastToken.isSignum()) {
            throw new ParseTreeException("Последним элементом формулы не может быть знак", myFormula.length());
        }
        if (lastToken.isFunction()) {
            throw new ParseTreeException("Последним элементом формулы не может быть только название функции", myFormula.length());
        }
    }

    /**
     * Accepts text made of zero or more 'x' followed by the given name, and returns false without
     * adding tokens otherwise, so parseText can try the next name. The x's are joined by "*", then
     * "*" and the function token follow. For "xxsin", count = 5 - 3 = 2, which emits x * x * sin.
     * With the empty name, count equals the length, so only x tokens are emitted.
     */
    private boolean isValid(String text, String function) {
        int count = text.length();
        if (text.endsWith(function)) {
            count -= function.length();
            for (int i = 0; i < count; i++) {
                if (text.charAt(i) != 'x') {
                    return false;
                }
            }
            //count==0, когда строка полностью совпадает со словом function
            if (count > 0) {//помимо не 'x' других букв быть не может, поэтому здесь проверка на 0
                myTokens.add(new Token("x", TypeOfToken.VARIABLE));
                for (int i = 1; i < count; i++) {
                    myTokens.add(new Token("*", TypeOfToken.SIGNUM));
                    myTokens.add(new Token("x", TypeOfToken.VARIABLE));
                }
                if (count < text.length()) {
                    myTokens.add(new Token("*", TypeOfToken.SIGNUM));
                }
            }
            if (count < text.length()) {
                myTokens.add(new Token(function, TypeOfToken.FUNCTION));
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tries the function names as suffixes of the run. The final empty name accepts runs made only
     * of 'x', and anything else throws at the run's start.
     */
    private void parseText(String text, int index) {
        if (isValid(text, "abs")) {
            return;
        }
        if (isValid(text, "acos")) {
            return;
        }
        if (isValid(text, "asin")) {
            return;
        }
        if (isValid(text, "atan")) {
            return;
        }
        if (isValid(text, "cos")) {
            return;
        }
        if (isValid(text, "cosh")) {
            return;
        }
        if (isValid(text, "cot")) {
            return;
        }
        if (isValid(text, "exp")) {
            return;
        }
        if (isValid(text, "lg")) {
            return;
        }
        if (isValid(text, "ln")) {
            return;
        }
        if (isValid(text, "sin")) {
            return;
        }
        if (isValid(text, "sinh")) {
            return;
        }
        if (isValid(text, "sqrt")) {
            return;
        }
        if (isValid(text, "tan")) {
            return;
        }
        if (isValid(text, "tanh")) {
            return;
        }


        if (isValid(text, "")) {
            return;
        }

        throw new ParseTreeException("Недопустимое выражение " + text, index);
    }

    /**
     * ASCII digits only.
     */
    private boolean isNumber(char c) {
        if (c >= '0' && c <= '9') {
            return true;
        }
        return false;
    }

    /**
     * Only lowercase letters, which suffices because the formula was lowercased.
     */
    private boolean isSymbol(char c) {
        if (c >= 'a' && c <= 'z') {
            return true;
        }
        return false;
    }

    private boolean isSignum(char c) {
        if (c == '+' || c == '-' || c == '*' || c == '/' || c == '^') {
            return true;
        }
        return false;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Token> tokens() {
        return myTokens;
    }
}
