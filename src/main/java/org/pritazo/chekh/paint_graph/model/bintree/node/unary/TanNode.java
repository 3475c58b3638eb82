/*
 * Tangent node evaluated via Math.tan. It rejects inputs where x + pi/2 is an exact multiple of
 * pi. Its derivative is f'/cos(f)^2, written as cos(f)^(-2) when f' is the shared one node.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node.unary;

import org.pritazo.chekh.paint_graph.model.bintree.node.AbstractNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.ConstantNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.DivideNode;
import org.pritazo.chekh.paint_graph.model.bintree.node.binary.PowerNode;

public class TanNode extends UnaryFunctionNode {
    public TanNode(AbstractNode arg) {
        myArgument = arg;
    }

    @Override
    public double calculate(double x) {
        if (canEvaluateInternal(x)) {
            return Math.tan(x);
        }
        return Double.NaN;
    }

    @Override
    boolean canEvaluateInternal(double x) {
        // Shifting by pi/2 maps the poles onto multiples of pi. For example, x = pi/2 gives |pi| %
        // pi = 0 and is rejected, while x = 0 gives remainder pi/2 and passes.
        if (Math.abs(x + (Math.PI / 2.0d)) % Math.PI != 0.0d) {
            return true;
        }
        return false;
    }

    public String getFunction() {
        return "tan(" + myArgument.getFunction() + ")";
    }

    public AbstractNode getDifferencial() {
        AbstractNode dArg = myArgument.getDifferencial();
        if (dArg == ZERO_NODE) {
            return ZERO_NODE;
        }
        if (dArg == ONE_NODE) {
            return new PowerNode(new CosNode(myArgument), new ConstantNode(-2.0d));
        }
        return new DivideNode(dArg,
            new PowerNode(new CosNode(myArgument), new ConstantNode(2.0d)));
    }
}
