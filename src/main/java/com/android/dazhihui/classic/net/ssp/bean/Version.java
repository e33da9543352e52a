/*
 * Holds a three-part version number; the no-argument constructor leaves major, minor and micro at
 * zero until they are filled in.
 */
package com.android.dazhihui.classic.net.ssp.bean;

/**
 * 版本号：major.minor.micro
 */
public class Version {
    public int major;
    public int minor;
    public int micro;

    public Version() {
    }

    public Version(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }
}
