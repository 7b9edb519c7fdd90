package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's ad sizes: not the real SDK. Only the two sizes the app asks for.
 */
public class AppLovinAdSize {

    /**
     * 50 dp high.
     */
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);
    /**
     * Full screen: no fixed height (-1).
     */
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1);

    private final int height;

    private AppLovinAdSize(int height) {
        this.height = height;
    }

    /**
     * @return height in dp
     */
    public int getHeight() {
        return height;
    }
}
