/*
 * Takes a search keyword on the start screen and passes it, as the string extra q, to the Working
 * activity.
 */
package com.syreno.b2bleads;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void search(View view) { //Opens Working with the typed keyword.
        EditText keyword = findViewById(R.id.keyword);
        // An empty field still starts Working, with an empty keyword.
        startActivity(new Intent(this, Working.class).putExtra("q", keyword.getText().toString()));
    }

}
