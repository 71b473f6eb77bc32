/*
 * Shows the password-reset web page in a WebView. On first creation the view model is given a
 * LiveData built from the API's forgot-password request, which runs on the IO scheduler. Failures
 * are turned into an ordinary emitted value by the error mapper. When a result with a reset URL
 * arrives and the network is available, a progress dialog is shown and the URL is loaded. The
 * dialog is hidden when page progress reaches 100. Inside the page, any link whose URL contains
 * "index" closes the screen through back navigation, and every other link loads in the same
 * WebView.
 */
package com.elleto.grants.ui.login.forgotpassword;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;

import app.util.ViewUtils;
import app.interactors.ForgotPasswordErrorMapper;
import app.ui.BaseActivity;
import app.login.forgotpassword.ForgotPasswordViewModel;
import app.network.ApiClient;
import app.ui.common.ConfirmDialog;

import com.elleto.android.R;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public final class ForgotPasswordActivity extends BaseActivity {
    public WebView webView;

    public ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);

    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Locale.US keeps the lowercasing independent of the device language, so the "index"
            // match behaves the same everywhere.
            if (url.toLowerCase(Locale.US).contains("index")) {
                onBackPressed();
            } else {
                view.loadUrl(url);
            }
            // Returning true tells the WebView this method handled the navigation, so every link
            // passes through here.
            return true;
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password);

        webView = findViewById(R.id.forgot_password_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 is the final progress value, so the dialog stays up until the page has fully
                // loaded.
                if (newProgress == 100) {
                    progressHelper.setVisible(false);
                }
            }
        });
        Toolbar topBar = findViewById(R.id.forgot_password_toolbar);
        topBar.setNavigationOnClickListener(v -> onBackPressed());

        ForgotPasswordViewModel viewModel = new ViewModelProvider(this)
                .get(ForgotPasswordViewModel.class);

        // The request is created once and kept by the view model
        if (viewModel.forgotPassword == null) {
            if (viewModel.repository == null) {
                throw null;
            }
            // Because of onErrorReturn, a failed request reaches the observer as a mapped value
            // rather than as an error signal. subscribeOn keeps the network call off the main
            // thread.
            Flowable flowable = ApiClient.getInstance().service.forgotPassword()
                    .onErrorReturn(ForgotPasswordErrorMapper.INSTANCE)
                    .subscribeOn(Schedulers.io())
                    .toFlowable();
            viewModel.forgotPassword = LiveDataReactiveStreams.fromPublisher(flowable);
        }

        // The LiveData outlives the activity in the view model. After the activity is recreated,
        // the new observer receives the last value again and the page is reloaded.
        viewModel.forgotPassword.observe(this, forgotPassword -> {
            // Any missing level of the response is ignored silently, so nothing is loaded and no
            // message is shown.
            if (forgotPassword != null && forgotPassword.data != null && forgotPassword.data.forgotPwUrl != null) {
                if (ViewUtils.isNetworkAvailable(this)) {

                    progressHelper.setVisible(true);

                    String websiteUrl = forgotPassword.data.forgotPwUrl;
                    webView.loadUrl(websiteUrl);
                } else {
                    ConfirmDialog.show(this, getString(R.string.no_internet_msg));
                }
            }
        });
    }
}
