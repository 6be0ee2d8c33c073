/*
 * Event carrying a single boolean; the constructor argument always overwrites the field's false
 * initialiser.
 */
package com.fendatix.base.event;

public class OrderFinishedEvent extends BaseEvent {
    public boolean mIsOrderFinished = false;

    public OrderFinishedEvent(boolean isOrderFinished) {
        mIsOrderFinished = isOrderFinished;
    }
}
