/*
 * Holds one image index; unlike the other events here it does not extend BaseEvent.
 */
package com.fendatix.base.event;

public class OutletImgEvent {
    public int mImgIndex;

    public OutletImgEvent(int imgIndex) {
        mImgIndex = imgIndex;
    }
}
