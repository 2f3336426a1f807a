/*
 * Displays one comment or reply as a row and runs its delete and like actions. setComment fills
 * the inflated views from a CommentAnsModel and uses the viewer id and the CommentAPIModel cached
 * in CommentCache to choose the text and buttons. Delete asks for confirmation, calls CommentApi
 * on a background thread, and posts the status to deleteHandler. On success that handler removes
 * the comment from the cache and notifies the RemoveCommentCallback. A like flips the count
 * through ratingHandler before the request; on failure networkErrorHandler shows a toast and flips
 * it back. Both constructors set context before initView, which must run before setComment.
 */
package com.caldenor.bookInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenor.library.R;

import app.account.LoginManager;
import app.api.CommentApi;
import app.prefs.CommentCache;
import app.callback.RemoveCommentCallback;
import app.crop.AppDialogBuilder;
import app.util.BugReportLogger;
import app.util.ImageLoader;
import app.util.ProgressDialogHelper;

public class CommentView extends LinearLayout {
	public TextView nameView;
	public TextView contentView;
	public LinearLayout msgCountView;
	public LinearLayout deleteView;
	public LinearLayout likeView;
	public TextView recordTimeView;
	public ImageView imgIconMask;
	public boolean isAnswer = false;
	public CommentAnsModel comment;
	public ImageView bottomLine;
	public ImageView commentPic;
	public RelativeLayout layoutComment;
	public TextView msgCount;
	public TextView likeCount;
	public ImageView nextView;
	public ImageView pic; // 使用者頭像
	/**
	 * Its dialog is built in initView, shown just before the delete thread starts, and dismissed
	 * by deleteHandler.
	 */
	public ProgressDialogHelper loading = new ProgressDialogHelper();
	public RemoveCommentCallback removeCommentListener;

	public CommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CommentView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public final void initView() {
		loading.createDialog(context, context.getString(R.string.loading));
		View v = LayoutInflater.from(context).inflate(R.layout.comment_view, null);
		this.addView(v);
		v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		setPic((ImageView) findViewById(R.id.pic));
		setImgIconMask((ImageView) findViewById(R.id.imgIconMask));
		commentPic = (ImageView) findViewById(R.id.comment_pic);
		// Giving the picture a listener makes it clickable, so taps on it are taken here rather
		// than passed to the parent row.
		commentPic.setOnClickListener(noOpClickListener);
		nameView = (TextView) findViewById(R.id.name);
		contentView = (TextView) findViewById(R.id.content);
		msgCount = (TextView) findViewById(R.id.msg_count);
		likeCount = (TextView) findViewById(R.id.like_count);

		bottomLine = (ImageView) findViewById(R.id.bottonLine);
		msgCountView = (LinearLayout) findViewById(R.id.msgcount_view);
		likeView = (LinearLayout) findViewById(R.id.like_view);
		deleteView = (LinearLayout) findViewById(R.id.delete_view);
		layoutComment = (RelativeLayout) findViewById(R.id.layoutComment);
		nextView = (ImageView) findViewById(R.id.next);
		setTxtRrecordTime((TextView) findViewById(R.id.record_time));
	}

	public Context context;

	/**
	 * userId is the viewer id used for message visibility, while delete rights use the cached
	 * current user id. When isAnswer is false the comment must be a CommentModel, or the cast for
	 * the reply count fails.
	 */
	public void setComment(CommentAnsModel comment, boolean isAnswer, String userId) {
		this.isAnswer = isAnswer;
		this.comment = comment;

		this.nameView.setText(comment.getNickname());
		if (comment.isHide()) {
			this.nameView.setText("******");
		}

		// 處理訊息顯示議題
		if (!comment.getUserId().equals(userId)) {
			if (comment.isVisible()) {
				contentView.setText(comment.getMessage().replace("<br/>", "\n"));
			} else {
				if (comment.getPrivateType() == CommentType.PRIVATE) {
					// A private message hides the whole row, so the notice text is only seen if
					// the row is made visible again.
					this.setVisibility(View.GONE);
					contentView.setText("本訊息為私密留言");
				} else if (comment.getPrivateType() == CommentType.ONLY_READER) {
					contentView.setText("本訊息為讀者限定");
				}
			}
		} else {
			contentView.setText(comment.getMessage().replace("<br/>", "\n"));
		}
		// Built as a String because setText with an int would look it up as a resource id.
		likeCount.setText(new StringBuilder().append(comment.getGoodCount()).toString());

		boolean isOwner = false;
		CommentCache commentcache = CommentCache.getInstance();
		// With no cached response, isOwner stays false and the delete button is hidden.
		if ((CommentAPIModel) commentcache.commentModel != null) {
			BugReportLogger.logInfo("bookinfo", "CurrentUserId = " + ((CommentAPIModel) commentcache.commentModel).getCurrentUserId());
			BugReportLogger.logInfo("bookinfo", "UserId = " + comment.getUserId());
			isOwner = ((CommentAPIModel) commentcache.commentModel).getCurrentUserId().equals(comment.getUserId()) ? true : false;
		}
		if (isOwner) {
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(deleteClickListener);
		} else {
			deleteView.setVisibility(View.GONE);
		}

		likeView.setOnClickListener(ratingClickListener);
		// Only hidden comments get an avatar here; otherwise pic is left as it is.
		if (comment.isHide()) {
			// 如果是隱藏的話要帶入預設的頭貼
			this.getPic().setImageResource(R.drawable.comment_default_pic);
		}

		// Without a URL the attached image view keeps whatever it showed before.
		if (comment.getImageUrl() != null && comment.getImageUrl().length() > 0) {
			ImageLoader.loadUrlWithPlaceholder(context, comment.getImageUrl(), commentPic, R.drawable.translucent_background);
		}
		if (this.isAnswer) {
			msgCountView.setVisibility(View.GONE);
		} else {
			msgCountView.setVisibility(View.VISIBLE);
			msgCount.setText(new StringBuilder().append(((CommentModel) comment).getAnswers().size()).toString());
		}
		this.getTxtRrecordTime().setText(comment.getDateline());
	}

	public ImageView getImgIconMask() {
		return imgIconMask;
	}

	public ImageView getPic() {
		return pic;
	}

	public TextView getTxtRrecordTime() {
		return recordTimeView;
	}

	public void setBottonLineVisibility(int visibilyty) {
		bottomLine.setVisibility(visibilyty);
	}

	public void setImgIconMask(ImageView imgIconMask) {
		this.imgIconMask = imgIconMask;
	}

	public void setNextClickListener(OnClickListener onClickListener) {
		nextView.setOnClickListener(onClickListener);
	}

	public void setNextVisibility(int visibilyty) {
		nextView.setVisibility(visibilyty);
	}

	public void setOnMessageClickListener(OnClickListener onClickListener) {
		layoutComment.setOnClickListener(onClickListener);
		msgCountView.setOnClickListener(onClickListener);
	}

	public void setOnRemoveCommentListener(RemoveCommentCallback removeCommentListener) {
		this.removeCommentListener = removeCommentListener;

	}

	public void setPic(ImageView pic) {
		this.pic = pic;
	}

	public void setTxtRrecordTime(TextView txtRrecordTime) {
		this.recordTimeView = txtRrecordTime;
	}

	/**
	 * The dialog is kept in a field so the nested buttons can dismiss it; builder.show() assigns
	 * it before either button can be tapped.
	 */
	public OnClickListener deleteClickListener = new OnClickListener() {
		public AlertDialog dialog;

		@Override
		public void onClick(View v) {
			AppDialogBuilder builder = new AppDialogBuilder(context);
			builder.setMessage(context.getResources().getString(R.string.delete_comment));
			OnClickListener non = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			builder.setOtherButton(context.getResources().getString(R.string.Cancel), non);
			OnClickListener yes = new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					loading.showDialog();
					// The network call runs off the main thread, and its result comes back through
					// deleteHandler.
					new Thread(deleteRunnable).start();
				}
			};
			builder.setOkButton(context.getResources().getString(R.string.Delete), yes);
			dialog = builder.show();
		}
	};
	/**
	 * The status string becomes the message code; any exception, including a non-numeric status,
	 * sends 1, which counts as failure.
	 */
	public Runnable deleteRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String status = CommentApi.getCommentInstance().removeComment(comment.getId());
				deleteHandler.sendEmptyMessage(Integer.parseInt(status));
			} catch (Exception e) {
				e.printStackTrace();
				deleteHandler.sendEmptyMessage(1);
			}
		}
	};
	/**
	 * Built without a Looper argument, so it binds to the thread that created the view and may
	 * update views in handleMessage.
	 */
	public Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loading.dismissDialog();
			switch (msg.what) {
			case 0:
				CommentCache commentcache = CommentCache.getInstance();
				String id = comment.getId();
				boolean removed = false;
				// The loop breaks right after the removal, so changing the list during the
				// for-each never reaches another iteration step that would throw.
				for (CommentModel model : ((CommentAPIModel) commentcache.commentModel).getComments()) {
					if (model.getId().equals(id)) {
						((CommentAPIModel) commentcache.commentModel).getComments().remove(model);
						removed = true;
						break;
					}
				}
				// Only look among the answers when no top-level comment matched
				if (!removed) {
					// Reached only when no top-level comment matched; the labelled break leaves
					// both loops right after the removal for the same reason.
					search:
					for (CommentModel model : ((CommentAPIModel) commentcache.commentModel).getComments()) {
						for (CommentAnsModel model2 : model.getAnswers()) {
							if (model2.getId().equals(id)) {
								model.getAnswers().remove(model2);
								break search;
							}
						}
					}
				}
				if (removeCommentListener != null) {
					removeCommentListener.onRemoved();
				}
				break;
			// Any non-zero status leaves the comment in place and only shows the network toast.
			default:
				Toast.makeText(context, context.getString(R.string.neednetwork), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public OnClickListener noOpClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			return;
		}
	};

	public OnClickListener ratingClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			BugReportLogger.logWarning("", "putRatingListener");
			// Users who are not logged in get no response to a tap.
			if (LoginManager.getInstance().hasLoginInfo(context)) {
				new Thread(ratingRunnable).start();
			}
		}
	};

	public Runnable ratingRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The toggle is posted before the request so the count changes at once; for
				// example, 3 unliked becomes 4 liked.
				ratingHandler.sendEmptyMessage(0);
				String status = CommentApi.getCommentInstance().rateComment(comment.getId());
				// A non-zero status or an exception sends networkErrorHandler, whose extra toggle
				// undoes the first one, so 4 liked goes back to 3 unliked.
				if (Integer.parseInt(status) != 0) {
					networkErrorHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				networkErrorHandler.sendEmptyMessage(0);
				e.printStackTrace();
			}
		}
	};
	/**
	 * Each message flips isRating and moves goodCount by one in the matching direction, then
	 * redraws the count.
	 */
	public Handler ratingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (comment.isRating()) {
				comment.setRating(false);
				comment.setGoodCount(comment.getGoodCount() - 1);
			} else {
				comment.setRating(true);
				comment.setGoodCount(comment.getGoodCount() + 1);
			}
			likeCount.setText(new StringBuilder().append(comment.getGoodCount()).toString());
		}
	};
	public Handler networkErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(context, context.getString(R.string.neednetwork), Toast.LENGTH_SHORT).show();
			ratingHandler.sendEmptyMessage(0);
		}
	};

}
