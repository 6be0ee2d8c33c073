/*
 * Empty common supertype that most event classes here extend; it carries no data.
 */
package com.fendatix.base.event;

public class BaseEvent {
}
