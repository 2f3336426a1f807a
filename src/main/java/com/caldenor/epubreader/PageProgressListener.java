package com.caldenor.epubreader;

/**
 * Told where reading stands: the chapter (1-based), the page shown and the chapter's page count.
 */
public interface PageProgressListener {
    void updateProgress(int chapter, int page, int totalPage);
}
