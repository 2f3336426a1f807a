package com.caldenor.beans;

import android.content.res.Configuration;

import com.caldenor.segpdf.PdfSegment;

import java.util.ArrayList;
import java.util.Map;

/** State shared by the PDF reader screens: display size and orientation, fit mode, locks, watermark data. */
public class PDFBean {
    public static int deviceWidth;
    public static int deviceHeight;
    /** Configuration.ORIENTATION_* of the current configuration. */
    public static int orientation;
    public static Configuration nowConfig;
    public static PDFFitType fitType;
    /** Scaling is locked to multi-touch pinches. */
    public static boolean isScaleLock;
    /** Cut (crop) mode is on. */
    public static boolean isCutLock;
    /** Watermark details of the opened book. */
    public static String pdf_company;
    public static String pdf_mail;
    public static String pdf_serial;
    /** Segments of the opened split PDF by part. */
    public static Map<String, ArrayList<PdfSegment>> splitModels;

    public enum PDFFitType {
        FITWIDTH,
        FITHEIFHT
    }
}
