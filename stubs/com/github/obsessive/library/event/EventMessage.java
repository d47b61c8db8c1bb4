package com.github.obsessive.library.event;

/**
 * Stand-in for the obsessive base library's event (EventCenter): the type of the screens'
 * onBaseEvent / onPreInit hooks. Nothing in the app posts or reads one.
 */
public class EventMessage {
}
