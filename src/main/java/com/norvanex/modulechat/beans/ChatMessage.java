/*
 * Holds one chat entry: avatar, nickname and message text, plus display state such as rebot,
 * error, showWeb, isViewDestory and showTxtIndex. The constructor fixes id and rebot, and setters
 * change the rest. Fields without the private modifier are also reachable from other classes in
 * this package.
 */
package com.norvanex.modulechat.beans;

public class ChatMessage {

    long id;
    private int avatarResId;
    private String nickname;
    private String message;

    String bindQue;

    boolean isXunfei = false;

    public void setAvatarResId(int avatarResId) {
        this.avatarResId = avatarResId;
    }

    public boolean isXunfei() {
        return isXunfei;
    }

    public void setXunfei(boolean xunfei) {
        isXunfei = xunfei;
    }

    public ChatMessage(int avatarResId, String nickname, String message, boolean rebot) {
        // The id is the creation time in milliseconds, so two messages built in the same
        // millisecond share an id.
        this.id = System.currentTimeMillis();
        this.avatarResId = avatarResId;
        this.nickname = nickname;
        this.message = message;
        // viewShowMsg starts as the same string as message, but setMessage later changes only
        // message.
        this.viewShowMsg = message;
        this.rebot = rebot;
    }

    /**
     * There is no setter, so this keeps the value passed to the constructor.
     */
    boolean rebot;

    public boolean isRebot() {
    return rebot;
    }


    boolean isViewDestory = false;


    public boolean isViewDestory() {
        return isViewDestory;
    }

    public void setViewDestory(boolean viewDestory) {
        isViewDestory = viewDestory;
    }

    private int showTxtIndex = 0;

    public int getShowTxtIndex() {
        return showTxtIndex;
    }

    public void setShowTxtIndex(int showTxtIndex) {
        this.showTxtIndex = showTxtIndex;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private boolean showWeb = false;

    public boolean isShowWeb() {
        return showWeb;
    }

    public void setShowWeb(boolean showWeb) {
        this.showWeb = showWeb;
    }

    public String getViewShowMsg() {
        return viewShowMsg;
    }

    public void setViewShowMsg(String viewShowMsg) {
        this.viewShowMsg = viewShowMsg;
    }

    String viewShowMsg;

    public long getId() {
        return id;
    }

    boolean error = false;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public int getAvatarResId() {
        return avatarResId;
    }

    public String getBindQue() {
        return bindQue;
    }

    public void setBindQue(String bindQue) {
        this.bindQue = bindQue;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMessage() {
        return message;
    }
}
