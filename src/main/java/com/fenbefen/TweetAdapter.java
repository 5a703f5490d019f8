/*
 * Supplies the rows of the tweet list, each showing a tweet's creation time, text and checkbox.
 * Tapping the row or the checkbox toggles the Tweet's checked flag and refreshes the shared
 * adapter. Tweets marked for removal are drawn grey with the checkbox hidden. The adapter also
 * keeps the last loaded timeline page and the account's tweet total, which the scroll loader
 * compares with the row count to decide when to stop.
 */
package com.fenbefen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * リストビューに表示するデータを管理するアダプタ
 *
 * 最後に読み込んだページ数とツイート数を保有する。
 * 0の場合は一切データを読み込んでいないことを意味する。
 * ツイート数はログ上のアカウントのツイート数を意味する。
 */
public class TweetAdapter extends ArrayAdapter<Tweet> {

    /**
     * LayoutInflaterのオブジェクトを保持
     */
    private LayoutInflater layoutInflater_;

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * 最後にロードしたページ
     */
    private int loadedPage = 0;

    /**
     * ログインユーザーの全ツイート数
     */
    private int theNumberOfTweets = 0;

    /**
     * コンストラクター<br>
     *
     * @param activity
     * @param textViewResourceId
     */
    public TweetAdapter(Activity activity, int textViewResourceId) {
        super(activity, textViewResourceId);
        this.layoutInflater_ = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The listeners below refresh the list through status.tweetAdapter, so they act on
        // whichever adapter AppStatus holds at that moment.
        this.status = (AppStatus)activity.getApplicationContext();
    }

    /**
     * リストの各要素のViewを生成する
     *
     * @param position
     * @param convertView
     * @param parent
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Tweet item = getItem(position);

        if (convertView == null) {

            // A row view is inflated only when no recycled view is passed in. A recycled view
            // keeps the row listener it got here.
            convertView = layoutInflater_.inflate(R.layout.tweet_layout, null);

            // リストをクリックしたときのリスナーを登録
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                    Tweet tweet = (Tweet) checkBox.getTag();
                    tweet.setChecked(!tweet.isChecked());
                    status.tweetAdapter.notifyDataSetChanged();
                }
            });
        }

        // 日時を表すtextViewの内容を設定
        TextView dateTextView = (TextView) convertView.findViewById(R.id.textView);
        dateTextView.setText(item.getStatus().getCreatedAt().toString());
        // Tweets flagged for removal are greyed out to show that their deletion request is
        // pending.
        if (item.isToBeRemoved()) {
            dateTextView.setTextColor(Color.LTGRAY);
        } else {
            dateTextView.setTextColor(Color.GRAY);
        }

        // ツイート文書を表すtextViewの内容を設定
        TextView tweetTextView = (TextView) convertView.findViewById(R.id.textView2);
        tweetTextView.setText(item.getText());
        if (item.isToBeRemoved()) {
            tweetTextView.setTextColor(Color.LTGRAY);
        } else {
            tweetTextView.setTextColor(Color.BLACK);
        }

        // チェックボックスの状態を設定
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
        checkBox.setChecked(item.isChecked());

        // チェックボックスの処理を設定
        checkBox.setTag(item);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tweet tweet = (Tweet) v.getTag();
                tweet.setChecked(!tweet.isChecked());
                status.tweetAdapter.notifyDataSetChanged();
            }
        });

        if (item.isToBeRemoved()) {
            // INVISIBLE rather than GONE keeps the row's layout unchanged while the checkbox is
            // hidden.
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * loadedPageを取得する
     *
     * @return loadedPage
     */
    public int getLoadedPage() {
        // A value of 0 means no page has loaded yet, so the next request asks for page 1.
        return this.loadedPage;
    }

    /**
     * loadedPageを設定する
     *
     * @param loadedPage 実際にロードされたページ
     */
    public void setLoadedPage(int loadedPage) {
        this.loadedPage = loadedPage;
    }

    /**
     * The account's tweet total as last reported by a fetched tweet. It stays 0 until a page
     * containing tweets arrives.
     */
    public int getTheNumberOfTweets() {
        return this.theNumberOfTweets;
    }

    public void setTheNumberOfTweets(int theNumberOfTweets) {
        this.theNumberOfTweets = theNumberOfTweets;
    }
}
