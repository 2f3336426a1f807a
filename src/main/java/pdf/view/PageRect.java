/*
 * Holds an index with left, top, right and bottom edges.
 */
package pdf.view;

public class PageRect{
	public int	index;
	public int left, top, right, bottom;
	public void update(){
	}
}
