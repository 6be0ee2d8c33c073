/*
 * Contract both content activities implement: choose a fragment from an Intent and place it in a
 * container.
 */
package com.fendatix.base.activity;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;

public interface BaseContentView {
    void switchFragment(Intent arg);

    void replaceFragment(@IdRes int recId, Fragment fg);

    void replaceFragment(Fragment fg);

}
