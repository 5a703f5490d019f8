/*
 * Deletes every tweet of the stored last user on a background thread and reports progress through
 * a notification. It builds its own Twitter client from the stored token. It then repeatedly
 * fetches the first timeline page of up to 200 tweets, deletes each one, and rechecks the
 * account's tweet count until it reaches zero. A failure posts an error notification under a
 * separate id and cancels the task. Normal completion turns the notification into a finished state
 * and shows a toast.
 */
package com.fenbefen;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * すべてのツイートを削除するタスク
 */

public class DestroyAllRequest extends AsyncTask<Void,Void,Void> {

    /**
     * 呼び出し元のアクティビティ
     */
    private Activity activity;

    /**
     * Notification（通知）
     */
    private NotificationCompat.Builder builder;

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * コンストラクター<br>
     * <p>
     *     Activityフィールドの保存を行う。
     * </p>
     */
    public DestroyAllRequest(Activity activity, NotificationCompat.Builder builder) {
        super();
        this.activity = activity;
        this.builder = builder;
        // The activity's application must be AppStatus, because its user manager supplies the
        // token in the background step.
        this.status = (AppStatus)activity.getApplication();
    }

    /**
     * Twitterからすべてのツイートを削除する
     *
     * @param voids Void
     */
    @Override
    protected Void doInBackground(Void... voids) {

        NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Twitterオブジェクトの準備
        AccessToken accessToken = status.userInfoManager.loadLastUserToken();
        TwitterFactory twitterFactory = new TwitterFactory();
        // With a separate client, reinitializing the shared state or switching accounts while this
        // runs does not change which account is being cleared.
        Twitter twitter = twitterFactory.getInstance();
        twitter.setOAuthConsumer(activity.getString(R.string.john), activity.getString(R.string.jack));
        twitter.setOAuthAccessToken(accessToken);

        // ツイートの削除
        int totalTweet=0;
        int removedTweet=0;
        Paging paging = new Paging();
        // Page 1 is requested on every pass. Deleted tweets drop out of the timeline, so the next
        // fetch of page 1 returns the following batch.
        paging.setCount(200);
        paging.setPage(1);

        try {

            // The account's tweet count is read once as the denominator of the progress text, for
            // example 57/420.
            totalTweet = twitter.verifyCredentials().getStatusesCount();

            while (true) {
                for (twitter4j.Status s : twitter.getUserTimeline(paging)) {
                    twitter.destroyStatus(s.getId());
                    removedTweet++;
                    // The counter runs across all passes, so after two full batches the text reads
                    // 400/420 rather than restarting at each batch.
                    builder.setContentText(Integer.toString(removedTweet) + "/" + Integer.toString(totalTweet));
                    notificationManager.notify("fenbefen",0,builder.build());
                }
                // The loop ends only when the server reports zero tweets. An empty page with a
                // nonzero count keeps the loop polling every six seconds.
                if (twitter.verifyCredentials().getStatusesCount() == 0)
                    break;
                // An InterruptedException from this sleep is handled by the same catch as Twitter
                // errors.
                Thread.sleep(6000); // 6秒に1回確認
            }

        } catch (TwitterException | InterruptedException e) {

            // 通知（エラー）
            builder.setContentTitle(activity.getString(R.string.destroy_all_notification_error_title));
            builder.setContentText(activity.getString(R.string.destroy_all_notidication_error_text));
            builder.setContentInfo(Integer.toString(removedTweet) + "/" + Integer.toString(totalTweet));
            builder.setOngoing(false);
            // The error goes to id 1 and the progress notification is removed. Cancelling the task
            // skips onPostExecute, so nothing reports the deletion as finished.
            notificationManager.notify("fenbefen", 1, builder.build());
            notificationManager.cancel("fenbefen", 0);
            cancel(false);
            return null;
        }

        return null;
    }

    /**
     * ステータスバーの通知を終了する<br>
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setContentTitle(activity.getString(R.string.destroy_all_finished));
        builder.setContentText(activity.getString(R.string.destroy_all_finished_text));
        builder.setOngoing(false);
        // Reusing id 0 replaces the progress notification with the finished one, and clearing the
        // ongoing flag lets the user dismiss it.
        notificationManager.notify("fenbefen",0,builder.build());
        Toast.makeText(activity,activity.getString(R.string.destroy_all_finished), Toast.LENGTH_LONG).show();
    }
}
