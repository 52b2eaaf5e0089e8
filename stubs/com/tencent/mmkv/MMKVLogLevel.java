package com.tencent.mmkv;

/**
 * Stand-in for MMKV's MMKVLogLevel (com.tencent.mmkv). The stand-in MMKV writes no log, so the
 * level is only accepted.
 */
public enum MMKVLogLevel {
    LevelNone
}
