/*
 * Builds the account picker dialog from the users stored in the shared AppStatus. With no stored
 * user it shows just a title and message. Otherwise it lists user names by their one-based numbers
 * and preselects the current user. Picking a different user reinitializes the shared state, makes
 * that user the last user, applies the user's access token and swaps in the main fragment. The
 * neutral button swaps in the login fragment instead.
 */
package com.fenbefen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import twitter4j.auth.AccessToken;

/**
 * ユーザー一覧フラグメント
 * <p>
 * ユーザーの一覧を表すダイアログを作成する。
 * 一覧中のユーザーを選択すると当該ユーザーに対してツイートを読み込む。
 */
public class AccountDialogFragment extends DialogFragment {

    /**
     * アプリケーション全体のステータス
     */
    private AppStatus status;

    /**
     * ダイアログフラグメントを作成
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The Application object is cast to AppStatus, so AppStatus must be the app's application
        // class or this cast fails.
        status = (AppStatus)getActivity().getApplication();

        // ユーザー一覧を生成
        int numOfUsers = status.userInfoManager.retrieveTheNumberOfUsers();
        AlertDialog alertDialog;

        if (numOfUsers==0) {

            // ####### 表示するユーザーが存在しない場合 #######

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.account_dialog_not_found_title));
            builder.setMessage(getString(R.string.account_dialog_not_found_message));
            alertDialog = builder.create();

        } else {

            // ####### 表示するユーザーが存在する場合 #######

            String[] list = new String[numOfUsers];

            // User numbers are one-based while the array is zero-based, so with three users the
            // loop reads numbers 1, 2 and 3 into slots 0, 1 and 2. A number with no stored name
            // leaves its slot null.
            for (int i=1; i<=numOfUsers; i ++) {
                if (status.userInfoManager.existUserName(i)) {
                    list[i-1] = status.userInfoManager.retrieveUserName(i);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.account_dialog_title));
            // The checked index is the current user number minus one, matching the slot mapping
            // above. The callback adds one back to turn the clicked index into a user number.
            builder.setSingleChoiceItems(list, status.userInfoManager.getCurrentUserNumber() - 1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking the user who is already active just closes the dialog, so no state
                    // is rebuilt.
                    if (status.userInfoManager.getCurrentUserNumber() == which + 1) {
                        dialog.dismiss();
                    } else {
                        // initialize creates a fresh user manager, Twitter client and empty
                        // adapter with null tokens. The chosen user's token must therefore be
                        // stored, loaded and applied after it, in this order, before the new
                        // fragment reads the shared state.
                        status.initialize(getActivity());
                        status.userInfoManager.storeLastUser(which + 1);

                        AccessToken accessToken = status.userInfoManager.loadLastUserToken(); // アクセストークンの読み込み
                        status.userInfoManager.updateCurrentUser(accessToken);
                        status.accessToken = accessToken;
                        status.twitter.setOAuthAccessToken(accessToken);

                        // メインアクティビティのフラグメントとして置換
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        // The new MainActivityFragment finds an empty adapter and, when the loaded
                        // token is non-null, fetches the first timeline page for the switched
                        // user.
                        fragmentManager.beginTransaction()
                                .replace(R.id.fragment, new MainActivityFragment())
                                .commit();

                        dialog.dismiss();
                    }
                }
            });
            // This button is added only when users exist, so the empty-list dialog has no buttons
            // at all.
            builder.setNeutralButton(R.string.account_dialog_neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // ログインページのフラグメントとして置換
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment,new LoginFragment()).commit();

                    dialog.dismiss();
                }
            });

            alertDialog = builder.create();
        }

        return alertDialog;
    }
}
