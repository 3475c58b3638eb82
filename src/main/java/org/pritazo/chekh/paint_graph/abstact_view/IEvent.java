package org.pritazo.chekh.paint_graph.abstact_view;

/**
 * Change of IAbstractView, named by its text.
 */
public interface IEvent {

	public String getTextOfEvent();

}
