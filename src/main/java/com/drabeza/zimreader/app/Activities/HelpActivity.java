/*
 * Shows the help_text string resource in a plain TextView built in code, which is the entire
 * content view; no layout file is inflated.
 */
package com.drabeza.zimreader.app.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.drabeza.zimreader.app.R;

public class HelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.help_text);
        setContentView(textView);
    }
}
