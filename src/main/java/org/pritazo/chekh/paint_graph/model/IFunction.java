/*
 * Contract for a function of one double argument: text, validity, evaluation, error message,
 * derived IFunction.
 */
package org.pritazo.chekh.paint_graph.model;

public interface IFunction {

	public String getText();

	public boolean isValid();

	public double evaluate(double x);

	public boolean canEvaluate(double x);
	
	public String getErrorMessage();
	
	public IFunction getDifferencial();

}
