/*
 * Stand-in for the pictureviewer library's PictureConfig, written for this app: the pictures to
 * show, the one to start at and whether to offer a download.
 */
package com.SuperKotlin.pictureviewer;

import java.util.ArrayList;

public class PictureConfig {
    final ArrayList<String> list;
    final int position;
    final boolean needDownload;

    PictureConfig(Builder b) {
        list = b.list;
        position = b.position;
        needDownload = b.needDownload;
    }

    public static class Builder {
        private ArrayList<String> list = new ArrayList<>();
        private int position;
        private boolean needDownload;

        public Builder setListData(ArrayList<String> list) {
            this.list = list;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            this.needDownload = needDownload;
            return this;
        }

        public PictureConfig build() {
            return new PictureConfig(this);
        }
    }
}
