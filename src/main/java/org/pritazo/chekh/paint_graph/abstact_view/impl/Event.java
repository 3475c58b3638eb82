/*
 * Immutable carrier of one change name; AbstractView.fireEvent builds one per change and hands it
 * to each listener.
 */
package org.pritazo.chekh.paint_graph.abstact_view.impl;

import org.pritazo.chekh.paint_graph.abstact_view.IEvent;

/**
 * Implementation of IEvent.
 */
class Event implements IEvent {

	private final String myTextOfEvent;

	Event(String textOfEvent) {
		myTextOfEvent = textOfEvent;
	}

	public String getTextOfEvent() {
		return myTextOfEvent;
	}

}
