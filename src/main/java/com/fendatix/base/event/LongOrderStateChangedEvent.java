/*
 * Event carrying one order-state String, stored unchanged by the constructor with no validation.
 */
package com.fendatix.base.event;

/**
 * 类描述：长租订单事件
 */
public class LongOrderStateChangedEvent extends BaseEvent {
    public String mOrderEvent;

    public LongOrderStateChangedEvent(String event) {
        this.mOrderEvent = event;
    }
}
