/*
 * Drives the sign-in screen. Typed email and password go to LoginViewModel, and the activity
 * observes its loginResult LiveData to open the main screen, return a result to the caller, show a
 * message or shake a field. A stored email and encrypted password are read from PreferenceStore
 * once per view model and, when present, offered through a fingerprint dialog whose callback
 * replays them via retryLogin. Other buttons skip login, open password recovery or open
 * CredentialsActivity.
 */
package com.elleto.grants.ui.login;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.util.ViewUtils;
import app.logging.Logger;
import app.interactors.AuthInteractor;
import app.ui.common.ConfirmDialog;
import app.ui.BaseActivity;
import app.login.LoginResult;
import app.login.LoginViewModel;
import app.login.fingerprint.FingerprintDialog;
import app.main.BaseMainActivity;
import app.player.PreferenceStore;
import app.player.SurrogateFilterHolder;

import com.elleto.android.R;
import com.elleto.grants.data.entities.ThemeInfo;
import com.elleto.grants.services.models.login.LoginCredentialsError;
import com.elleto.grants.ui.login.forgotpassword.ForgotPasswordActivity;
import com.elleto.grants.ui.widget.LinearLayout;
import com.elleto.grants.ui.widget.ProgressDialog;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public final class LoginActivity extends BaseActivity {

  /**
   * Assigned late in onCreate; the click listeners above that point read it only when tapped,
   * after onCreate has returned.
   */
  public LoginViewModel loginViewModel;

  public EditText emailField;
  public EditText passwordField;
  public View loginButton;

  public ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);

  /**
   * Set once the stored credentials pair is delivered. It is saved under GRANTS_KEY so a recreated
   * activity still lets retryLogin re-offer fingerprint auth.
   */
  public boolean credentialsRestored;
  /**
   * Loaded by the first field error and then shared by both fields.
   */
  public Animation shakeAnimation;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_login );
    if (ViewUtils.isTablet( this )) {
      setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
    }
    // Only a recreated activity has a saved bundle; a fresh start leaves credentialsRestored
    // false.
    if (savedInstanceState != null) {
      credentialsRestored = savedInstanceState.getBoolean( GRANTS_KEY );
    }

    LinearLayout linearLayout = findViewById( R.id.login_layout );
    linearLayout.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
    linearLayout.setItemDecoration( ViewUtils.createItemDecoration(this) );

    emailField = findViewById( R.id.et_login_email );
    passwordField = findViewById( R.id.et_login_password );
    // loginButton is assigned after this listener, but the lambda reads it only when the keyboard
    // action fires. Returning false leaves the event unconsumed, so the IME's own handling still
    // runs.
    passwordField.setOnEditorActionListener( (view, i, keyEvent) -> {
      if (i == EditorInfo.IME_ACTION_SEARCH ||
          i == EditorInfo.IME_ACTION_DONE ||
          i == EditorInfo.IME_ACTION_GO) {
        loginButton.performClick();
      }
      return false;
    });
    loginButton = findViewById( R.id.btn_login );
    loginButton.setOnClickListener( v -> {
      if (!ViewUtils.isNetworkAvailable( this )) {
        ConfirmDialog.show(this, getString( R.string.no_internet_msg ));
      } else {
        loginViewModel.login(
            emailField.getText().toString().trim(),
            passwordField.getText().toString().trim());
      }
    });
    findViewById( R.id.btn_login_later ).setOnClickListener( v -> {
      // Read before the interactor reset and then pushed straight into loginResult, so the
      // observer below handles skipping the same way it handles a real login.
      boolean unauthorizedUse = ViewUtils.isUnauthorizedUse();
      AuthInteractor.Holder.INSTANCE.reset();
      loginViewModel.loginResult.setValue(
          new LoginResult( null, true, unauthorizedUse, false, LoginCredentialsError.ALL_FINE ) );
    });

    View forgotPasswordButton = findViewById( R.id.btn_forgot_password );
    forgotPasswordButton.setOnClickListener( v -> {
      if (!ViewUtils.isNetworkAvailable( this )) {
        ConfirmDialog.show(this, getString( R.string.no_internet_msg ));
      } else {
        // Clearing first means this screen shows empty fields when the user comes back from
        // recovery.
        emailField.setText( "" );
        passwordField.setText( "" );
        startActivity( new Intent( this, ForgotPasswordActivity.class ) );
      }
    });

    findViewById( R.id.btn_register )
        .setOnClickListener( v -> startActivity( new Intent( this, CredentialsActivity.class )) );

    // setFilters replaces any filters declared in the layout.
    emailField.setFilters( new InputFilter[]{new SurrogateFilterHolder().surrogateFilter} );
    passwordField.setFilters( new InputFilter[]{new SurrogateFilterHolder().surrogateFilter} );

    loginViewModel =
        new ViewModelProvider( this ).get( LoginViewModel.class );

    loginViewModel.loginResult.observe( this, loginResult -> {
      if (loginResult == null) return;
      // The progress dialog follows the result's valid flag on every update, including failures.
      progressHelper.setVisible( loginResult.valid );
      if (loginResult.success) {
        boolean unauthorizedUse = loginResult.loading;
        // If the screen was opened with the login-label extra and use is not unauthorized, it
        // reports RESULT_OK to the caller and finishes. Otherwise it starts the main activity for
        // the current theme with CLEAR_TOP, which closes any activities above an existing
        // instance.
        if (getIntent().getBooleanExtra( FROM_LOGIN_LABEL_EXTRA, false ) &&
            !unauthorizedUse) {
          setResult( RESULT_OK );
        } else {
          ComponentName mainActivityComponent =
              BaseMainActivity.getThemeComponent( this, getCurrentTheme() );
          startActivity( new Intent().setComponent( mainActivityComponent )
              .addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ) );
        }
        finish();
      } else if (loginResult.message != null) {
        ConfirmDialog.show(this, loginResult.message);
      } else {
        // shake the field that the error ordinal points to
        switch (loginResult.error.ordinal()) {
          case 0: {
            final View animatedView = emailField;
            if (shakeAnimation == null) {
              shakeAnimation = AnimationUtils.loadAnimation( this, R.anim.shake );
            }
            animatedView.startAnimation( shakeAnimation );
          } break;
          case 1: {
            final View animatedView = passwordField;
            if (shakeAnimation == null) {
              shakeAnimation = AnimationUtils.loadAnimation( this, R.anim.shake );
            }
            animatedView.startAnimation( shakeAnimation );
          } break;
          default:
          }
        }
    });
    // The view model outlives configuration changes, so preferences are read only when it is first
    // created; after rotation the existing LiveData is reused.
    if (loginViewModel.credentials == null) {
      MutableLiveData<Pair<String, String>> liveCredentials;
      loginViewModel.credentials = liveCredentials = new MutableLiveData<>();
      String email =
          PreferenceStore.SingletonHolder.instance.prefs.getString( KEY_USER_EMAIL, "" );
      //noinspection ConstantConditions
      boolean noCredentials = ViewUtils.isEmpty( email );
      // A missing key yields the default empty string, so no pair is posted and the observer below
      // never fires.
      if (!noCredentials) {
        String password =
            PreferenceStore.SingletonHolder.instance.getEncrypted( KEY_USER_PASSWORD, "" );
        liveCredentials.setValue( new Pair<>( email, password ) );
      }
    }
    // LiveData hands its current value to each new observer, so a recreated activity receives the
    // stored pair again and re-offers fingerprint auth. Only the email goes into the field; the
    // password stays in the pair for retryLogin.
    loginViewModel.credentials.observe( this, credentials -> {
      if (credentials != null) {
        startFingerprintAuth(credentials);
        emailField.setText( credentials.first );
        credentialsRestored = true;
      }
    });
  }

  /**
   * Replaces this screen with a fresh instance of itself, faded in over a fixed exit animation.
   */
  @Override
  public void applyTheme(ThemeInfo info) {
    //start same activity with applied theme
    startActivity( new Intent().setComponent( getComponentName( this ) ),
        ActivityOptions.makeCustomAnimation( this, R.anim.fade_in, R.anim.fixed ).toBundle());
    finish();
  }

  public static ComponentName getComponentName(Context context) {
    return new ComponentName( context, LoginActivity.class );
  }

  private static final String FROM_LOGIN_LABEL_EXTRA = "from_login_label_extra";
  private static final String GRANTS_KEY = "grants_key";
  private static final String KEY_USER_EMAIL = "user_email";
  private static final String KEY_USER_PASSWORD = "user_password";
  private static final String TAG = "login_activity_tag";
  private static final String ANDROID_KEYSTORE = "AndroidKeyStore";
  private static final String KEY_ALGORITHM_AES = "AES";
  private static final String KEY_BLOCK_MODE_CBC = "CBC";
  private static final String KEY_PADDING_PKCS7 = "PKCS7Padding";

  /**
   * Builds the intent used to open login. With fromLoginLabel=true, a successful login finishes
   * with RESULT_OK instead of starting the main activity, unless unauthorized use is flagged.
   */
  @NonNull
  public static Intent createLoginIntent(@NonNull Context context,
                                         boolean fromLoginLabel) {
    Intent loginIntent = new Intent( context, LoginActivity.class );
    loginIntent.putExtra( FROM_LOGIN_LABEL_EXTRA, fromLoginLabel );
    return loginIntent;
  }

  /**
   * Used as the fingerprint dialog callback. Online, it logs in with the given pair; offline, it
   * shows the no-internet message, whose callback restarts fingerprint auth only if credentials
   * were restored.
   */
  public final void retryLogin(Pair<String, String> credentials) {
    if (!ViewUtils.isNetworkAvailable( this )) {
      ConfirmDialog.showWithCallback(this, getString( R.string.no_internet_msg ),
          () -> {
            if (credentialsRestored) {
              startFingerprintAuth(credentials);
            }
          });
    } else {
      loginViewModel.login(credentials.first, credentials.second);
    }
  }

  /**
   * Shows the fingerprint dialog only when every check passes: API 23 or later, both system
   * services present, hardware detected, a secure lock screen and at least one enrolled
   * fingerprint. Any failed check returns silently.
   */
  public final void startFingerprintAuth(@NonNull Pair<String, String> credentials) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
    KeyguardManager keyguardManager = (KeyguardManager) getSystemService( KEYGUARD_SERVICE );
    FingerprintManager fingerprintManager = (FingerprintManager) getSystemService( FINGERPRINT_SERVICE );
    if (fingerprintManager == null || keyguardManager == null) return;
    if (!fingerprintManager.isHardwareDetected()) return;
    if (!keyguardManager.isKeyguardSecure()) return;
    if (!fingerprintManager.hasEnrolledFingerprints()) return;
    FingerprintManager.CryptoObject cryptoObject = null;
    try {
      KeyStore keyStore = KeyStore.getInstance( ANDROID_KEYSTORE );
      // generateKey must report success before a cipher is built. The AES/CBC/PKCS7Padding cipher
      // becomes the CryptoObject only if initCipher also succeeds.
      if (ViewUtils.generateKey( keyStore, KeyGenerator.getInstance( KEY_ALGORITHM_AES, ANDROID_KEYSTORE ))) {
        Cipher cipher = Cipher.getInstance(
            KEY_ALGORITHM_AES + "/" + KEY_BLOCK_MODE_CBC + "/" + KEY_PADDING_PKCS7 );
        if (cipher != null && ViewUtils.initCipher( cipher, keyStore )) {
          cryptoObject = new FingerprintManager.CryptoObject( cipher );
        }
      }
    } catch (KeyStoreException e) {
      Logger.error( TAG, "Failed to get an instance of KeyStore", e );
    } catch (NoSuchProviderException e) {
      Logger.error( TAG, "Failed to get an instance of KeyGenerator", e );
    } catch (NoSuchAlgorithmException e) {
      Logger.error( TAG, "Failed to get an instance of KeyGenerator or Cypher", e );
    } catch (NoSuchPaddingException e) {
      Logger.error( TAG, "Failed to get an instance of Cypher", e );
    }
    // Any logged exception or failed key step leaves cryptoObject null, so no dialog appears.
    if (cryptoObject == null) return;
    // The dialog's callback is retryLogin, which receives a credentials pair.
    FingerprintDialog.FingerprintCallback fingerprintCallback = this::retryLogin;
    FingerprintDialog dialog =
        new FingerprintDialog();
    dialog.credentials = credentials;
    dialog.fingerprintManager = fingerprintManager;
    dialog.cryptoObject = cryptoObject;
    dialog.callback = fingerprintCallback;
    dialog.show( this.getSupportFragmentManager(), null );
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean( GRANTS_KEY, credentialsRestored );
    super.onSaveInstanceState( outState );
  }

}
