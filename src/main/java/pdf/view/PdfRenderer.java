package pdf.view;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.widget.Scroller;

import pdf.model.PageInfo;

import java.util.ArrayList;

/**
 * Layout, scroll, zoom and visible-page range state for a document.
 */
public class PdfRenderer{
	
	public int						pageCount;					// 文档总页数
	public PageRect[]				pageInfos;					// 页面布局
	public Scroller				scroller;					// 拖动滚动控制
	public GestureDetector			gestureDetector;			// 手势识别器
	public RenderThread			renderWorker;				// 渲染线程
	
	//====================控件==================
	public PdfListener				callback;					// 变化监听器
	
	//====================页面布局属性===============
	public int						scrollMode;					// 滚动状态
	public int						viewWidth, viewHeight;		// 显示窗口的大小
	public float					touchX, touchY;				// 最近起始事件坐标	
	public float					lastTouchX, lastTouchY;		// 最近交互坐标		
	
	/**
	 * zoomLevel and zoomBase are kept as double, like the zoom in PdfView.
	 */
	public double					zoomLevel;					// 文档缩放比例
	public double					zoomBase;	
	public double					distanceStart;				// 多点缩放时基准距离
	public boolean					isDirty;					// 当前内容需要重绘
	public int						rotation;					// 文档旋转角度
	public float					pageSpacing;				// 相邻页面间的间距大小
	
	//====================页面/布局/状态/遍历===============
	public Page					selectedPage;				// 当前选定的页面
	public Page					currentPage;				// 当前页面
	public int						firstPage, lastPage;		// 界面中可见区域的起始/末尾页码

	public void	onSizeChanged(int w, int h){}				// View大小改变
	public void	setBounds(float l, float t, float r, float b){}
	
	public void	drawPages(Canvas canvas){}					// 绘制页面内容
	public void renderPage(Page page, int firstRow, int lastRow){}
	
	public int getPageCount(){ return pageCount; }
	
	public void scrollTo(int newx, int newy){
	}
	
	/**
	 * Stops any running scroll animation before dropping the Scroller. The null check lets release
	 * be called more than once.
	 */
	public void release() {
		if(scroller != null){
			scroller.forceFinished(true);
		}
		scroller = null;
		
	}
	
	public PageInfo getSelection(){
		return null;
	}

	public Page findPageAt(int x, int y) {
		return null;
	}
	
	public ArrayList<PageInfo> getSelections(){return null;}
	

	// State read and written by SegPDFView's touch handling (same roles as PdfView's lock,
	// holdScrollX/Y and contentWidth/Height).
	public int						lockMode;					// 手势锁定（1/3:锁定横向;2/3:锁定纵向;5:不可缩放）
	public float					scrollStartX, scrollStartY;	// 拖动开始时的滚动值
	public int						contentWidth, contentHeight;	// 当前内容尺寸
	public boolean					zooming;					// 多点缩放进行中
	public Page					zoomAnchor;					// 缩放中心所在页面

	public int						screenWidth;				// 屏幕宽度（像素）
	public RenderTile[]			tiles = new RenderTile[0];	// 已渲染的页面分块
	public TileCache				tileCache = new TileCache();	// 可重用的分块

	// Hooks SegPDFView's touch handling calls; like drawPages/renderPage they do their work in a
	// subclass (the scroll renderer).
	public void relayout(){}									// 按zoomLevel重新布局页面
	public void zoomAround(Page anchor, int x, int y){}			// 缩放后让anchor页保持在(x, y)下
	public void selectArea(float x0, float y0, float x1, float y1){}	// 选择文字区域
	public int computeContentWidth(){ return contentWidth; }
	/** Commits a scroll that ended at (x, y). */
	public void finishScroll(int x, int y){ scrollTo(x, y); }
}
