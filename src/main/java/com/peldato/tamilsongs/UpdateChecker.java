/*
 * Full-screen update prompt. Skip continues to MainActivity and finishes this screen so Back does
 * not return to it. Update hands off to GeneralMethods.openPlayStore without finishing, so the
 * prompt stays in the back stack.
 */
package com.peldato.tamilsongs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.peldato.tamilsongs.utilities.GeneralMethods;

public class UpdateChecker extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_popup);

        GeneralMethods.setStatusBarColor(this);

        Button btnSkip = findViewById(R.id.btnSkip);
        Button btnUpdate = findViewById(R.id.btnUpdate);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UpdateChecker.this, MainActivity.class));
                finish();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GeneralMethods.openPlayStore(UpdateChecker.this);
            }
        });
    }

}
