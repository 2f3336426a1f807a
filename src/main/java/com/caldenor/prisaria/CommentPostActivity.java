/*
 * Lets a signed-in user write a comment, or a reply when hasParent is set, attach at most one
 * picture, and send it as a multipart POST. initViews binds the layout and listeners and runs
 * again on every configuration change. The write icon checks storage permissions and then opens a
 * picker dialog; gallery or camera results arrive in onActivityResult, which hands the file to a
 * compression task on its own thread. Sending runs uploadRunnable on a worker thread, which
 * reports byte progress through progressListener and ends by posting a code to resultHandler.
 * filePath and bmap are the shared state: filePath names the file to upload and bmap is the
 * preview that bitmapHandler shows.
 */
package com.caldenor.prisaria;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenor.beans.CommonBean;
import com.caldenor.bookInfo.CommentAPIModel;

import app.access.PermissionHelper;
import app.account.LoginManager;
import app.api.ApiBase;
import app.api.CommentApi;
import app.util.ProgressListener;
import app.api.ProgressMultipartEntity;
import app.prisaria.listeners.CommentImageCompressTask;
import app.bookcase4.AppUtils;
import app.bookcase6.FilePathResolver;
import app.dialog.EditTextUtils;
import app.logging.ErrorLogger;
import permission.PermissionRequester;
import app.prefs.CommentCache;
import app.config.AppPaths;
import app.util.BugReportLogger;
import app.util.HttpConnector;
import app.util.ImageLoader;
import app.util.ProgressDialogHelper;
import app.util.AppUtilsKt;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;

/**
 * Screen for writing a comment, or a reply when hasParent is set, with one optional picture. The
 * picture comes from the gallery (request 301) or the camera (request 302). The post goes out as a
 * multipart POST on a background thread.
 */
public class CommentPostActivity extends BaseCommentActivity {

	public LinearLayout	choose_layout;
	public ImageView comment_write, picture, pic, delete_pic;
	public TextView choose, camera;
	public Button post;
	public EditText post_content;
	public AlertDialog.Builder pictureDialog;
	public AlertDialog pictureMenuDialog;
	/**
	 * Path of the picture to upload; null means a text-only post. The camera buttons set it before
	 * capture and gallery results set it on return. Removing the picture or cancelling the camera
	 * clears it.
	 */
	public String filePath = null;
	
	/** Indeterminate "loading" dialog while a text-only post or a picture is processed. */
	public ProgressDialogHelper loadingDialog = new ProgressDialogHelper();
	public Context activityContext;
	/**
	 * Preview of the chosen picture, read by bitmapHandler. clearPicListener recycles it and sets
	 * it to null, so nothing may draw the old object after a clear.
	 */
	public Bitmap bmap;
	/**
	 * Upload worker. sendClickListener starts a new thread only when none exists or the previous
	 * one has stopped, so repeated taps while a post is in flight start nothing.
	 */
	public Thread mThread;
	
	/**
	 * Holds camera captures under the app folder. initViews creates it and onDestroy empties it.
	 */
	public String TEMP_PATH = AppPaths.appDir + "/Comment_Temp/";
	public long maxFileSize = 1024*1024; // 1MB

	public int bufferSize = 1024;
	
	//Handler Message
	private static final int UPLOAD_SUCCESS	= 0;
	private static final int UPLOAD_FAIL	= 1;
	private static final int PI_NOT_EXIST	= 2;
	

	/**
	 * Called from onCreate and again from onConfigurationChanged after the layout is set anew, so
	 * every view field and listener is rebound against the current views each time. One try block
	 * covers everything, so an exception midway leaves the later views and the picture dialog
	 * unset.
	 */
	public final void initViews() {
		try {
			findViewById(R.id.btnMenu).setVisibility(View.GONE);	
			findViewById(R.id.btnBookCase).setVisibility(View.GONE);
			findViewById(R.id.btnSearch).setVisibility(View.GONE);
			findViewById(com.example.pubushow.R.id.btnBack).setVisibility(View.VISIBLE);

			findViewById(R.id.viewSendComment).setVisibility(View.VISIBLE);
			TextView txtSendComment = (TextView)findViewById(R.id.txtSendComment);
			findViewById(R.id.ratingLayout).setVisibility(View.GONE);
			findViewById(R.id.viewSendComment).setOnClickListener(sendClickListener);
			
			TextView txtTitle = (TextView)findViewById(R.id.txtTitle);

        
        	/*initialize tempfile folder*/
	        new File(TEMP_PATH).mkdirs();
	        
        	
        	picture = (ImageView)findViewById(R.id.picture);
        	pic = (ImageView)findViewById(R.id.pic);
        	comment_write = (ImageView)findViewById(R.id.comment_write);
        	choose_layout = (LinearLayout)findViewById(R.id.choose_layout);
        	delete_pic = (ImageView)findViewById(R.id.delete_pic);
        	choose = (TextView)findViewById(R.id.choose);
        	camera = (TextView)findViewById(R.id.camera);
        	
        	post_content = (EditText)findViewById(R.id.post_content);
        	post_content.requestFocus();
        	// Both branches set the same hint; only the title text tells a reply from a new
        	// comment.
        	if (hasParent == true) {
        		txtTitle.setText(getResources().getString(R.string.comment_feedback_to_book));
				post_content.setHint(R.string.comment_save);
			} else {
				txtTitle.setText(getResources().getString(R.string.Comment));
				post_content.setHint(R.string.comment_save);
			}
        	
        	post_content.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				public void beforeTextChanged(CharSequence s, int start, int count,
				        int after) {}
				// Recolours the send label on every edit: one colour while the box is empty and
				// another once it has text. It does not enable or disable anything;
				// sendClickListener checks the length itself.
				public void afterTextChanged(Editable s) {
					BugReportLogger.logWarning("", "post_content.getText() = " + post_content.getText());
					if (EditTextUtils.getTextLength(post_content) == 0) {
						TextView txtSendComment = (TextView)findViewById(R.id.txtSendComment);
						txtSendComment.setTextColor(Color.parseColor("#FFC266"));
					} else {
						TextView txtSendComment = (TextView)findViewById(R.id.txtSendComment);
						txtSendComment.setTextColor(Color.parseColor("#FFFFFF"));
					}
				}
			});
        	post_content.setCursorVisible(true);
        	
        	TextView name = (TextView)findViewById(R.id.name);
        	post = (Button)findViewById(R.id.post);

        	// Reads the nickname from LoginManager's current account, so this screen expects
        	// account info to be present when it opens.
        	name.setText(LoginManager.getInstance().accountInfo.nickname);

	        BugReportLogger.logWarning("CommentPostActivity", "DefaultBean.pictureURL = " + LoginManager.getInstance().accountInfo.pictureUrl);
	        // The avatar is fetched only when a picture URL exists, with comment_default_pic as
	        // the placeholder; otherwise pic keeps whatever the layout gives it.
	        if (LoginManager.getInstance().accountInfo.pictureUrl != null) {
	        	ImageLoader.loadUrlWithPlaceholder(activityContext, LoginManager.getInstance().accountInfo.pictureUrl, pic, R.drawable.comment_default_pic);
	        }
			
			post.setOnClickListener(sendClickListener);
			comment_write.setOnClickListener(writeClickListener);
			choose.setOnClickListener(pickClickListener);
			camera.setOnClickListener(pickClickListener);
			picture.setOnClickListener(clearPicListener);
			delete_pic.setOnClickListener(clearPicListener);
			
			// Hides the inherited post button; sending goes through post and viewSendComment,
			// which share sendClickListener.
			postButton.setVisibility(View.GONE);
			
			// The menu dialog is rebuilt on each initViews call. Its two rows start the same
			// gallery and camera intents as pickClickListener, then dismiss the dialog.
			pictureDialog = new AlertDialog.Builder(this);
			LayoutInflater menuInflater = LayoutInflater.from(this);
			View pictureMenuView = menuInflater.inflate(R.layout.select_intent_dialog, null);
			TextView txtSelectPic = (TextView) pictureMenuView.findViewById(R.id.txtSelectPic);
			TextView txtTakePic = (TextView) pictureMenuView.findViewById(R.id.txtTakePic);
			
			txtSelectPic.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent m) {
					// Highlights the row while pressed and restores white on release or cancel.
					// Returning false leaves the event unconsumed, so the click listener still
					// fires.
					if (m.getAction() == MotionEvent.ACTION_UP || m.getAction() == MotionEvent.ACTION_CANCEL) {
						v.setBackgroundColor(getResources().getColor(R.color.white));
					} else {
						v.setBackgroundColor(getResources().getColor(R.color.background_menu_highlight));
					}
					return false;
				}
			});
			
			txtSelectPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
					startActivityForResult(intent, 301);
					pictureMenuDialog.dismiss();
				}
			});
			
			txtTakePic.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent m) {
					if (m.getAction() == MotionEvent.ACTION_UP || m.getAction() == MotionEvent.ACTION_CANCEL) {
						v.setBackgroundColor(getResources().getColor(R.color.white));
					} else {
						v.setBackgroundColor(getResources().getColor(R.color.background_menu_highlight));
					}
					return false;
				}
			});
			
			txtTakePic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// A timestamped name inside TEMP_PATH is stored in filePath before launch,
						// because the result for request 302 carries no path and onActivityResult
						// reads this field back.
						filePath = TEMP_PATH+System.currentTimeMillis()+".jpg";
						BugReportLogger.logInfo("bookinfo", "RESULT_CAMERA filePath = " + filePath);
						Uri uri = Uri.fromFile(new File(filePath));
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, 302);  
						pictureMenuDialog.dismiss();
					} catch (Exception e) {
						ErrorLogger.logMessage("catch Exception!!!");
                		ErrorLogger.logException(CommentPostActivity.this, e);
					}
				}
			});
			
			pictureDialog.setView(pictureMenuView);
			pictureMenuDialog = pictureDialog.create();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * activityContext is assigned first because initViews, the listeners and onActivityResult all
	 * pass it on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityContext = this;
		super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_post);
        loadingDialog.createDialog(this, getString(R.string.loading));
        // Masking screenLayout leaves only the size class. Small and normal screens fall below
        // SCREENLAYOUT_SIZE_LARGE and are locked to portrait; large and xlarge screens may rotate.
        int screenSize = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        initViews();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.comment_post);
	    initViews();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deletes each entry directly inside TEMP_PATH on a separate thread after the activity is
		// torn down. listFiles returns null when the folder is missing or cannot be read, which
		// ends the task.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(TEMP_PATH);
				File[] files = file.listFiles();
				if (files == null) return;
				for(File files_sub: files){
					files_sub.delete();
				}
			}
		});
		thread.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the write icon is hidden (the choose and camera row is showing), Back switches
		// back to the icon instead of leaving the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (comment_write.getVisibility() == View.GONE)) {			
			showWriteButton();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Restores the write icon and hides the choose and camera row; the picture results also call
	 * it.
	 */
	public final void showWriteButton() {
		comment_write.setVisibility(View.VISIBLE);
		choose_layout.setVisibility(View.GONE);
	}
	
	public View.OnClickListener writeClickListener = new View.OnClickListener() {
		

		@Override
		public void onClick(View view) {	
			// With read permission missing, the return value of PermissionHelper.requestPermission
			// picks the branch. When it is true, write and read storage are checked again: the
			// menu opens only if both are granted, and otherwise the whole storage set is
			// requested with code 1, which onRequestPermissionsResult handles. When it is false,
			// the user is sent to the app settings page if either is still denied.
			if (view.getId() == R.id.comment_write) {
				if (!PermissionHelper.hasReadStoragePermission(activityContext))
				{
					if (PermissionHelper.requestPermission(CommentPostActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1))
					{
						boolean isAllowWriteStorage, isAllowReadStorage;
				    	if(AppUtils.checkPermissionGranted(CommentPostActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
				    		isAllowWriteStorage = true;
				    	}else{
				    		isAllowWriteStorage = false;
				    	}
				    	if(AppUtils.checkPermissionGranted(CommentPostActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
				    		isAllowReadStorage = true;
				    	}else{
				    		isAllowReadStorage = false;
				    	}
				    	
				    	if (isAllowWriteStorage && isAllowReadStorage) {
				    		pictureMenuDialog.show();
				    	} else {
				    		PermissionRequester.requestPermissions(CommentPostActivity.this, PermissionHelper.storagePermissions, 1);
				    	}
					}
					else
					{
						//跳到應用設定
				    	boolean isAllowWriteStorage, isAllowReadStorage;
				    	if(AppUtils.checkPermissionGranted(CommentPostActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
				    		isAllowWriteStorage = true;
				    	}else{
				    		isAllowWriteStorage = false;
				    	}
				    	if(AppUtils.checkPermissionGranted(CommentPostActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
				    		isAllowReadStorage = true;
				    	}else{
				    		isAllowReadStorage = false;
				    	}
				    	if(!isAllowWriteStorage || !isAllowReadStorage)
				    	{
				    		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", CommentPostActivity.this.getPackageName(), null));
			                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                // Starts the settings screen only when some activity can resolve the
			                // intent, so an absent settings app does not throw.
			                if (intent.resolveActivity(CommentPostActivity.this.getPackageManager()) != null) {
			                	CommentPostActivity.this.startActivity(intent);
			                }
				    	}
					}
				} else {
					pictureMenuDialog.show();
				}
			}
		}
	};
	
	public View.OnClickListener sendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// An empty box sends nothing, even with a picture attached.
			if (post_content.getText().length() > 0) {
				if (mThread == null) {
					mThread = new Thread(uploadRunnable);
					mThread.start();
				} else {
					if (mThread.isAlive() == false) {
						mThread = new Thread(uploadRunnable);
						mThread.start();
					}
				}
			}
		}
	};
	
	/**
	 * Runs on mThread. It builds the addComment URL from ApiBase.host plus the token suffix and
	 * posts productId, an optional parentId, the UTF-8 message and the picture when its file still
	 * exists. The reply text picks the outcome: "0" takes the success path and any other reply or
	 * exception posts UPLOAD_FAIL.
	 */
	public Runnable uploadRunnable = new Runnable() {
		public void run() {
			// With a picture, progress is shown through progressHandler; a text-only post shows
			// the indeterminate loading dialog instead.
			if (filePath != null) {
				progressHandler.sendEmptyMessage(0);
			} else {
				loadingDialog.show();
			}
			String comment = post_content.getText().toString();
			String quoteCommentId = null;
			if (hasParent==true) {
				quoteCommentId = parentId;
			}
			
			CommentApi commentApi = CommentApi.getGenpinInstance();
			String productId = bookDetail.getProductId();
			String uploadPath = filePath;
			String baseUrl = "https://" + ApiBase.host + "/api/mobile/comment/1.0/addComment";
			String url = baseUrl + CommonBean.getToken_URL();
			// the token part of the URL stays out of the log
			BugReportLogger.logInfo("bookinfo", "url = " + baseUrl);
			BugReportLogger.logInfo("bookinfo", "fileUrl = " + uploadPath);
			// The request is kept on commentApi.request while in flight and set back to null after
			// both a reply and an exception.
			commentApi.request = new HttpPost(com.caldenor.network.NetworkClient.rewrite(url));
			File file = null;
			if (uploadPath != null) {
				file = new File(uploadPath);
			}
			String source;
			try {
				ProgressMultipartEntity entity = new ProgressMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				entity.progressListener = progressListener;
				entity.addPart("productId", new StringBody(productId));
				if (quoteCommentId != null) {
					entity.addPart("parentId", new StringBody(quoteCommentId));
				}
				entity.addPart("message", new StringBody(comment, Charset.forName("UTF-8")));
				// A filePath whose file no longer exists drops the file part instead of failing,
				// and the comment goes out as text only.
				if (file != null && file.exists()) {
					entity.addPart("file", new FileBody(file));
				}
				((HttpPost) commentApi.request).setEntity(entity);
				BasicResponseHandler handler = new BasicResponseHandler();
				HttpConnector connector = new HttpConnector(-1);
				// BasicResponseHandler gives the body as a string, which is converted to a String
				// here and compared against "0" below.
				source = new String(connector.client.execute((HttpPost) commentApi.request, handler).getBytes(), "UTF-8");
				BugReportLogger.logInfo("bookinfo", "source = " + source);
				commentApi.request = null;
				// the uploaded copy in the app's own folder is no longer needed
				if (source.equals("0") && file != null && uploadPath.indexOf(AppPaths.appDir) != -1) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
				commentApi.request = null;
				BugReportLogger.logException("bookinfo", e);
				// Any exception, from building the parts or from the network, is treated like a
				// non-"0" reply and leads to UPLOAD_FAIL.
				source = "1";
			}
			
			// On "0" the book's comments are fetched again into CommentCache before the result is
			// set, so the caller can show the new comment. If that fetch throws, UPLOAD_FAIL is
			// posted even though the server replied "0".
			if(source.equals("0")) {
				try {
					CommentCache.getInstance().commentModel = (CommentAPIModel) CommentApi.getGenpinInstance().getComments(bookDetail.getProductId()).getResultBean();
					
					// Sends 100 as the final progress value, which onProgress itself never sends
					// because it caps at 99.
					Message m = new Message();
					m.what = 2;
					m.arg1 = 100;
					Intent intent = new Intent();
				    intent.putExtra("postSuccess", true);
					// The caller receives RESULT_FIRST_USER with postSuccess set to true.
					CommentPostActivity.this.setResult(RESULT_FIRST_USER, intent);
					finish();
					progressHandler.sendMessage(m);
					resultHandler.sendEmptyMessage(UPLOAD_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					resultHandler.sendEmptyMessage(UPLOAD_FAIL);
				}
			} else {
				resultHandler.sendEmptyMessage(UPLOAD_FAIL);
			}
		}
	};
	
	/**
	 * Reports only when a picture is attached. Example: 512000 of 1048576 bytes gives 0.488 × 100
	 * = 48.8, cast to 48. A value equal to the last one sent is dropped, and 100 or more is cut to
	 * 99, so only the success path reports 100.
	 */
	public ProgressListener progressListener = new ProgressListener() {
		public int lastPercent = 0;

		@Override
		public void onProgress(long transferred, long total) {
			if (filePath == null) {
				return;
			}
			
			int progressPercent = (int)((float)transferred/total * 100);
			if (progressPercent == lastPercent) {
				return;
			}
			if (progressPercent >= 100) {
				progressPercent = 99;
			}
			lastPercent = progressPercent;

			Message m = new Message();
			m.what = 2;
			m.arg1 = progressPercent;
			progressHandler.sendMessage(m);
		}
	};
	
	
	/**
	 * For every code it first sends message 1 to progressHandler and dismisses the loading dialog,
	 * then goes back on success or toasts for a failed upload or an unusable picture.
	 */
	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				progressHandler.sendEmptyMessage(1);
				loadingDialog.dismiss();
				switch (msg.what) {
					case UPLOAD_SUCCESS:
						onBackPressed();
						break;
					case UPLOAD_FAIL:
						Toast.makeText(context, context.getString(R.string.upload_canceled), Toast.LENGTH_SHORT).show();
						break;
					case PI_NOT_EXIST:
						Toast.makeText(context, context.getString(R.string.comment_cantChoose), Toast.LENGTH_SHORT).show();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	

	/**
	 * Dismisses the loading dialog and shows bmap in picture. After the next layout it places
	 * delete_pic over the image's top edge near its right side. A null bmap is reported as
	 * PI_NOT_EXIST.
	 */
	public Handler bitmapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
			if (bmap != null) {
				ViewTreeObserver vto = picture.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Removed at once so the placement runs a single time for each picture
						// shown.
						picture.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if (bmap != null) {
							// The x offset follows the drawn image's right edge, minus 10dp. A
							// landscape bitmap spans the view width. For a portrait one in a
							// 300×200 px view with a 600×800 bitmap: newWidth = 200×600/800 = 150,
							// and the image is centred, so the edge sits at 150 + (300−150)/2 =
							// 225, less 10dp (20 px at density 2) = 205.
							int reduceLength = 0;
							
							if (bmap.getWidth() > bmap.getHeight()) {
								reduceLength = picture.getWidth() - (int)AppUtilsKt.dpToPx(getResources(), 10);
							} else {
								int newWidth = (picture.getHeight() * bmap.getWidth()) / bmap.getHeight();
								reduceLength = newWidth + (picture.getWidth() - newWidth)/2 - (int)AppUtilsKt.dpToPx(getResources(), 10);
							}
							
							delete_pic.setVisibility(View.VISIBLE);
							//走到這裡時,頁面尚未完成繪製 所以要先得到圖片高度(使用比例去算) 去算出x軸起始值放到刪除icon上
							RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams((int)AppUtilsKt.dpToPx(getResources(), 20), (int)AppUtilsKt.dpToPx(getResources(), 20));
							layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							layoutparams.leftMargin = reduceLength;
							
							delete_pic.setLayoutParams(layoutparams);
						}
					}
				});
				
				picture.setImageBitmap(bmap);
			} else {
				resultHandler.sendEmptyMessage(PI_NOT_EXIST);
			}
	    }
	};
	
	public View.OnClickListener clearPicListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Does nothing without a preview. Otherwise it shows the translucent placeholder,
			// hides delete_pic, recycles the bitmap and clears filePath, so the next send is
			// text-only.
			if (bmap != null) {
				picture.setImageResource(R.drawable.translucent_background);
				delete_pic.setVisibility(View.GONE);
				bmap.recycle();
				bmap = null;
				filePath = null;
			}
		}
	};
	
	public View.OnClickListener pickClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same intents as the dialog rows, with request 301 for the gallery and 302 for the
			// camera; no dialog needs dismissing here.
			if (v.getId() == R.id.choose) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
				startActivityForResult(intent, 301);
				
			} else if (v.getId() == R.id.camera) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				filePath = TEMP_PATH+System.currentTimeMillis()+".jpg";
				BugReportLogger.logInfo("bookinfo", "RESULT_CAMERA filePath = " + filePath);
				Uri uri = Uri.fromFile(new File(filePath));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 302);  
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery result with no Intent is ignored. resolvePath turns the returned Uri into a
		// file path, and a null path or a missing file posts PI_NOT_EXIST instead of starting
		// compression.
		if (requestCode == 301 && data != null) {
			
			Uri uri = data.getData();
			filePath = FilePathResolver.resolvePath(activityContext, uri);
			File file = filePath == null ? null : new File(filePath);
			showWriteButton();
			if (file != null && file.exists()) {
				// Compression runs off the main thread and receives the activity and the file.
				Thread thread = new Thread(new CommentImageCompressTask(this, file));
				thread.start();
			} else {
				resultHandler.sendEmptyMessage(PI_NOT_EXIST);
			}
		} else if (requestCode == 302) {
			// The camera result reuses the path stored before launch. A cancelled capture clears
			// filePath, so the post stays text-only; a RESULT_OK whose file does not exist shows
			// nothing.
			if (resultCode == RESULT_OK) {
				File file = new File(filePath);
				showWriteButton();
				if (file.exists()) {
					Thread thread = new Thread(new CommentImageCompressTask(this, file));
					thread.start();
				}
			} else {
				filePath = null;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Handles only request code 1 and looks only at the first grant result before opening the
		// menu. The null check covers an initViews run that stopped before the dialog was built.
		if( requestCode == 1 && grantResults != null && grantResults.length > 0 ){
			if( grantResults[0] == PackageManager.PERMISSION_GRANTED ){
				if(pictureMenuDialog != null)
				{
					pictureMenuDialog.show();
				}
			}
		}
	}
}
