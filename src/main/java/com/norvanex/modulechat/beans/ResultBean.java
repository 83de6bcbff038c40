/*
 * Reads a response made of choices, each with a delta that carries a piece of content text. The
 * only readable path is getChoices, then getDelta, then getContent.
 */
package com.norvanex.modulechat.beans;

import java.util.List;

public class ResultBean {

    private String id, object, model;
    private Object systemFingerprint;
    /**
     * Not initialized here, so getChoices returns null until something sets it.
     */
    private List<ChoicesDTO> choices;

    public List<ChoicesDTO> getChoices() {
        return choices;
    }

    private Integer created;

    public static class ChoicesDTO {

        private Integer index;
        private DeltaDTO delta;
        private Object finishReason;

        public DeltaDTO getDelta() {
            return delta;
        }

        public static class DeltaDTO {

            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
