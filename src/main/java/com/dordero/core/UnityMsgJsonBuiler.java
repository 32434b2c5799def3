/*
 * Builds the JSON text sent as a status message, carrying a video id, error code and message,
 * progress, share link and seconds. Each build() call starts a fresh message, the chained setters
 * fill in fields, and create() serializes it with Gson.
 */
package com.dordero.core;

import com.google.gson.Gson;

public class UnityMsgJsonBuiler {
    private UnityMsgJson msgJson;

    public UnityMsgJson build() {
        return new UnityMsgJson();
    }

    public class UnityMsgJson {
        private String videoId;
        private int errCode;
        private float progress;
        private String errMsg;
        private String shareUrl;
        private int seconds;

        private UnityMsgJson() {

        }

        public UnityMsgJson setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public UnityMsgJson setErrCode(int errCode) {
            this.errCode = errCode;
            return this;
        }

        public UnityMsgJson setProgress(float progress) {
            this.progress = progress;
            return this;
        }

        public UnityMsgJson setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public UnityMsgJson setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public UnityMsgJson setSeconds(int seconds) {
            this.seconds = seconds;
            return this;
        }

        /**
         * By Gson's default, string fields left null are omitted from the JSON, while unset
         * numbers appear as 0.
         */
        public String create() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
}
