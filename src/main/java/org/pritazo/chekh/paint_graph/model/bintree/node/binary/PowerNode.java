/*
 * Power node. It evaluates first^second with Math.pow only where the base and exponent pass a
 * domain check, and it prints with brackets around compound parts. It differentiates by the
 * general power rule and drops each term whose factor derivative is the shared ZERO_NODE.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.binary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.unary.LnNode;

public class PowerNode extends BinaryFunctionNode {

    public PowerNode(AbstractNode firstArgument, AbstractNode secondArgument) {
        myFirstArgument = firstArgument;
        mySecondArgument = secondArgument;
    }

    @Override
    public double calculate(double firstArgument, double secondArgument) {
        // calculate is public, so it repeats the domain check and returns NaN for rejected pairs
        // instead of what Math.pow would give.
        if (canEvaluateInternal(firstArgument, secondArgument)) {
            return Math.pow(firstArgument, secondArgument);
        }
        return Double.NaN;
    }

    @Override
    boolean canEvaluateInternal(double firstArgument, double secondArgument) {
        // A positive base takes any exponent. A negative base takes only an exponent equal to its
        // int cast, so (-8)^(1/3) is NaN while (-2)^3 is -8. A zero base takes only a positive
        // exponent, so 0^0 and 0^-1 are NaN.
        if (firstArgument > 0) {
            return true;
        } else if (firstArgument < 0) {
            if ((int) secondArgument == secondArgument) {
                return true;
            }
            return false;
        } else { // firstArgument = 0
            if (secondArgument > 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public String getFunction() {
        StringBuffer text = new StringBuffer();
        // Any binary base is bracketed, a power included, so (x^2)^3 keeps its grouping; an
        // exponent that is a power stays bare, as in x^2^3, which relies on ^ grouping from the
        // right.
        if (myFirstArgument instanceof BinaryFunctionNode) {
            text.append("(");
            text.append(myFirstArgument.getFunction());
            text.append(")");
        } else {
            text.append(myFirstArgument.getFunction());
        }
        text.append("^");
        if (mySecondArgument instanceof BinaryFunctionNode && !(mySecondArgument instanceof PowerNode)) {
            text.append("(");
            text.append(mySecondArgument.getFunction());
            text.append(")");
        } else {
            text.append(mySecondArgument.getFunction());
        }
        return text.toString();
    }

    /**
     * d(f^g) = f'*g*f^(g-1) + f^g*g'*ln f. The second product reuses this node as the f^g factor.
     * The first term does not divide by f, so x^2 has the derivative 0 at x = 0.
     */
    @Override
    public AbstractNode getDifferencial() {
        AbstractNode diffFirstArgument = myFirstArgument.getDifferencial();
        AbstractNode diffSecondArgument = mySecondArgument.getDifferencial();

        // When both base and exponent are constant by identity, the derivative is ZERO_NODE and no
        // tree is built.
        if (diffFirstArgument == ZERO_NODE && diffSecondArgument == ZERO_NODE) {
            return ZERO_NODE;
        }
        AbstractNode first;
        if (diffFirstArgument == ZERO_NODE) {
            first = ZERO_NODE;
        } else if (diffFirstArgument == ONE_NODE) {
            // This is the f'*g*f^(g-1) term, and the f' factor is left out when it is ONE_NODE.
            first = new ProductNode(mySecondArgument, new PowerNode(myFirstArgument, new MinusNode(mySecondArgument, ONE_NODE)));
        } else {
            first = new ProductNode(diffFirstArgument, new ProductNode(mySecondArgument, new PowerNode(myFirstArgument, new MinusNode(mySecondArgument, ONE_NODE))));
        }
        
        AbstractNode second;
        if (diffSecondArgument == ZERO_NODE) {
            second = ZERO_NODE;
        } else if (diffSecondArgument == ONE_NODE) {
            // This is g'*ln f, which is multiplied by this node below. For 2^x, f' is ZERO_NODE
            // and g' is ONE_NODE, so the result is ProductNode(this, LnNode(2)).
            second = new LnNode(myFirstArgument);
        } else {
            second = new ProductNode(diffSecondArgument, new LnNode(myFirstArgument));
        }

        // For example, x^2 has only the first term and gives "2.0*x^(2.0-1.0)".
        if (first == ZERO_NODE) {
            return new ProductNode(this, second);
        }
        if (second == ZERO_NODE) {
            return first;
        }
        // Both terms appear when both base and exponent vary. For x^x this gives x*x^(x-1.0) plus
        // this node times LnNode(x).
        return new PlusNode(first, new ProductNode(this, second));
    }
}
