package com.caldenor.beans;

import com.caldenor.network.beans.sub.ChannelListDetail;

import java.util.List;

/**
 * Session-wide values shared between screens: device name, current channel, login and download
 * flags, display size and the channel list last loaded.
 */
public class DefaultBean {
    public static String Device_Name = "";
    public static String nowChannel = "";
    public static String nowChannelName = "";
    public static String nowNetWorkType = "";
    public static boolean isLogin = false;
    public static boolean cancelDownload = false;
    public static boolean cancelReadingNowDownload = false;
    public static int ViboActionSetting = 0;
    public static String currentId = "";
    public static String currentPw = "";
    public static String nickname = "";
    public static String pictureURL = "";
    public static String fromWhere = "";
    public static String phoneMinCode = "";
    public static String checkDevice_max = "";
    public static int dispWidth = 0;
    public static int dispHeight = 0;

    private static List<ChannelListDetail> channelListDetails;

    public static List<ChannelListDetail> getChannelListDetails() {
        return channelListDetails;
    }

    public static void setChannelListDetails(List<ChannelListDetail> details) {
        channelListDetails = details;
    }
}
