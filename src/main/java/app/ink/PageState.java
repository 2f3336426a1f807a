package app.ink;

/**
 * Holds a page model together with its layout style, which defaults to SINGLE.
 */
public class PageState
{
    public PagesModel page;
    public vb.PageStyle mode = vb.PageStyle.SINGLE;

}
