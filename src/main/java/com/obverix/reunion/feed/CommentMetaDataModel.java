/*
 * Pairs a comment's content with the user who wrote it. The no-argument constructor leaves both
 * parts null, and the two-argument constructor sets both at once. CommentDialog uses that
 * constructor to build the entry it adds after a successful post.
 */
package com.obverix.reunion.feed;

import com.obverix.reunion.messages.UserDetail;

import java.io.Serializable;

public class CommentMetaDataModel implements Serializable {
    private CommentDataModel comment_detail;
    private UserDetail user_detail;

    public CommentMetaDataModel() {
    }

    public CommentMetaDataModel(CommentDataModel commentDataModel, UserDetail userDetail) {
        comment_detail = commentDataModel;
        user_detail = userDetail;
    }

    public CommentDataModel getComment_detail() {
        return comment_detail;
    }

    public void setComment_detail(CommentDataModel comment_detail) {
        this.comment_detail = comment_detail;
    }

    public UserDetail getUser_detail() {
        return user_detail;
    }

    public void setUser_detail(UserDetail user_detail) {
        this.user_detail = user_detail;
    }
}
