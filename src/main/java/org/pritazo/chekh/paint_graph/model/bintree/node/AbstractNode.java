/*
 * Base of an expression tree in x: each node prints its formula, tests and computes its value at a
 * given x, and builds a new tree for its derivative.
 */
package org.pritazo.chekh.paint_graph.model.bintree.node;

public abstract class AbstractNode {

    public static final AbstractNode VARIABLE_NODE = new VariableNode();
    public static final AbstractNode ZERO_NODE = new ConstantNode(0);
    public static final AbstractNode ONE_NODE = new ConstantNode(1);
    
    public abstract String getFunction();
    public abstract boolean canEvaluate(double x);
    public abstract double evaluate(double x);
    public abstract AbstractNode getDifferencial();
}
