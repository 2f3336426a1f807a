/*
 * Keeps process-wide static state for the book currently being shown and for lists returned by the
 * server, so the class is never instantiated and every caller shares one copy. Scalar fields
 * filled elsewhere are copied into keyed Hashtables by setCatalogBook, setbookInfo, setbookDetail
 * and setbookcomment, and callers read those tables back through the matching getters. setBook
 * turns the user's book list in bookList into per-book HashMaps keyed by cover image name plus
 * three parallel ordered lists, and writes per-book values into SharedPreferences held by
 * CommonBean. cleanAll, cleanAllthings and the smaller clean methods each reset a different group
 * of fields.
 */
package com.caldenor.beans;

import android.content.SharedPreferences;

import com.caldenor.network.beans.BookDetailBean;

import app.util.BugReportLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * 記錄網站回傳的電子書資訊
 */
public class BookInfoBean {
	public static int registersuccess;
	public static int account_Noexist;
	public static List<Map<String, Object>> bean_sourcerootlist = new ArrayList<Map<String, Object>>();

	/**
	 * Added to the caller's value by setfreetopcount; nothing in this class changes it.
	 */
	public static int current_acount = 10;
	public static int top_account = 10;
	public static long bookId;
	public static long productId;
	public static int sale;
	public static long catalog = 0l;
	public static int pagenum;
	public static int status;
	public static String fileType = "pdf";
	public static int direct;
	public static int type;
	public static int totalPage;
	public static String catalogF;
	public static String language = "";
	public static String coverImage = "";
	public static String bookName = "";
	public static String Abstract = "";
	public static String press = "";
	public static int backView=0;
	public static String pageNumber = "0";
	public static String pdfTitle = "";
	public static String pdfAuthor = "";
	public static String pdfDirection = "0";
	public static String pdfCoverImage = "";
	public static String onShelfData = "";
	public static String TOC = "";
	public static String author = "", subTitle = "";
	public static boolean charge;
	public static float rating;
	public static int totalbooks = 0;
	public static String m_time = "";
	public static String downloadbookurl = "";
	public static String downloadthumburl = "";
	public static String commentcontent = "";
	public static String bundleMail = "";
	public static String booktype = "";
	public static long bm_bookId, bm_productId;
	public static float position;
	public static Object[] BookList_bookid;
	public static Object[] BookList_pid;
	public static long[] BookList_catalogId;
	public static String[] BookList_bookname;
	public static String[] BookList_author;
	public static String[] BookList_coverimage;
	public static String[] BookList_coverimagename;
	public static String[] BookList_page;
	public static String[] BookList_pageTotal;
	public static String[] BookList_direction;
	
	/**
	 * Capacity of the BookList_* arrays: set by setNewBookListtempMemory, reset to 0 by
	 * cleanAllthings and returned by getArraysize.
	 */
	public static int BookList_lengthMax=0;
	public static long bookMarkId;
	public static String bookMarkTime = "";
	public static int bookMarkPage;
	public static float bookMarkPosition;

	public static String currentBook = "";
	public static String accessToken = "";
	public static int cnt;
	public static String downloadingURL = "";
	public static String downloadingThumbURL = "";
	public static String downloadingName = "";
	public static String coverImageName = "";
	public static int getcatalogTitle;
	public static boolean getcatalogListOK;
	public static boolean StartDownLoadCatalog = false;
	public static boolean FinishDownLoadCatalog = false;
	public static boolean TheFileIsPast = false;
	public static List<Map<String, Object>> catalogall = new ArrayList<Map<String, Object>>();
	public static String[] BB_catalogTitles;
	public static String[] BB_catalogID;
	public static Hashtable<String, Object> bookDataMap;
	public static Hashtable<String, Object> catalogbook_Initial = new Hashtable<String, Object>();
	public static Hashtable<String, Object> bookmarklist = new Hashtable<String, Object>();
	public static List<Hashtable<String, Object>> bookmark = new ArrayList<Hashtable<String, Object>>();
	/**
	 * setsCatalogBook replaces this reference, so later clears empty whichever table the caller
	 * handed in.
	 */
	public static Hashtable<String, Object> catalogbook_final = new Hashtable<String, Object>();
	public static Hashtable<String, Object> downloadbook = new Hashtable<String, Object>();
	/**
	 * Replaced wholesale by setbooks; cleanBooksData and setClearSearchData then clear the
	 * caller's table.
	 */
	public static Hashtable<String, Object> booksInfo = new Hashtable<String, Object>();
	public static Hashtable<String, Object> topbook = new Hashtable<String, Object>();
	/**
	 * setbookDetail(Hashtable) can replace this with any reference, including null, which is why
	 * cleanBookDetail checks for null.
	 */
	public static Hashtable<String, Object> bookdetail = new Hashtable<String, Object>();
	public static Hashtable<String, Object> books = new Hashtable<String, Object>();
	public static Hashtable<String, Object> bookList = new Hashtable<String, Object>();
	public static Hashtable<String, Object> downbook_s = new Hashtable<String, Object>();
	/**
	 * Filled by the no-argument setbookcomment and returned by getbookcomment.
	 */
	public static Hashtable<String, Object> bookcomment = new Hashtable<String, Object>();
	/**
	 * Only setbookcomment(Hashtable) writes here; getbookcomment does not return this table.
	 */
	public static Hashtable<String, Object> bookcomment_value = new Hashtable<String, Object>();
	public static Hashtable<String, Object> alldownURL_bean = new Hashtable<String, Object>();
	public static Hashtable<String, Object> BookListTemp = new Hashtable<String, Object>();
	/**
	 * Keyed by cover image name (or title), so two books that share a key leave only the later one
	 * here.
	 */
	public static HashMap<String, HashMap<String, Object>> mapBookData = new HashMap<String, HashMap<String, Object>>();
	public static HashMap<String, HashMap<String, Object>> mapBookDownload = new HashMap<String, HashMap<String, Object>>();
	public static ArrayList<String> arrBookDataSequence = new ArrayList<String>();
	public static ArrayList<String> arrBookSequence_V = new ArrayList<String>();
	public static ArrayList<String> arrBookSequence_Bookname = new ArrayList<String>();
	public static HashMap<String, HashMap<String, Object>> mapReadingData = new HashMap<String, HashMap<String, Object>>();

	public static List<Map<String, Object>> productsall = new ArrayList<Map<String, Object>>();
	public static String[] parentControlID = null;
	public static boolean setJSON = false;
	public static boolean isSetParent = false;
	public static String REQUORE_TYPE = "";
	public static BookDetailBean bookDetail;
	public static String REQUORE_TYPE_TITLE = "1";
	public static String bookKeyReading;
	public static boolean charge_  = true;
	public static int bookFileVersion = 1;
	public static String readingDate = "";
	public static String readingPId = "";
	public static String readingElementId ="";
	public static String readingCount="";
	public static String readingPath ="";
	public static boolean loadingURL = false;
	public static boolean preViewBook = false;
	public static boolean oldPDFReader = false;
	public static String preViewBookName="";
	public static String preViewBookPath="";
	public static String bookPrice = "";
	public static String canReadCount = "";
	public static String libraryBookPremissionStatus="-3";
	public static String getBitmapName=""; 
	public static boolean fromPreview = false;
	public static boolean isNewLogin = false;
	public static boolean isOnlineRead=false;
	public static boolean isload =false;
	public static boolean isResevation = false;
	public static boolean isRenewals = false;
	public static String loadId="";
	public static String loanDate ="";
	public static String loanDue = "";
	public static String bookPage = "";
	public static String reservationDate = "";
	public static String reservationDue = "";
	public static String elementId = "0";
	public static String parentControlIDSource = "";
	public static boolean translateToJt = false;
	public static String epubLanguage = "";
	public static String channelId = "";
	public static String bookMTime = "";
	public static int totalcatalog;
	public static int totalcomment;
	/**
	 * Rebuilt by setBook; maps each "booklistN" key to the same Hashtable held in bookList.
	 */
	private static HashMap<String, Hashtable<String, Object>> usermap = new HashMap<String, Hashtable<String, Object>>();
	public static String subtitle = "";
	public static String bookChannelId = "0";
	private static boolean previewBookAdd = false;
	public static String bookType = "";
	
	public static Cookie JSESSIONID;
	public static Cookie token;
	public static String COOKIE_STRING;
	public static String COOKIE;
	public static String user;
	public static int response_nickname;
	
	private static String categorySource;

	/**
	 * Resets the current-book scalars to empty values; charge becomes true although its declared
	 * default is false. Fields such as fileType, bookMarkId, the arrays and the collections are
	 * left as they are.
	 */
	public static void cleanAll() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::cleanAll  Enter");
		rating = 0f;
		position = 0f;
		bookId = 0l;
		productId = 0l;
		sale = 0;
		status = 0;
		totalPage = 0;
		catalog = 0l;
		pagenum = 0;
		direct = 0;
		type = 0;
		language = "";
		author = "";
		subTitle = "";
		coverImage = "";
		bookName = "";
		Abstract = "";
		press = "";
		onShelfData = "";
		TOC = "";
		m_time = "";
		downloadbookurl = "";
		downloadthumburl = "";
		charge = true;
		isOnlineRead = false;
		isload = false;
		isResevation = false;
		isRenewals = false;
		loanDue = "";
		loanDate = "";
		reservationDate = "";
		reservationDue = "";
		
	}
	/**
	 * Returns the allocated length, not how many slots hold data; 0 after cleanAllthings.
	 */
	public static int getArraysize(){
		return BookList_lengthMax;
	}
	
	/**
	 * Allocates all ten parallel arrays at the same length, discarding any earlier contents; a
	 * negative size throws NegativeArraySizeException. setBook passes the size of bookList.
	 */
	public static void setNewBookListtempMemory(int size){//對目錄，文章及書籍資料的記憶體配置
		BookList_lengthMax=size;
		BookList_bookid=new Object[size];
		BookList_pid=new Object[size];
		BookList_catalogId=new long[size];
	    BookList_bookname=new String[size];
	    BookList_author=new String[size];
	    BookList_coverimage=new String[size];
	    BookList_coverimagename=new String[size];
	    BookList_page=new String[size];
	    BookList_pageTotal=new String[size];
	    BookList_direction=new String[size];
	}
	
	/**
	 * Nulls the arrays, so setNewBookListtempMemory must run again before any of them is indexed.
	 * It clears the catalog and book collections but leaves mapBookData, the sequence lists and
	 * the scalar fields handled by cleanAll untouched.
	 */
	public static void cleanAllthings() {
		
		BookList_lengthMax=0;
		BookList_bookid=null;
		BookList_pid=null;
		BookList_catalogId=null;
	    BookList_bookname=null;
	    BookList_author=null;
	    BookList_coverimage=null;
	    BookList_coverimagename=null;
	    BookList_page=null;
	    BookList_pageTotal=null;
	    BookList_direction=null;
		
		StartDownLoadCatalog = false;
		FinishDownLoadCatalog = false;
		TheFileIsPast = false;
		catalogall.clear();
		catalogbook_Initial.clear();
		bookmarklist.clear();
		bookmark.clear();
		catalogbook_final.clear();
		downloadbook.clear();
		booksInfo.clear();
		topbook.clear();
		bookdetail.clear();
		books.clear();
		bookList.clear();
		downbook_s.clear();
		bookcomment.clear();
		bookcomment_value.clear();
		alldownURL_bean.clear();
		BookListTemp.clear();
	}
	
	
	public static void cleanBook() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::cleanBook  Enter");
		books.clear();
	}
	
	public static void cleanBookDetail() {
		if (bookdetail != null) {
			bookdetail.clear();
		}
	}
	
	public static void cleanBooksData() {
		booksInfo.clear();
	}
	
	public static void cleanTopBook() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::cleanTopBook  Enter");
		topbook.clear();
	}
	
	/**
	 * This getter and the ones below return the live table, so changes a caller makes are seen by
	 * every other reader.
	 */
	public static Hashtable<String, Object> getTopBookInfo() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::getTopBookInfo  Enter");
		return topbook;
	}
	
	public static Hashtable<String, Object> getbookdetail() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::getbookdetail  Enter");
		return bookdetail;
	}

	
	public static Hashtable<String, Object> getbooksInfo() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::getbooksInfo  Enter");
		return booksInfo;
	}
	
	public static Hashtable<String, Object> getsCatalogBook() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::getsCatalogBook  Enter");
		return catalogbook_final;
	}
	
	public static Hashtable<String, Object> getsuserBookList() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::getsuserBookList  Enter");
		return bookList;
	}
	
	public static void resetbookcomment() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::resetbookcomment  Enter");
		bookcomment.clear();
	}
	
	public static Hashtable<String, Object> getbookcomment() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::getbookcomment  Enter");
		return bookcomment;
	}

	
	public static Hashtable<String, Object> getCatalogBook() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::getCatalogBook  Enter");
		return catalogbook_Initial;
	}
	
	/**
	 * Snapshots the current-book scalars into catalogbook_Initial, overwriting the previous values
	 * under the same keys. Hashtable rejects null values, so subTitle and coverImage are turned
	 * into "" first; author and bookName are not, and must be non-null when this is called.
	 */
	public static void setCatalogBook() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::setCatalogBook  Enter");
		catalogbook_Initial.put("author", author);
		if (subTitle ==null){
			subTitle = "";
		}
		catalogbook_Initial.put("subTitle", subTitle);
		catalogbook_Initial.put("bookId", bookId);
		catalogbook_Initial.put("rating", rating);
		catalogbook_Initial.put("sale", sale);
		catalogbook_Initial.put("bookName", bookName);
		catalogbook_Initial.put("productId", productId);
		if (coverImage ==null){
			coverImage = "";
		}
		catalogbook_Initial.put("coverImage", coverImage);
		catalogbook_Initial.put("charge", charge);
	}
	
	public static void setClearSearchData(){
		booksInfo.clear();		
	}
	
	/**
	 * Stores the caller's reference, so the caller and getsCatalogBook share one table from then
	 * on.
	 */
	public static void setsCatalogBook(Hashtable<String, Object> catalogbook_info) {
		BugReportLogger.logError("Caldenor", "bookInfoBean::setsCatalogBook  Enter");
			catalogbook_final = catalogbook_info;
	}
	
	public static void setbookcomment(Hashtable<String, Object> bookcomm) {		
		BugReportLogger.logError("Caldenor", "bookInfoBean::setbookcommen  Entert");
		bookcomment_value = bookcomm;
	}
	
	public static void setbooks(Hashtable<String, Object> bookInfo) {
		BugReportLogger.logError("Caldenor", "bookInfoBean::setbooks  Enter");
		booksInfo = bookInfo;
		
	}
	
	public static void setClearCatalogbook_final(){//reset catalogbook_final
		BugReportLogger.logError("Caldenor", "bookInfoBean::setClearCatalogbook_final  Enter");
		catalogbook_final.clear();
	}
	
	/**
	 * user has no initial value and Hashtable rejects nulls, so user and commentcontent must be
	 * set before this is called.
	 */
	public static void setbookcomment(){
		BugReportLogger.logError("Caldenor", "bookInfoBean::setbookcomment  Enter");
		bookcomment.put("totalcomment", totalcomment);
		bookcomment.put("commentcontent", commentcontent);
		bookcomment.put("user", user);
		bookcomment.put("count",cnt);
			
	}
	
	/**
	 * Writes the current book into topbook under server-style keys, such as bookId as
	 * "documentId", sale as "price" and reservationDue as "expectedArrivalDate"; each call
	 * overwrites the same keys, so topbook describes one book at a time.
	 */
	public static void setbookInfo() {
		BugReportLogger.logWarning("brian", "bookInfoBean::setbookInfo  Enter");
		
		topbook.put("documentId", bookId);
		topbook.put("author", author);
		topbook.put("rating", rating);
		topbook.put("coverImageUrl", coverImage);
		topbook.put("title", bookName);
		topbook.put("productId", productId);
		topbook.put("price", sale);
		topbook.put("type", booktype);
		topbook.put("charge", charge);
		topbook.put("loadId", loadId);
		topbook.put("reservationDate", reservationDate);
		topbook.put("expectedArrivalDate", reservationDue);
		
		
	}
	
	/**
	 * Copies the current-book scalars into bookdetail under server-style keys, for example direct
	 * as "direction" and loanDue as "dueDate". Only TOC is normalised to "", so a null bookdetail
	 * or any other null value throws NullPointerException, which is caught: the puts made before
	 * it stay and the rest are skipped.
	 */
	public static void setbookDetail() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::setbookDetail  Enter");
		try {
			bookdetail.put("abstract", Abstract);
			bookdetail.put("publisher", press);
			bookdetail.put("onShelfDate", onShelfData);
			bookdetail.put("fileType", fileType);
			bookdetail.put("type",type);
			bookdetail.put("coverImageUrl", coverImage);
			bookdetail.put("title", bookName);
			if (TOC == null) {
				TOC = "";
			}
			bookdetail.put("toc", TOC);
			bookdetail.put("status", status);
			bookdetail.put("documentId", bookId);
			bookdetail.put("language", language);
			bookdetail.put("totalPage", totalPage);
			bookdetail.put("price", sale);
			bookdetail.put("productId", productId);
			bookdetail.put("charge", charge);
			bookdetail.put("rating", rating);
			bookdetail.put("direction", direct);
			bookdetail.put("author", author);
			bookdetail.put("isOnlineRead", isOnlineRead);
			bookdetail.put("isload", isload);
			bookdetail.put("isResevation", isResevation);
			bookdetail.put("isRenewals", isRenewals);
			bookdetail.put("subtitle", subtitle);
			bookdetail.put("loanId", loadId);
			bookdetail.put("loanDate", loanDate);
			bookdetail.put("dueDate", loanDue);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}
	
	public static void setbookDetail(Hashtable<String, Object> bookd) {
		
		BugReportLogger.logError("Caldenor", "bookInfoBean::setbookDetail  Enter");
		bookdetail = bookd;
		
		
	}

	/**
	 * Returns the sum without storing it, for example 20 with current_acount at 10 gives 30.
	 */
	public static int setfreetopcount(int top){
		return top + current_acount;
	}
	
	public static void setPreviewBookAdd(boolean b) {
		previewBookAdd = b;
	}

	public static boolean getPreviewBookAdd() {
		return previewBookAdd;
	}

	public static void setCategorySource(String categorySource) {
		BookInfoBean.categorySource = categorySource;
	}
	public static String getCategorySource() {
		return categorySource;
	}
	
	public static void setEpubLanguage(String epubLanguage) {
		BookInfoBean.epubLanguage = epubLanguage;
	}
	
	public static String getEpubLanguage() {
		return epubLanguage;
	}
	
	public static int getnickname() {
		BugReportLogger.logError("Caldenor", "bookInfoBean::getnickname  Enter");
		return response_nickname;
	}
	

	//==================================

	
		public static void setBook() {
			 
			    // Expects bookList to hold keys "booklist0" up to "booklist" plus size minus one.
			    // A missing key, a missing cover URL or fileVersion, or a categoryId that is not a
			    // Long throws, and the outer catch ends the loop with the maps and lists holding
			    // only the entries built before it.
			    try{
			    	int i = 0;
			    	Hashtable userbooklist = BookInfoBean.getsuserBookList();
				    setNewBookListtempMemory(userbooklist.size());
					
					BugReportLogger.logWarning("Brian", "userbooklist.size() = " + userbooklist.size());
					usermap.clear();
					// Fresh objects rather than clear(), so a reference a caller took before this
					// call keeps the previous data.
					mapBookData = new HashMap<String, HashMap<String, Object>>();
					mapBookDownload = new HashMap<String, HashMap<String, Object>>();
					arrBookDataSequence = new ArrayList<String>();
					arrBookSequence_V = new ArrayList<String>();
					arrBookSequence_Bookname = new ArrayList<String>();
					while(i < userbooklist.size()){
						usermap.put("booklist" + i, (Hashtable) userbooklist.get("booklist" + i));
						HashMap<String, Object> mapBaseBook = new HashMap<String, Object>();
						BugReportLogger.logWarning("Brian", "booklist i =" + i);
						mapBaseBook.put("bookid", usermap.get("booklist" + i).get("documentId"));
						mapBaseBook.put("pid", usermap.get("booklist" + i).get("productId"));
						mapBaseBook.put("coverimage", (String)usermap.get("booklist" + i).get("coverImageUrl"));
						mapBaseBook.put("catalogId", (Long)usermap.get("booklist" + i).get("categoryId"));
						mapBaseBook.put("bookname", (String)usermap.get("booklist" + i).get("title"));
						mapBaseBook.put("author", (String)usermap.get("booklist" + i).get("author"));
						if (usermap.get("booklist" + i).containsKey("pageNumber")) {
							mapBaseBook.put("page", usermap.get("booklist" + i).get("pageNumber").toString());
						}
						if (usermap.get("booklist" + i).containsKey("totalPage")) {
							mapBaseBook.put("totalPage", usermap.get("booklist" + i).get("totalPage").toString());
						}
						if (usermap.get("booklist" + i).containsKey("pageNumber")) {
							mapBaseBook.put("pageNumber", usermap.get("booklist" + i).get("pageNumber").toString());
						}
						if (usermap.get("booklist" + i).containsKey("position")) {
							mapBaseBook.put("position", usermap.get("booklist" + i).get("position").toString());
						}
						if (usermap.get("booklist" + i).containsKey("modified")) {
							mapBaseBook.put("modified", usermap.get("booklist" + i).get("modified").toString());
						}
						// String concatenation turns a missing value into the text "null" instead
						// of throwing.
						mapBaseBook.put("direction", "" + usermap.get("booklist" + i).get("direction"));
						mapBaseBook.put("fileversion", "" + usermap.get("booklist" + i).get("fileVersion"));
						mapBaseBook.put("JSON_CHILD_BOOK_COVERIMAGE", ""+usermap.get("booklist" + i).get("coverImageUrl"));
						mapBaseBook.put("JSON_CHILD_BOOK_BOOKNAME", ""+usermap.get("booklist" + i).get("title"));
						String imageName = "";
						
						// An empty cover URL makes the title the lookup key.
						if (mapBaseBook.get("coverimage").toString().equals("")) {
							mapBaseBook.put("coverimagename", mapBaseBook.get("bookname"));
						} else {
							try {
								String str = mapBaseBook.get("coverimage").toString();
								// Takes the text between the last "/" and the last ".", so
								// "covers/abc.jpg" gives "abc". When there is no "." after the
								// last "/", as in "covers/abc", the end index is below the start
								// and the catch falls back to the title.
								imageName = str.substring( str.lastIndexOf("/") + 1, str.lastIndexOf("."));
								mapBaseBook.put("coverimagename", imageName);
							} catch (StringIndexOutOfBoundsException e) {
								e.printStackTrace();
								mapBaseBook.put("coverimagename", mapBaseBook.get("bookname"));
							}
						}
						
						// These preferences are keyed by imageName, which holds the cover name
						// or, when the title fallback was used, the title.
						imageName = mapBaseBook.get("coverimagename").toString();
						SharedPreferences.Editor smImg = CommonBean.setphoto.edit();
						// Sets this key's setphoto entry to 0 each time the list is rebuilt.
						smImg.putInt(imageName,0);
						smImg.commit();
						
						
						SharedPreferences.Editor smvstate = CommonBean.version_booklist.edit();
						// Stores the hashCode of fileVersion: for an Integer that is the number
						// itself (3 stays 3), for a String it is the string hash.
						smvstate.putInt(imageName, usermap.get("booklist" + i).get("fileVersion").hashCode());
						smvstate.commit();
						
						// Reads saved reading progress for this key, or "" when nothing has been
						// saved.
						mapBaseBook.put("pageTotal", CommonBean.readprogress.getString(mapBaseBook.get("coverimagename").toString(), ""));
						
						String coverImageName = mapBaseBook.get("coverimagename").toString();
						
						BugReportLogger.logVerbose("", "coverimagename = "+coverImageName);
						// A duplicate key overwrites the earlier map entry, while the three lists
						// below still get one element per book, so they can be longer than
						// mapBookData.
						mapBookData.put(mapBaseBook.get("coverimagename").toString(), mapBaseBook);
						// The three lists are appended in the same order, so index i refers to the
						// same book in each.
						arrBookSequence_Bookname .add(mapBaseBook.get("bookname").toString());
						arrBookDataSequence.add(mapBaseBook.get("coverimagename").toString());
						arrBookSequence_V.add(mapBaseBook.get("fileversion").toString());
						i++; 
						
					}
					
			}catch(Exception e){
				e.printStackTrace();
			}
			 
		}

}
