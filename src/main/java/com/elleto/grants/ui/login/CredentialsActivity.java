/*
 * Shows an information screen whose text holds tappable links. Annotations in the credentials
 * string resource become click spans that open a URL or dial a phone number, and the done button
 * closes the screen.
 */
package com.elleto.grants.ui.login;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import app.ui.BaseActivity;

import app.util.ViewUtils;
import app.ui.util.SpannedTextUtils;
import app.text.spans.RunnableClickSpan;

import com.elleto.android.R;
import com.elleto.grants.ui.widget.ConstraintLayout;

public class CredentialsActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate( savedInstanceState );
    // Tablets are locked to portrait; other devices keep their default orientation.
    if (ViewUtils.isTablet( this )) {
      setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
    }
    setContentView( R.layout.activity_credentials );
    ( (ConstraintLayout) findViewById( R.id.credentials_layout ) )
        .setItemDecoration( ViewUtils.createItemDecoration(this) );

    findViewById( R.id.credentials_done ).setOnClickListener( v -> finish() );
    final TextView textView = (TextView) findViewById( R.id.credentials_text );
    // Without LinkMovementMethod the TextView would not route taps to the click spans set below.
    textView.setMovementMethod( LinkMovementMethod.getInstance() );
    textView.setText( SpannedTextUtils.getAnnotatedText( this, R.string.credentials_text, annotation -> {
      String type = annotation.getKey();
      // Annotation keys "url" and "phone" use the annotation's value as the target; any other key
      // maps to null.
      switch (type) {
        case "url":
          return new RunnableClickSpan( () -> ViewUtils.openUrl( this, annotation.getValue() ) );
        case "phone":
          return new RunnableClickSpan( () -> ViewUtils.dialPhone( this, annotation.getValue() ) );
        default:
          return null;
      }
    }));
  }
}
