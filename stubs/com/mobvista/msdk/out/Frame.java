package com.mobvista.msdk.out;

/**
 * Stand-in for the Mobvista SDK's ad frame: not the real SDK. Never handed out.
 */
public class Frame {
}
