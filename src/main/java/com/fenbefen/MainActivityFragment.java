/*
 * Builds the main screen: a list of the current user's tweets backed by the shared adapter, an
 * endless scroll that loads further timeline pages, and a button that deletes checked tweets.
 * Pages are fetched by TimelineRequest, which appends tweets and advances the adapter's loaded
 * page. Deletion runs one DestroyRequest per tweet. Loading happens only when an access token is
 * present, and the first page is fetched with a progress dialog only while the adapter is empty.
 */
package com.fenbefen;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * メインフラグメント
 * </p>
 *
 * メインフラグメントはログイン後に表示される画面のベースとなるものである。
 * 設定ボタンとツイートデータが存在する。
 */
public class MainActivityFragment extends Fragment {

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * 画面のレイアウトを決める
     * </p>
     *
     * 画面のレイアウトを決める
     * リストビューのためのコールバック設定も行う。
     * ボタンを押下された時の処理も設定する。
     *
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        status = (AppStatus)getActivity().getApplication();

        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // リストビューの設定をする
        ListView listView = (ListView)view.findViewById(R.id.main_listView);
        listView.setItemsCanFocus(false); // 各リストのアイテムがクリックできるようにする
        // The adapter lives in AppStatus, so its tweets, check marks and loaded page survive this
        // fragment being recreated.
        listView.setAdapter(status.tweetAdapter);

        // Without an access token no footer or scroll loading is set up.
        if (status.accessToken != null) {
            // リストの最後まできたら自動的にその先を読み込むようにする
            final View footer = getLayoutInflater(savedInstanceState).inflate(R.layout.listview_footer,null);
            listView.addFooterView(footer);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Holds the latest page request so that a new one starts only after the previous
                // one has finished.
                TimelineRequest request = null;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                    // If every row fits on screen, the footer is hidden and nothing loads. For
                    // example, five tweets plus the footer give six visible rows out of six.
                    if (visibleItemCount == totalItemCount) {
                        footer.setVisibility(View.GONE);
                    } else if (totalItemCount == firstVisibleItem+visibleItemCount) {
                        if (request == null) {
                            request = new TimelineRequest(getActivity(),null);
                            // The next page is the adapter's loaded page plus one, fetched without
                            // a progress dialog.
                            request.execute(status.tweetAdapter.getLoadedPage()+1);
                        } else if (request.getStatus() == AsyncTask.Status.FINISHED && status.tweetAdapter.getTheNumberOfTweets() == status.tweetAdapter.getCount()){
                            // request 完了していてタイムライン読み終わっている
                            footer.setVisibility(View.GONE);
                        } else if (request.getStatus() == AsyncTask.Status.FINISHED){
                            // request 完了していてタイムラインにまだ続きがある
                            request = new TimelineRequest(getActivity(),null);
                            request.execute(status.tweetAdapter.getLoadedPage()+1);
                        }
                    } else {
                        footer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // 削除ボタンの処理
        Button deleteButton = (Button)view.findViewById(R.id.main_button3);
        deleteButton.setOnClickListener(new View.OnClickListener() { // 選択したツイートを削除する
            @Override
            public void onClick(View v) {
                ArrayList<Tweet> list = new ArrayList<Tweet>();
                for (int i = 0; i < status.tweetAdapter.getCount(); i++) {
                    if (status.tweetAdapter.getItem(i).isChecked()) {
                        list.add(status.tweetAdapter.getItem(i));
                        // Marking tweets before the requests finish greys them out and hides their
                        // checkboxes at once, until DestroyRequest removes them from the adapter.
                        status.tweetAdapter.getItem(i).setToBeRemoved(true);
                    }
                }
                for (Tweet e : list) {
                    // Each tweet gets its own task, since an AsyncTask instance can run only once.
                    DestroyRequest request = new DestroyRequest(getActivity());
                    request.execute(e);
                }
                status.tweetAdapter.notifyDataSetChanged();
            }
        });

        // Returning to this fragment with tweets already loaded does not fetch page 1 again.
        if (status.accessToken != null && status.tweetAdapter.isEmpty()) {
            // タイムラインからデータを読み込む
            // ツイート数が0のときのみ
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle(getString(R.string.main_activity_progress_title));
            progressDialog.setMessage(getString(R.string.main_activity_progress_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // The dialog is passed to the task, which dismisses it whether the load succeeds or
            // fails.
            TimelineRequest request = new TimelineRequest(getActivity(),progressDialog);
            request.execute(status.tweetAdapter.getLoadedPage()+1);
        }

        return view;
    }
}
