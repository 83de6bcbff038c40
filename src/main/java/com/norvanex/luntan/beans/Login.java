/*
 * Holds a login response: a numeric code, a message, a time string and a data payload describing
 * the signed-in user; only the code and the payload have getters. The payload carries profile
 * fields, a token and a message count, plus two nested lists, topics and ad, whose entries are
 * TopicDTO and AdDTO.
 */
package com.norvanex.luntan.beans;

import java.util.List;

public class Login  {

    private Integer code;
    private String msg;
    private String time;
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        private Integer id;
        private String openid;
        private String nickName;
        private Integer gender;
        private String avatarUrl;
        private Integer scId;
        private String scName;
        private Integer rq;
        private Integer overdue;
        /**
         * messagecount is a primitive int, so it reads 0 when never set, while the boxed Integer
         * fields read null.
         */
        private int messagecount;
        private String admType;
        private String leName;
        private Integer admUname;
        private String message;
        private String token;


        private List<TopicDTO> topics;
        private List<AdDTO> ad;

        public String getToken() {
            return token;
        }

        public int getMessagecount() {
            return messagecount;
        }

        public String getMessage() {
            return message;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }


        public Integer getScId() {
            return scId;
        }

        public String getScName() {
            return scName;
        }

        public List<AdDTO> getAd() {
            return ad;
        }

        /**
         * Returns the topics field despite the singular method name; it is null when no topics
         * were set.
         */
        public List<TopicDTO> getTopic() {
            return topics;
        }

        public static class TopicDTO {

            private Integer id;
            private String name;
            private String hot;

            /**
             * select is local selection state that starts false and changes only through
             * setSelect. The id and name setters also let callers build a topic by hand.
             */
            boolean select = false;

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Only image and path are readable; the other ad fields are stored without getters.
         */
        public static class AdDTO {

            private String image;
            private String path;
            private String binduser;
            private Integer id;
            private String name;
            private Integer deletetime;

            public String getPath() {
                return path;
            }

            public String getImage() {
                return image;
            }

        }
    }
}
