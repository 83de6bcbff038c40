/*
 * Holds a post-list response and the nested records that PostAdapter renders. Post wraps a DataDTO
 * whose posts list supplies the rows. Each PostsDTO carries the post text in name, its author as a
 * UserDTO, an optional TopicDTO, an optional first comment as a FiestCommentDTO, image URLs in
 * myimages, and like and comment counts. Apart from setTimeString, none of these classes has a
 * setter.
 */
package com.norvanex.luntan.beans;

import java.util.List;

public class Post {

    private Integer code;
    private String msg;
    private String time;
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<PostsDTO> posts;

        public List<PostsDTO> getPosts() {
            return posts;
        }

        public static class PostsDTO {

            private Integer id;
            private Integer userId;
            private Integer hot;
            private Integer topicId;

            /**
             * createtime is a boxed number and timeString is separate text; PostAdapter shows
             * timeString unchanged and never reads createtime.
             */
            private Integer createtime;

            private String name;
            private UserDTO user;
            private TopicDTO topic;


            private List<?> zans;
            private List<?> comments;


            private FiestCommentDTO fiestComment;


            /**
             * Each entry is passed to GlideLoadUtils and to the photo viewer, and PostAdapter
             * shows at most the first three.
             */
            private List<String> myimages;

            private List<?> mymusicfiles;
            private List<?> myvideofiles;
            private Object shorturl;
            /**
             * commentslength is an int and defaults to 0. pLikeNum below is an Integer that stays
             * null when unset, which is why PostAdapter catches the failure when it unboxes it.
             */
            private int commentslength;


            private Integer pLikeNum;
            private String pReviewStatus;

            private Integer dunnum;
            private Boolean iisdun;
            private Boolean iclick;
            private Boolean iscard;

            private String timeString;
            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<String> getMyimages() {
                return myimages;
            }

            public Integer getpLikeNum() {
                return pLikeNum;
            }

            public int getCommentslength() {
                return commentslength;
            }

            public Integer getCreatetime() {
                return createtime;
            }

            public UserDTO getUser() {
                return user;
            }

            public TopicDTO getTopic() {
                return topic;
            }

            public FiestCommentDTO getFiestComment() {
                return fiestComment;
            }

            public String getTimeString() {
                return timeString;
            }

            /**
             * This is the only setter on PostsDTO, and whatever is stored here is shown as the
             * row's time exactly as given.
             */
            public void setTimeString(String timeString) {
                this.timeString = timeString;
            }

            public static class UserDTO {

                private Integer id;
                private String nickname;
                private String avatar;
                private String block;
                private Integer gender;
                private Integer price;
                private Integer eatupdatetime;
                private String eattip;

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }

                /**
                 * Boxed, so an absent gender stays null. PostAdapter compares it with 0 using
                 * equals, so a null picks the boy icon instead of throwing.
                 */
                public Integer getGender() {
                    return gender;
                }
            }

            public static class TopicDTO {

                private Integer id;
                private String name;

                public String getName() {
                    return name;
                }
            }

            /**
             * First comment of a post. PostAdapter renders it as "username: name" and hides the
             * comment line when this object is null.
             */
            public static class FiestCommentDTO {

                private Integer id;
                private Integer postId;
                private Integer touserId;
                private Integer userId;
                private String readc;
                private Integer commentsId;
                private Integer zan;
                private Integer createtime;
                private String name;
                private String userimage;
                private String username;
                private Integer userGender;
                /**
                 * Unlike the post's myimages list, this is a single String.
                 */
                private String myimages;
                private String coStatus;

                public String getName() {
                    return name;
                }

                public String getUsername() {
                    return username;
                }
            }
        }
    }
}
