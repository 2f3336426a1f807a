package pdf.model;

/**
 * Marks reader screens (thumbnail grid, table of contents) that hand themselves to a PreviewPresenter.
 */
public interface ReaderHost {
}
