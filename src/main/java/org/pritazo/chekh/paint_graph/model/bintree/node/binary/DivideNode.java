/*
 * Quotient node. It evaluates first/second and gives NaN for a zero divisor, and it prints with
 * brackets that keep the grouping. It differentiates by the quotient rule, with shortcuts when a
 * child's derivative is the shared ZERO_NODE or ONE_NODE.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.binary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;

public class DivideNode extends BinaryFunctionNode{

    public DivideNode(AbstractNode firstArgument, AbstractNode secondArgument) {
        myFirstArgument = firstArgument;
        mySecondArgument = secondArgument;
    }

    @Override
    public double calculate(double firstArgument, double secondArgument) {
        // calculate is public and can be called without canEvaluate, so it repeats the
        // zero-divisor check; 1/0 gives NaN instead of Infinity.
        if (canEvaluateInternal(firstArgument, secondArgument)) {
            return firstArgument / secondArgument;
        }
        return Double.NaN;
    }

    @Override
    boolean canEvaluateInternal(double firstArgument, double secondArgument) {
        if (secondArgument != 0) {
            return true;
        }
        return false;
    }

    @Override
    public String getFunction() {
        StringBuffer text = new StringBuffer();
        // Only a sum or difference on the left needs brackets, because division binds tighter:
        // (x+1)/x prints as "(x+1)/x".
        if (myFirstArgument instanceof PlusNode || myFirstArgument instanceof MinusNode) {
            text.append("(");
            text.append(myFirstArgument.getFunction());
            text.append(")");
        } else {
            text.append(myFirstArgument.getFunction());
        }
        text.append("/");
        // On the right, every binary node except a power is bracketed, so x/(x*2) keeps x*2 as the
        // divisor; x/x^2 needs no brackets because ^ binds tighter.
        if (mySecondArgument instanceof BinaryFunctionNode && !(mySecondArgument instanceof PowerNode)) {
            text.append("(");
            text.append(mySecondArgument.getFunction());
            text.append(")");
        } else {
            text.append(mySecondArgument.getFunction());
        }
        return text.toString();
    }

    @Override
    public AbstractNode getDifferencial() {
        AbstractNode diffFirstArgument = myFirstArgument.getDifferencial();
        AbstractNode diffSecondArgument = mySecondArgument.getDifferencial();

        // Matching is by identity with the singletons, so a ConstantNode(0) built elsewhere is not
        // ZERO_NODE and takes the general branch. With a constant divisor, (f/c)' = f'/c.
        if (diffSecondArgument == ZERO_NODE) {
            if (diffFirstArgument == ZERO_NODE) {
                return ZERO_NODE;
            } else if (diffFirstArgument == ONE_NODE) {
                return new DivideNode(ONE_NODE, mySecondArgument);  
            }
            return new DivideNode(diffFirstArgument, mySecondArgument);
        } else {
            AbstractNode first;
            // General quotient rule (f'g - fg')/g^2, where first holds f'g written as g*f'. A
            // constant numerator gives 0 - fg'/g^2: 1/x becomes "0.0-1.0/x^2.0".
            if (diffFirstArgument == ZERO_NODE) {
                first = ZERO_NODE;
            } else if (diffFirstArgument == ONE_NODE) {
                first = mySecondArgument;
            } else {
                first = new ProductNode(mySecondArgument, diffFirstArgument);
            }

            AbstractNode second;
            if (diffSecondArgument == ONE_NODE) {
                second = myFirstArgument;
            } else {
                second = new ProductNode(myFirstArgument, diffSecondArgument);
            }
            if (first == ZERO_NODE) {
                return new MinusNode(ZERO_NODE,
                        new DivideNode(second, new PowerNode(mySecondArgument, new ConstantNode(2))));
            } else {
                return new DivideNode(new MinusNode(first, second), new PowerNode(mySecondArgument, new ConstantNode(2)));
            }
            
        }
    }

}
