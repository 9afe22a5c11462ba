/*
 * Loads the FAQ page at URLS.WEB_FAQ into a WebView with JavaScript on when a network connection
 * is detected, and otherwise shows a no-internet image instead. The inner client keeps followed
 * links inside the WebView and drives the progress bar, showing it when a link is followed and
 * hiding it whenever a page finishes.
 */
package app.pelnevia.knackclock.Fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.pelnevia.knackclock.R;
import app.pelnevia.knackclock.Volley.DetectNetworkCon;
import app.pelnevia.knackclock.Volley.URLS;

public class FAQ extends Fragment {

    private WebView mWebView;
    private ImageView mNoInternet;
    private ProgressBar mProgressBar;

    public FAQ() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frg_faq, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        getActivity().setTitle("FAQ");

        mWebView = view.findViewById(R.id.faq_webView);
        mNoInternet = view.findViewById(R.id.faq_noInternet);
        mProgressBar = view.findViewById(R.id.faq_progressBar);

        // Connectivity is checked once, when the view is created; if it is absent, the page is
        // never loaded while this view exists.
        if (DetectNetworkCon.checkInternetConnection(getActivity())) {
            mNoInternet.setVisibility(View.GONE);
            mWebView.setWebViewClient(new FAQ.myWebClient());
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(URLS.WEB_FAQ);
        } else
            mNoInternet.setVisibility(View.VISIBLE);
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Showing the bar and loading the URL in this same view, then returning true, keeps every
         * followed link inside the WebView instead of passing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            mProgressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);

            return true;

        }

        /**
         * Hides the bar after every finished page, including the first load of the FAQ address.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            mProgressBar.setVisibility(View.GONE);

        }
    }
}
