/*
 * Keeps the classify, game and banner parts of the home data as raw Gson JsonElement values rather
 * than typed lists. Each part may be a JSON object, an array or null, and must be parsed into a
 * concrete type before use.
 */
package com.jalravik.box.dao;

import com.google.gson.JsonElement;

public class HomeDataDao {
    private JsonElement classify;//分类
    private JsonElement game;//首页列表
    private JsonElement banner;

    public JsonElement getBanner() {
        return banner;
    }

    public void setBanner(JsonElement banner) {
        this.banner = banner;
    }

    public JsonElement getClassify() {
        return classify;
    }

    public void setClassify(JsonElement classify) {
        this.classify = classify;
    }

    public JsonElement getGame() {
        return game;
    }

    public void setGame(JsonElement game) {
        this.game = game;
    }
}
