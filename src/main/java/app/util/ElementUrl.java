package app.util;

import com.caldenor.network.beans.sub.ElementDetail;

public class ElementUrl {

    /**
     * Type "0" maps to ebook/, anything else to magazine/. Channels other than "0" and "library"
     * go under prisaria/. A null type gives the site root.
     */
    public static String buildUrl(ElementDetail elementDetail) {
        String type = elementDetail.getType();
        if (type == null) {
            return "http://www.ebookshop.example/";
        }
        String pathName = type.equals("0") ? "ebook/" : "magazine/";
        if (!elementDetail.getChannelId().equals("0")) {
            if (!elementDetail.getChannelId().equals("library")) {
                try {
                    return "http://www.ebookshop.example/prisaria/" + pathName + elementDetail.getProductId();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }
        try {
            return "http://www.ebookshop.example/" + pathName + elementDetail.getProductId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
