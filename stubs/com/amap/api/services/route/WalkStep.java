package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's WalkStep: one stretch of a walk path.
 */
public class WalkStep {
    private final List<LatLonPoint> polyline;
    private final float distance;
    private final float duration;
    private final String instruction;

    WalkStep(List<LatLonPoint> polyline, float distance, float duration, String instruction) {
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
        this.instruction = instruction;
    }

    /** The points of this stretch, in walking order. */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    /** In metres. */
    public float getDistance() {
        return distance;
    }

    /** In seconds. */
    public float getDuration() {
        return duration;
    }

    public String getInstruction() {
        return instruction;
    }
}
