/*
 * Builds a request body holding a list of messages. Field initializers set the defaults: action
 * and sign here, and an id, role and content type for each message. Each message's parts start as
 * an empty list.
 */
package com.norvanex.modulechat.beans;

import java.util.ArrayList;
import java.util.List;

public class QueBean {


        private String action="next";
        /**
         * model and parentMessageId have no setters, so they stay null.
         */
        private String model;
        private String sign="YOUR_SIGN";
        private String parentMessageId;
        private List<MessagesDTO> messages = new ArrayList<MessagesDTO>();

        /**
         * Returns the stored list itself, so callers add messages to it directly.
         */
        public List<MessagesDTO> getMessages() {
            return messages;
        }

        public static class MessagesDTO {
            /**
             * id : 043eb87f-824a-4b64-b034-3c937ac88b03
             * role : user
             */
            private String id="043eb87f-824a-4b64-b034-3c937ac88b03";
            private String role="user";
            private ContentDTO content = new ContentDTO();

            public ContentDTO getContent() {
                return content;
            }

            public static class ContentDTO {
                /**
                 * contentType : text
                 */
                private String contentType="text";
                private List<String> parts = new ArrayList<String>();

                /**
                 * Replaces the default empty list instead of adding to it.
                 */
                public void setParts(List<String> parts) {
                    this.parts = parts;
                }
            }
        }
    }
