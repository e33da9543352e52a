/*
 * Holds one compile-time switch, DEBUG, which DzhApplication reads before starting analytics.
 */
package com.android.dazhihui.classic;

public final class DebugFlags
{
  public static final Boolean DEBUG = true;
}
