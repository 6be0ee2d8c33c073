/*
 * Event with one String event value, stored exactly as passed, null included.
 */
package com.fendatix.base.event;

/**
 * 类描述：订单事件
 */
public class OrderStateChangedEvent extends BaseEvent {
    public String mOrderEvent;

    public OrderStateChangedEvent(String event) {
        this.mOrderEvent = event;
    }
}
