/*
 * Test screen whose button click handler creates two DogTricks objects, adds one trick to each,
 * and logs the second object's tricks field at error level under tag JP.
 */
package com.fendatix.rainbow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background drawable, so only the content layout draws behind the
        // views.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_test);
        Button btn = (Button) findViewById(R.id.id_test_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DogTricks doge1 = new DogTricks();
                DogTricks doge2 = new DogTricks();
                doge1.addTrick("roll over");
                doge2.addTrick("play dead");
                Log.e("JP", "list---->" + doge2.tricks);
            }
        });
    }
}
