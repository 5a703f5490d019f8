/*
 * Holds the process-wide state that screens and tasks reach by casting the application or the
 * application context: the Twitter client, the OAuth tokens, the tweet list adapter, the user info
 * manager and the interstitial ad. initialize resets everything except the ad in one call.
 */
package com.fenbefen;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * アプリケーションのステータスを保存する変数群
 */
public class AppStatus extends Application {

    /**
     * Twitter
     */
    public Twitter twitter;

    /**
     * AccessToken
     */
    public AccessToken accessToken;

    /**
     * RequestToken
     */
    public RequestToken requestToken;

    /**
     * TweetAdapter
     */
    public TweetAdapter tweetAdapter;

    /**
     * ユーザー情報管理クラス
     */
    public UserInfoManager userInfoManager;

    /**
     * インタースティシャル広告
     */
    public InterstitialAd interstitialAd;

    /**
     * ステータス管理変数を初期化する
     * Twitterオブジェクトを初期化する
     */
    public void initialize(Activity activity) {

        // ユーザー情報マネージャーの初期化
        userInfoManager = new UserInfoManager(activity);

        // Twitterオブジェクトの初期化
        TwitterFactory twitterFactory = new TwitterFactory();
        this.twitter = twitterFactory.getInstance();
        // Both tokens are cleared so a login or user switch starts from a client with no
        // authorization. Callers set the access token afterwards.
        this.requestToken = null;
        this.accessToken = null;
        // The consumer credentials come from two string resources and must be set before any
        // request-token or access-token call on this client.
        this.twitter.setOAuthConsumer(getString(R.string.john), getString(R.string.jack));

        // アダプターを初期化
        tweetAdapter = new TweetAdapter(activity, android.R.layout.simple_list_item_multiple_choice);

    }
}
