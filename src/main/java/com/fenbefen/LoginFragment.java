/*
 * Shows the login screen and starts Twitter's OAuth flow. On creation it may show a loaded
 * interstitial ad and queue the next one. The login button resets the shared state, fetches a
 * request token on a background thread and opens its authorization URL. The request token stays in
 * AppStatus so it can later be exchanged for an access token. A toast is shown if no URL was
 * obtained.
 */
package com.fenbefen;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import twitter4j.TwitterException;

/**
 * ログインページのフラグメント
 * </p>
 *
 * ログインページをつくる。
 * 初めて本アプリに訪れたユーザーはここにくる。
 */
public class LoginFragment extends Fragment {

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * ログインページをつくる。
     * </p>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        status = (AppStatus)getActivity().getApplication();

        // インタースティシャル広告を表示
        if (status.interstitialAd.isLoaded() && status.userInfoManager.existAnyUser()) {
            status.interstitialAd.show();
            // A new ad object is created and starts loading so that a later visit has an ad ready
            // to show.
            status.interstitialAd = new InterstitialAd(getActivity());
            status.interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            status.interstitialAd.loadAd(adRequest);
        }

        // ページのレイアウトを決定
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // ログインボタンの押下設定
        Button loginButton = (Button)view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() { // ログインボタンが押下されたときにはTwitterのアプリケーション認証画面にアクセスする
            @Override
            public void onClick(View v) {

                // initialize nulls the request token, so the null check below fetches a fresh
                // token after each press.
                status.initialize(getActivity());

                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

                    /**
                     * RequestTokenを取得する<br>
                     * 次のアクティビティに値を渡すため、result(authURL)でこのアクティビティに値を渡す<br>
                     * @param voids Void
                     * @return String authURL
                     */
                    @Override
                    protected String doInBackground(Void... voids) {

                        String authURL=null;

                        try {

                            // RequestTokenを取得
                            if (status.requestToken == null) {
                                // The token is kept in the shared state because the access-token
                                // exchange needs this same request token.
                                status.requestToken = status.twitter.getOAuthRequestToken(); // RequestToken取得
                            }

                            // 認証サイトURL取得
                            authURL = status.requestToken.getAuthorizationURL();

                        } catch (TwitterException e) {
                            e.printStackTrace();
                        }
                        // A null return tells onPostExecute that fetching the token or URL failed.
                        return authURL;
                    }

                    /**
                     * ユーザーを認証用のWebアプリケーションに誘導する<br>
                     * @param result String authURL
                     */
                    @Override
                    protected void onPostExecute(String result) {
                        if (result != null) {
                            // 認証サイトを開く
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
                            // The authorization page opens in whichever app handles the URL.
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.login_start_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                };

                task.execute();
            }
        });

        return view;
    }
}
