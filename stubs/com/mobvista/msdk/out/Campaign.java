package com.mobvista.msdk.out;

/**
 * Stand-in for the Mobvista SDK's ad: not the real SDK. The placeholder has a name, type 1 (a
 * plain native ad) and no image URL.
 */
public class Campaign {

    private final String appName;
    private final int type;

    Campaign(String appName, int type) {
        this.appName = appName;
        this.type = type;
    }

    public String getAppName() {
        return appName;
    }

    public int getType() {
        return type;
    }

    /**
     * Always null: the stand-in loads no images.
     */
    public String getImageUrl() {
        return null;
    }
}
