/*
 * Declares an AppCompat activity with no layout and no behaviour of its own.
 */
package com.fendatix.rainbow.activity;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
