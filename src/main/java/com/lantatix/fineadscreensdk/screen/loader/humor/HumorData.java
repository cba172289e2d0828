/*
 * Holds one humor post's title, link and picture link as read from the category config; all three
 * fields are final, so a post cannot change after HumorNotiManager builds it.
 */
package com.lantatix.fineadscreensdk.screen.loader.humor;

/**
 * One humor post: its title, link and picture.
 */
public class HumorData {
    private final String humorTitle;
    private final String humorUrl;
    private final String humorImageUrl;

    public HumorData(String humorTitle, String humorUrl, String humorImageUrl) {
        this.humorTitle = humorTitle;
        this.humorUrl = humorUrl;
        this.humorImageUrl = humorImageUrl;
    }

    public String getHumorTitle() { return humorTitle; }
    public String getHumorUrl() { return humorUrl; }
    public String getHumorImageUrl() { return humorImageUrl; }
}
