package com.amap.api.services.route;

/**
 * Stand-in for the AMap search SDK's DriveRouteResult. The project searches walk routes only;
 * the type is only named by RouteSearch.OnRouteSearchListener.
 */
public class DriveRouteResult {
    private DriveRouteResult() {
    }
}
