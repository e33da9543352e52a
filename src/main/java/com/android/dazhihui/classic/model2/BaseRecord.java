/*
 * Empty base class with no fields or methods; QuotePacket extends it.
 */
package com.android.dazhihui.classic.model2;

public class BaseRecord {
}
