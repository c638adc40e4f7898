/*
 * One comment on a video, parsed from JSON, with its author, text, an optional picture string, a
 * score, like data and the replies made under it. Each reply is a nested Replys object, and a
 * reply may carry an At object that holds a user id and a nickname. Every level ignores unknown
 * keys, so extra fields at any depth of the response do not break the parse.
 */
package com.nornelor.nailstar.module.video.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VideoComment {
    private String id;
    private String userid;
    private String author;
    private String authorPhoto;
    private String content;
    private String contentPic;
    /**
     * The raw string from the JSON is kept as it is, and no date parsing happens here.
     */
    private String createDate;
    private int score;
    private int likeCount;
    /**
     * The getter and setter keep the underscore, so Jackson maps this int to the JSON property
     * is_liked.
     */
    private int is_liked;
    /**
     * This stays null when the JSON has no replys key, so callers that loop over it need a null
     * check first.
     */
    private List<Replys> replys;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorPhoto() {
        return authorPhoto;
    }

    public void setAuthorPhoto(String authorPhoto) {
        this.authorPhoto = authorPhoto;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public List<Replys> getReplys() {
        return replys;
    }

    public void setReplys(List<Replys> replys) {
        this.replys = replys;
    }

    /**
     * Replys is a static nested class, so Jackson can build it without an enclosing VideoComment
     * instance.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class Replys {
        private String id;
        private String userid;
        private String author;
        private String content;
        /**
         * This stays null when a reply has no at object in the JSON.
         */
        private At at;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public At getAt() {
            return at;
        }

        public void setAt(At at) {
            this.at = at;
        }

        @JsonIgnoreProperties(ignoreUnknown=true)
        public static class At {
            private String userId;
            private String nickname;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }
    }
}
