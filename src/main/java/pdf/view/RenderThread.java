/*
 * A Thread subclass offering render for one PageRect layout entry.
 */
package pdf.view;

public class RenderThread extends Thread{
	
	public void render(PageRect pageInfo){}
	
}
