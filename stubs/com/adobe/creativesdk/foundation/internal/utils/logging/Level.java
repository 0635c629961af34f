package com.adobe.creativesdk.foundation.internal.utils.logging;

/**
 * Stand-in for the Adobe Creative SDK's log levels: only the level the app's code logs at.
 */
public enum Level {
    INFO
}
