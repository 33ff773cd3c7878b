/*
 * Inflates the start screen layout and connects its one button so that a click launches the
 * download screen. The start screen never calls finish, so it remains on the back stack
 * underneath.
 */
package com.example.omegamovilfinasi5c;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

//PANTALLA DE INICIO: ABRE LA DESCARGA DE CARTERA
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button cartera = (Button) findViewById(R.id.btnCartera);
        cartera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent takes its context from the clicked view, which belongs to this
                // activity.
                startActivity(new Intent(v.getContext(), DescargarCartera.class));
            }
        });
    }
}
