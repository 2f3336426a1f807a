package pdf.model;

/**
 * The picture reader screen a PreviewPresenter drives.
 */
public interface ReaderView {
    int getReaderMode();
}
