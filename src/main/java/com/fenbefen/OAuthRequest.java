/*
 * Exchanges the stored request token and a verifier string for an access token on a background
 * thread. A non-null result is stored in the shared state, and then the caller's callback runs on
 * the main thread. On failure nothing is reported.
 */
package com.fenbefen;

import android.content.Context;
import android.os.AsyncTask;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Twitterからアクセストークンを取得する非同期処理を行う
 */

public class OAuthRequest extends AsyncTask<String, Void, AccessToken> {

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * コールバックオブジェクト
     */
    private OAuthCallbacks callbacks = null;

    /**
     * コールバックインターフェース<br>
     * このインターフェースを実装してOAuthRequest生成時に渡すことでこのアクティビティ側に処理を戻すことができる<br>
     */
    public interface OAuthCallbacks {
        /**
         * Called only after a successful exchange, when the access token is already stored in
         * AppStatus.
         */
        void onTaskFinished();
    }

    /**
     * コンストラクター
     */
    public OAuthRequest(Context context, OAuthCallbacks callbacks) {
        super();
        status = (AppStatus)context.getApplicationContext();
        this.callbacks = callbacks;
    }

    /**
     * アクセストークンを取得する
     * @return AccessToken アクセストークン
     */
    @Override
    protected AccessToken doInBackground(String... params) {

        AccessToken accessToken=null;

        try {
            // params[0] is the verifier. status.requestToken must be the token obtained at login,
            // on the same client that issued it.
            accessToken =  status.twitter.getOAuthAccessToken(status.requestToken,params[0]);
        } catch (TwitterException e) {
            e.printStackTrace();
        }

        return accessToken;
    }

    /**
     * アクティビティへ処理を戻す<br>
     * @param result AccessToken
     */
    @Override
    protected void onPostExecute(AccessToken result) {
        // A callback object must be supplied, because it is called here on success.
        if (result != null) {
            status.accessToken = result;
            callbacks.onTaskFinished(); // コールバックインターフェースにてアクティビティへ実処理を戻す
        }
    }
}
