package com.fenbefen;

import twitter4j.Status;

/**
 * リストビューの1行に表示するツイート
 * </p>
 *
 * Twitterから取得したステータスと、ユーザーが選択したかどうか、削除中かどうかを保持する。
 */
public class Tweet {

    /**
     * Twitterから取得したステータス
     */
    private Status status;

    /**
     * ユーザーがチェックしたかどうか
     */
    private boolean checked = false;

    /**
     * 削除対象かどうか（削除中の行は灰色で表示される）
     */
    private boolean toBeRemoved = false;

    public Status getStatus() {
        return this.status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * ツイートのIDを取得する
     */
    public long getId() {
        return this.status.getId();
    }

    /**
     * ツイートの本文を取得する
     */
    public String getText() {
        return this.status.getText();
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isToBeRemoved() {
        return this.toBeRemoved;
    }

    public void setToBeRemoved(boolean toBeRemoved) {
        this.toBeRemoved = toBeRemoved;
    }
}
