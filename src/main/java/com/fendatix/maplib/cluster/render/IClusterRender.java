/*
 * Supplies the marker drawable for a cluster, chosen by its item count.
 */
package com.fendatix.maplib.cluster.render;

import android.graphics.drawable.Drawable;

public interface IClusterRender {
    /**
     * 获取聚合后的marker的Drawable
     */
    Drawable getDrawAble(int clusterNum);
}
