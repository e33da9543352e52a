/*
 * Top-level ad request body. It groups the device, network, location, client, slot and media
 * sections, each its own object.
 */
package com.android.dazhihui.classic.net.ssp.bean;

//用来转化广告请求包的格式
public class RequestJSON {

    public Device device;
    public Network network;
    public Location location;
    public Client client;
    public Adslot adslot;
    public Media media;

}
