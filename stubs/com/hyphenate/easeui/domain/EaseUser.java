// Stand-in for the easeui kit's EaseUser: a chat user as the kit shows it (user name, nick, avatar
// URL). The nick falls back to the user name.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick == null || nick.isEmpty() ? username : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "EaseUser{" + username + ", nick=" + nick + "}";
    }
}
