package app.ink;

/** Drawing modes of the page ink tools; the name is what pdf_sp stores under "ink_type". */
public enum InkType {
    INK,
    LINE,
    ERASER
}
