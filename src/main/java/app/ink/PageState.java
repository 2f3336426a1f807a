/*
 * Pairs a PagesModel with its page style, which starts as SINGLE.
 */
package app.ink;

public class PageState
{
    public PagesModel page;
    public com.caldenor.quadero.PageStyle mode = com.caldenor.quadero.PageStyle.SINGLE;

}
