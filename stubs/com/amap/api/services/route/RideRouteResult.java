package com.amap.api.services.route;

/**
 * Stand-in for the AMap search SDK's RideRouteResult. The project searches walk routes only;
 * the type is only named by RouteSearch.OnRouteSearchListener.
 */
public class RideRouteResult {
    private RideRouteResult() {
    }
}
