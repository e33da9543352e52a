/*
 * Describes the requesting device for the ad request. It holds its kind as one of the TYPE_*
 * values, its OS and version, brand, model, screen size and density, a user field, and a list of
 * identifiers.
 */
package com.android.dazhihui.classic.net.ssp.bean;

import java.util.List;

public class Device {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_PC = 2;
    public static final int TYPE_TABLET = 3;
    public static final int TYPE_TV = 4;
    public int type;
    public int os_type = 1;
    public Version os_version;
    public String brand;
    public String model;
    public Size screen_size;
    public double screen_density;
    public String dzh_user;
    public List<Device_Id> ids;
}
