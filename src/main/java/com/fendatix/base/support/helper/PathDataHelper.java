/*
 * Supplies path data for drawing a logo at two sizes: each constant builds three SVG path strings
 * scaled from a 120-unit design, pairs them with colors by index, and keeps width and height as
 * the viewport.
 */
package com.fendatix.base.support.helper;

/**
 * PathView 使用的路径数据（SVG path 字符串、颜色和视口大小）。
 * The logo glyphs are a plain placeholder: a car body with two wheels.
 */
public enum PathDataHelper {

    LOGO_120(120, 120),
    LOGO_R_240(240, 240);

    public final String[] glyphs;
    public final int[] colors;
    public final float width;
    public final float height;

    PathDataHelper(float width, float height) {
        this.width = width;
        this.height = height;
        // LOGO_R_240 gives u = 2, so the body path starts at M20.0,140.0 and each wheel gets
        // radius 20.0.
        float u = width / 120f;
        this.glyphs = new String[]{
                // 车身
                "M" + 10 * u + "," + 70 * u + " L" + 30 * u + "," + 40 * u + " L" + 90 * u + "," + 40 * u
                        + " L" + 110 * u + "," + 70 * u + " L" + 110 * u + "," + 85 * u + " L" + 10 * u + "," + 85 * u + " Z",
                // 车轮
                circle(35 * u, 88 * u, 10 * u),
                circle(85 * u, 88 * u, 10 * u)
        };
        this.colors = new int[]{0xFF1E88E5, 0xFF424242, 0xFF424242};
    }

    /**
     * The circle is drawn as two half arcs because an SVG arc whose start and end points are the
     * same draws nothing.
     */
    private static String circle(float cx, float cy, float r) {
        return "M" + (cx - r) + "," + cy + " A" + r + "," + r + " 0 1,0 " + (cx + r) + "," + cy
                + " A" + r + "," + r + " 0 1,0 " + (cx - r) + "," + cy + " Z";
    }
}
