/*
 * Holds a user's profile as strings: a key, a nickname, an image, contact fields and a bookkey.
 * Only nickname and img have setters. The other fields are package-private with getters only, and
 * getKey reads the mkey field.
 */
package com.norvanex.modulebase.events;

public class UserMsgBean {

    String mkey;
    String nickname;
    String qq;
    String img;
    String mailbox;
    String wx;
    String tel;
    String bookkey;


    public String getKey() {
        return mkey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQq() {
        return qq;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBookkey() {
        return bookkey;
    }

    public String getMailbox() {
        return mailbox;
    }

    public String getWx() {
        return wx;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Lists every field except bookkey, each wrapped in single quotes. A null field prints as the
     * word null, for example nickname='null'.
     */
    @Override
    public String toString() {
        return "UserMsgBean{" +
                "mkey='" + mkey + '\'' +
                ", nickname='" + nickname + '\'' +
                ", qq='" + qq + '\'' +
                ", img='" + img + '\'' +
                ", mailbox='" + mailbox + '\'' +
                ", wx='" + wx + '\'' +
                ", tel='" + tel + '\'' +
                '}';
    }
}
