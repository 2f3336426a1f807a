package app.reader.tts;

/**
 * The screen a GalmeLixPresenter drives: it reloads the chapter shown in the preview pages,
 * rebuilds the page adapter and scrolls to a page.
 */
public interface PreviewView {
    void reloadChapter(int chapterIndex);

    void refreshAdapter(int currentPage);

    void scrollToPage(int chapter, int page, int totalPage);
}
