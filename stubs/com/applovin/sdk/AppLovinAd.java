package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's ad object: not the real SDK. A placeholder that carries
 * nothing; the stand-in's loads hand one out so the app's ad code runs.
 */
public class AppLovinAd {
}
