package com.lanlatro.easycharge.charge.entity;

import app.model.ResBase;

import java.util.List;

/**
 * One page of a station's comments; totalCount (ResBase) is the number of all its comments.
 */
public class CommentListEntity extends ResBase {

    private List<Comment> data;

    public List<Comment> getData() {
        return data;
    }

    public static class Comment {
        private String nickname;
        private String comment;
        private String createtime;
        private String mebphoto;
        /** "1": written by the operator, shown with the bundled avatar */
        public String isofficial;

        public String getNickname() {
            return nickname;
        }

        public String getComment() {
            return comment;
        }

        public String getCreatetime() {
            return createtime;
        }

        /** query part of the avatar's image URL, e.g. "fileName=xyz.png" */
        public String getMebphoto() {
            return mebphoto;
        }
    }
}
