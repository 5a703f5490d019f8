/*
 * Deletes one tweet through the shared Twitter client on a background thread. On the main thread
 * it then removes that tweet from the shared adapter if the deletion counts as successful.
 */
package com.fenbefen;

import android.content.Context;
import android.os.AsyncTask;

import twitter4j.TwitterException;

/**
 * 非同期でTwitterにツイートの削除のリクエストを投げる
 */

public class DestroyRequest extends AsyncTask<Tweet, Void, Boolean> {

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * 削除対象のツイートを保存するための変数
     */
    private Tweet tweet;

    /**
     * コンストラクター<br>
     * <p>
     *     ステータスフィールドの保存を行う。
     * </p>
     */
    public DestroyRequest(Context context) {
        super();
        this.status = (AppStatus)context.getApplicationContext();
    }

    /**
     * Twitterにツイートの削除のリクエストを投げる
     *
     * @param tweet ツイート
     * @return boolean 削除に成功したらtrue
     */
    @Override
    protected Boolean doInBackground(Tweet... tweet) {
        // Only the first argument is used. It is kept in a field so onPostExecute can remove the
        // same object from the adapter.
        this.tweet = tweet[0];

        // リクエストを投げる
        try {
            status.twitter.destroyStatus(tweet[0].getId());
        } catch (TwitterException e) {
            // A tweet the server no longer finds counts as deleted, so it still leaves the list.
            if (e.resourceNotFound()) {
                return true;
            } else {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * アダプタからツイートの情報を削除する
     *
     * @param result 削除がうまくいっているかどうか
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // This runs on the main thread, where the adapter may be changed. On failure the tweet
            // stays in the list, still marked for removal.
            status.tweetAdapter.remove(tweet);
        }
    }
}
