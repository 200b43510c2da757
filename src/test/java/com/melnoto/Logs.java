package com.melnoto;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What was logged under a tag, in order: the stand-ins log what they are given.
 */
public final class Logs {

    public static List<String> of(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String last(String tag) {
        List<String> messages = of(tag);
        return messages.get(messages.size() - 1);
    }

    /** The scripts the game was handed through the engine. */
    public static List<String> scripts() {
        return of(Cocos2dxJavascriptJavaBridge.TAG);
    }

    public static String lastScript() {
        return last(Cocos2dxJavascriptJavaBridge.TAG);
    }
}
