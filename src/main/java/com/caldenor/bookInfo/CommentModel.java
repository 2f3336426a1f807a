/*
 * Top-level comment: CommentAnsModel's fields plus a reply list, whose size CommentView shows as
 * the message count.
 */
package com.caldenor.bookInfo;

import java.util.ArrayList;

public class CommentModel extends CommentAnsModel {

	private static final long serialVersionUID = -8525476445384553219L;
	private ArrayList<CommentAnsModel> answers = new ArrayList<CommentAnsModel>();

	public CommentModel() {
		super();
	}

	public ArrayList<CommentAnsModel> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<CommentAnsModel> answers) {
		this.answers = answers;
	}
}
