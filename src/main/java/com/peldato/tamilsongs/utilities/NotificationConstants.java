/*
 * Action strings for notification commands such as previous, play, next and foreground start and
 * stop, each prefixed with the package name so they stay distinct from other apps' actions.
 */
package com.peldato.tamilsongs.utilities;

public class NotificationConstants {

    public static interface ACTION {
        String MAIN_ACTION = "com.peldato.tamilsongs.action.main";
        String INIT_ACTION = "com.peldato.tamilsongs.action.init";
        String PREV_ACTION = "com.peldato.tamilsongs.action.prev";
        String PLAY_ACTION = "com.peldato.tamilsongs.action.play";
        String NEXT_ACTION = "com.peldato.tamilsongs.action.next";
        String STARTFOREGROUND_ACTION = "com.peldato.tamilsongs.action.startforeground";
        String STOPFOREGROUND_ACTION = "com.peldato.tamilsongs.action.stopforeground";
        String EMPTY_ACTION = "com.peldato.tamilsongs.action.empty";
    }
}
