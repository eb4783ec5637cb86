/*
 * Models a JSON response made of a head with a status code and message, and a data array of games;
 * Gson fills both through the SerializedName keys.
 */
package com.fenvaro.promotiongame.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RandomGameResult {
    public static class Head {
        @SerializedName("code")
        private int mCode;
        @SerializedName("msg")
        private String mMsg;

        public Head(int code, String msg) {
            mCode = code;
            mMsg = msg;
        }

        public int getCode() {
            return mCode;
        }

        public String getMsg() {
            return mMsg;
        }

        public void setCode(int mCode) {
            this.mCode = mCode;
        }

        public void setMsg(String mMsg) {
            this.mMsg = mMsg;
        }
    }

    @SerializedName("head")
    private Head mHead;

    /**
     * The JSON key "data" maps to this list. If the key is absent, Gson leaves it null, so callers
     * should check before iterating.
     */
    @SerializedName("data")
    private List<Game> mGameList;

    public List<Game> getGameList() {
        return mGameList;
    }

    public Head getHead() {
        return mHead;
    }

    public void setGameList(List<Game> mGameList) {
        this.mGameList = mGameList;
    }

    public void setHead(Head mHead) {
        this.mHead = mHead;
    }
}
