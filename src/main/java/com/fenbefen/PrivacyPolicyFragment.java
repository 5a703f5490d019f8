/*
 * Shows the privacy policy page by loading a URL from string resources into the layout's WebView.
 */
package com.fenbefen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * プライバシーポリシーページのフラグメント
 * </p>
 *
 * プライバシーポリシーページをつくる。
 * レイアウトファイルのWebViewを利用する。
 */
public class PrivacyPolicyFragment extends Fragment {

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * プライバシーポリシーページをつくる。
     * </p>
     *
     * プライバシーポリシーページをつくる。
     * レイアウトファイルのWebViewを利用する。
     *
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        status = (AppStatus)getActivity().getApplication();
        View view = inflater.inflate(R.layout.fragment_policy, container, false);

        // WebViewの設定
        WebView webView = (WebView)view.findViewById(R.id.webview_policy);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.policy_url));

        return view;
    }
}
