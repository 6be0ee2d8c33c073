package com.fendatix.corelib.tools;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil
{
    /**
     * Levels are ordered by verbosity: a message prints only when LOG_LEVEL is at least its own
     * level.
     */
    public static final int ERROR   = 1;
    public static final int WARN    = 2;
    public static final int INFO    = 3;
    public static final int DEBUG   = 4;
    public static final int VERBOSE = 5;

    /**
     * Global threshold. The default ERROR lets only e() through. For example, setting INFO enables
     * e(), w() and i(), while d() and v() stay silent.
     */
    public static int LOG_LEVEL = ERROR;

    /**
     * @param tag  标签
     * @param text 文本
     */
    public static void v(String tag, String text)
    {
        if (LOG_LEVEL >= VERBOSE)
        {
            Log.v(tag, text);
        }
    }

    /**
     * @param tag  标签
     * @param text 文本
     */
    public static void i(String tag, String text)
    {
        if (LOG_LEVEL >= INFO)
        {
            Log.i(tag, text);
        }
    }

    /**
     * @param tag  标签
     * @param text 文本
     */
    public static void w(String tag, String text)
    {
        if (LOG_LEVEL >= WARN)
        {
            Log.w(tag, text);
        }
    }

    /**
     * @param tag  标签
     * @param text 文本
     */
    public static void e(String tag, String text)
    {
        if (LOG_LEVEL >= ERROR)
        {
            Log.e(tag, text);
        }
    }

    /**
     * @param tag  标签
     * @param text 文本
     */
    public static void d(String tag, String text)
    {
        if (LOG_LEVEL >= DEBUG)
        {
            Log.d(tag, text);
        }
    }

}
