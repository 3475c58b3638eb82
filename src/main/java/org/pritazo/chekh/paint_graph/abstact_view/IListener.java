package org.pritazo.chekh.paint_graph.abstact_view;

/**
 * Listener of IAbstractView's changes.
 */
public interface IListener {

	public void processEvent(IEvent e);

}
