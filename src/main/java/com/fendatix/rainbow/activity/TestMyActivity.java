/*
 * Shows a fixed layout. close takes a View, the signature that layout onClick attributes need; it
 * finishes the screen and plays fragment_out_anim as the exit animation with no enter animation.
 */
package com.fendatix.rainbow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fendatix.rainbow.R;
import com.fendatix.rainbow.app.App;

public class TestMyActivity extends AppCompatActivity {

	public static Intent createIntent() {
		return new Intent(App.getCoreApplication(), TestMyActivity.class);
	}

	public void close(View v) {
		finish();
		overridePendingTransition(0, R.anim.fragment_out_anim);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_my_layout);
	}
}
