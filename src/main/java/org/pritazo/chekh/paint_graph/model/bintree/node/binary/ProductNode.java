/*
 * Product node. It multiplies the child values with no domain limit and brackets a sum or
 * difference on either side. It differentiates by the product rule f'g + fg', skipping terms whose
 * derivative is ZERO_NODE and omitting factors that are ONE_NODE.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.binary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;

public class ProductNode extends BinaryFunctionNode{

    public ProductNode(AbstractNode firstArgument, AbstractNode secondArgument) {
        myFirstArgument = firstArgument;
        mySecondArgument = secondArgument;
    }

    @Override
    public double calculate(double firstArgument, double secondArgument) {
        return firstArgument * secondArgument;
    }

    @Override
    boolean canEvaluateInternal(double firstArgument, double secondArgument) {
        return true;
    }

    @Override
    public String getFunction() {
        StringBuffer text = new StringBuffer();
        // Products, quotients and powers stay bare on either side, because they bind at least as
        // tightly as "*".
        if (myFirstArgument instanceof PlusNode || myFirstArgument instanceof MinusNode) {
            text.append("(");
            text.append(myFirstArgument.getFunction());
            text.append(")");
        } else {
            text.append(myFirstArgument.getFunction());
        }
        text.append("*");
        if (mySecondArgument instanceof PlusNode || mySecondArgument instanceof MinusNode) {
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
        
        AbstractNode first;
        if (diffFirstArgument == ZERO_NODE) {
            first = ZERO_NODE;
        } else if (diffFirstArgument == ONE_NODE) {
            // Each term puts the other factor first. For 3*x, first is ZERO_NODE and second is the
            // constant 3 itself, so the derivative prints as "3.0".
            first = mySecondArgument;
        } else {
            // f'g is built as g*f', the same factor order that DivideNode uses for its numerator.
            first = new ProductNode(mySecondArgument, diffFirstArgument);
        }
        
        AbstractNode second;
        if (diffSecondArgument == ZERO_NODE) {
            second = ZERO_NODE;
        } else if (diffSecondArgument == ONE_NODE) {
            second = myFirstArgument;
        } else {
            second = new ProductNode(myFirstArgument, diffSecondArgument);
        }

        // When neither term is zero, the result is a new sum: x*x differentiates to PlusNode(x,
        // x), printed as "x+x".
        if (first == ZERO_NODE) {
            return second;
        }
        if (second == ZERO_NODE) {
            return first;
        }
        return new PlusNode(first, second);
    }

}
