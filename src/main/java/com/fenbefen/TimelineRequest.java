/*
 * Fetches one page of up to 200 tweets from the current user's timeline through the shared client
 * and appends them to the shared adapter. The page number is the single argument, and on page 1
 * the task also stores the user's display name. On success the adapter's loaded page count goes up
 * by one; on error a toast is shown instead. Any progress dialog is dismissed in both cases.
 */
package com.fenbefen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

import twitter4j.Paging;
import twitter4j.TwitterException;

/**
 * 非同期でTwitterにツイートのリクエストを投げる
 */

public class TimelineRequest extends AsyncTask<Integer, ProgressDialog, ArrayList<Tweet>> {

    /**
     * 親のアクティビティ
     */
    private Activity activity;

    /**
     * プログレスダイアログ
     */
    private ProgressDialog progressDialog;

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * エラーの発生有無
     */
    private boolean raiseError;

    /**
     * コンストラクター<br>
     * </p>
     * アダプタフィールドの保存を行う。
     *
     * @param activity 呼び出し元のアクティビティ
     * @param progressDialog 進捗表示ダイアログ
     */
    public TimelineRequest(Activity activity, ProgressDialog progressDialog) {
        super();
        this.progressDialog = progressDialog;
        this.status = (AppStatus)activity.getApplication();
        this.activity = activity;
        this.raiseError = false;
    }

    /**
     * Twitterにツイートのリクエストを投げる<br>
     * @param params Integer ロードするツイートの頁数
     * @return ArrayList<Tweet>　取得したツイートのリスト
     */
    @Override
    protected ArrayList<Tweet> doInBackground(Integer... params) {

        ArrayList<Tweet> list = new ArrayList<Tweet>();

        // ページをロード
        Paging page = new Paging();
        page.setCount(200);
        page.setPage(params[0]);

        try {

            // ユーザー名を保存
            if (params[0]==1) {
                // Only the first page stores the name, so loading later pages does not repeat the
                // credentials call.
                status.userInfoManager.storeUserName(status.userInfoManager.getCurrentUserNumber(),status.twitter.verifyCredentials().getName());
            }

            // ツイートのロード
            for (twitter4j.Status s : status.twitter.getUserTimeline(page)) {
                // Each status carries the author's total tweet count. The last one seen becomes
                // the adapter's total, which the scroll loader uses to tell when loading is
                // complete.
                status.tweetAdapter.setTheNumberOfTweets(s.getUser().getStatusesCount());
                Tweet tweet = new Tweet();
                tweet.setStatus(s);
                list.add(tweet);
            }

        } catch (TwitterException e) {
            // Tweets read before the error are still returned, but onPostExecute discards them.
            raiseError=true;
        }

        return list;
    }

    /**
     * アダプタに取得したツイートを追加する<br>
     * @param tweets　取得したツイートのリスト
     */
    @Override
    protected void onPostExecute(ArrayList<Tweet> tweets) {

        if (raiseError) {

            // エラーメッセージを表示
            Toast.makeText(activity, activity.getString(R.string.timeline_error),Toast.LENGTH_LONG).show();

        } else {

            // 最後にロードした頁（page）を更新
            status.tweetAdapter.setLoadedPage(status.tweetAdapter.getLoadedPage()+1);

            // ツイートのデータをアダプターに保存
            for (Tweet e : tweets) {
                status.tweetAdapter.add(e);
            }
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
