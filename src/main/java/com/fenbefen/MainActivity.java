package com.fenbefen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import twitter4j.auth.AccessToken;

/**
 * メインアクティビティ
 * </p>
 *
 * アプリの起動点。ログインページかメインフラグメントを表示する。
 * Twitterの認証画面からのコールバックを受け取り、アクセストークンを取得する。
 */
public class MainActivity extends FragmentActivity implements OAuthRequest.OAuthCallbacks {

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * ステータスを初期化し、最初のページを表示する
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        status = (AppStatus)getApplication();
        status.initialize(this);

        // インタースティシャル広告の読み込み
        status.interstitialAd = new InterstitialAd(this);
        status.interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        status.interstitialAd.loadAd(new AdRequest.Builder().build());

        if (status.userInfoManager.existAnyUser()) {
            // 最後に使ったユーザーのツイートを表示
            AccessToken accessToken = status.userInfoManager.loadLastUserToken();
            status.userInfoManager.updateCurrentUser(accessToken);
            status.accessToken = accessToken;
            status.twitter.setOAuthAccessToken(accessToken);
            showFragment(new MainActivityFragment(), false);
        } else {
            showFragment(new LoginFragment(), false);
        }
    }

    /**
     * 認証画面からのコールバック（oauth_verifier付きのURL）を受け取る
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        String verifier = uri == null ? null : uri.getQueryParameter("oauth_verifier");
        if (verifier != null) {
            new OAuthRequest(this, this).execute(verifier);
        }
    }

    /**
     * アクセストークン取得後、ユーザーを保存してメインフラグメントを表示する
     */
    @Override
    public void onTaskFinished() {
        if (!status.userInfoManager.existUser(status.accessToken)) {
            status.userInfoManager.addUser(status.accessToken);
        }
        status.userInfoManager.updateCurrentUser(status.accessToken);
        status.userInfoManager.storeLastUser();
        showFragment(new MainActivityFragment(), false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_accounts:
                new AccountDialogFragment().show(getSupportFragmentManager(), "account");
                return true;
            case R.id.action_delete_all:
                new CautionDialogFragment().show(getSupportFragmentManager(), "caution");
                return true;
            case R.id.action_privacy_policy:
                showFragment(new PrivacyPolicyFragment(), true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * コンテナのフラグメントを置き換える。backがtrueなら戻るキーで前の画面に戻る
     */
    private void showFragment(Fragment fragment, boolean back) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment);
        if (back) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
