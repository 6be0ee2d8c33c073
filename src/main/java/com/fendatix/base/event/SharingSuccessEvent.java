/*
 * Event with one boolean result flag; the constructor always overwrites the field's false default
 * with its argument.
 */
package com.fendatix.base.event;

/**
 * 类描述：用于第三方分享成功
 */
public class SharingSuccessEvent extends BaseEvent {
    public boolean mIsSharingSuccess = false;

    public SharingSuccessEvent(boolean isSharingSuccess) {
        this.mIsSharingSuccess = isSharingSuccess;
    }
}
