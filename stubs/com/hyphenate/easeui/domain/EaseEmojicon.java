// Stand-in for the easeui kit's EaseEmojicon: one emoji (its drawable, text and identity code).
package com.hyphenate.easeui.domain;

public class EaseEmojicon {

    public enum Type {NORMAL, BIG_EXPRESSION}

    private final int icon;
    private final String emojiText;
    private final Type type;
    private String identityCode;

    public EaseEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public Type getType() {
        return type;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }
}
