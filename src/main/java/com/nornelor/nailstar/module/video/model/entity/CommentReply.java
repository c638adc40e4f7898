/*
 * Plain mutable holder for one reply: where it is attached (a String topic id, or int article and
 * post ids), who wrote it and whom it mentions, its text and picture, reply-chain references, a
 * score and two int flags. It has no logic beyond getters, setters and a toString that prints
 * every field. Unset int fields read as 0 and unset String fields as null, so a caller cannot tell
 * an int id that was never set from a real 0.
 */
package com.nornelor.nailstar.module.video.model.entity;

public class CommentReply {

    /**
     * String-typed id, unlike articleId and postId, which are ints; each getter and setter pair
     * keeps its field's type unchanged.
     */
    private String topicId;

    private int articleId;

    private int postId;

    private String author;

    private String atUser;

    private String content;

    private String contentPic;

    /**
     * The reply-to references come in three pairs, one per prefix: the video pair holds Strings
     * like topicId, while the article and post pairs hold ints like articleId and postId.
     */
    private String videoCommentReplyTo;

    private int articleCommentReplyTo;

    private String videoCommentLastReplyTo;

    private int articleCommentLastReplyTo;

    private int postCommentReplyTo;

    private int postCommentLastReplyTo;

    /**
     * Kept as a String rather than a number, so any numeric use needs parsing by the caller.
     */
    private String score;

    /**
     * ready and type are plain ints whose setters do no range check; any value is stored exactly
     * as given.
     */
    private int ready;

    private int type;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAtUser() {
        return atUser;
    }

    public void setAtUser(String atUser) {
        this.atUser = atUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentPic() {
        return contentPic;
    }

    public void setContentPic(String contentPic) {
        this.contentPic = contentPic;
    }

    public String getVideoCommentReplyTo() {
        return videoCommentReplyTo;
    }

    public void setVideoCommentReplyTo(String videoCommentReplyTo) {
        this.videoCommentReplyTo = videoCommentReplyTo;
    }

    public String getVideoCommentLastReplyTo() {
        return videoCommentLastReplyTo;
    }

    public void setVideoCommentLastReplyTo(String videoCommentLastReplyTo) {
        this.videoCommentLastReplyTo = videoCommentLastReplyTo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getReady() {
        return ready;
    }

    public void setReady(int ready) {
        this.ready = ready;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getArticleCommentReplyTo() {
        return articleCommentReplyTo;
    }

    public void setArticleCommentReplyTo(int articleCommentReplyTo) {
        this.articleCommentReplyTo = articleCommentReplyTo;
    }

    public int getArticleCommentLastReplyTo() {
        return articleCommentLastReplyTo;
    }

    public void setArticleCommentLastReplyTo(int articleCommentLastReplyTo) {
        this.articleCommentLastReplyTo = articleCommentLastReplyTo;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getPostCommentReplyTo() {
        return postCommentReplyTo;
    }

    public void setPostCommentReplyTo(int postCommentReplyTo) {
        this.postCommentReplyTo = postCommentReplyTo;
    }

    public int getPostCommentLastReplyTo() {
        return postCommentLastReplyTo;
    }

    public void setPostCommentLastReplyTo(int postCommentLastReplyTo) {
        this.postCommentLastReplyTo = postCommentLastReplyTo;
    }

    /**
     * Prints all sixteen fields in declaration order. String fields are wrapped in single quotes
     * and print as 'null' when unset, while int fields print bare, so an unset article id shows as
     * articleId=0.
     */
    @Override
    public String toString() {
        return "CommentReply{"
                + "topicId='" + topicId + '\''
                + ", articleId=" + articleId
                + ", postId=" + postId
                + ", author='" + author + '\''
                + ", atUser='" + atUser + '\''
                + ", content='" + content + '\''
                + ", contentPic='" + contentPic + '\''
                + ", videoCommentReplyTo='" + videoCommentReplyTo + '\''
                + ", articleCommentReplyTo=" + articleCommentReplyTo
                + ", videoCommentLastReplyTo='" + videoCommentLastReplyTo + '\''
                + ", articleCommentLastReplyTo=" + articleCommentLastReplyTo
                + ", postCommentReplyTo=" + postCommentReplyTo
                + ", postCommentLastReplyTo=" + postCommentLastReplyTo
                + ", score='" + score + '\''
                + ", ready=" + ready
                + ", type=" + type
                + '}';
    }
}
