/*
 * Carries a page number; PdfListener's OnPDFPosChanged receives one.
 */
package pdf.view;

public class Page{
	
	public int		index;			// 页码
}
