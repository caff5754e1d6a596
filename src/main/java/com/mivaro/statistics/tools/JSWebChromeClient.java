/*
 * Forwards console messages of ERROR level to the bridge as JS errors; the default handling still
 * runs through super.
 */
package com.mivaro.statistics.tools;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * 将页面控制台输出的js错误交给JSWebViewClient的Bridge
 */
public class JSWebChromeClient extends WebChromeClient {
    private JSWebViewClient.Bridge bridge;

    public void setBridge(JSWebViewClient.Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (bridge != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            // sourceId fills both the page address and the script source, and the line number is
            // passed as text.
            bridge.sendJsError(consoleMessage.sourceId(), consoleMessage.message(),
                    consoleMessage.sourceId(), String.valueOf(consoleMessage.lineNumber()));
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
