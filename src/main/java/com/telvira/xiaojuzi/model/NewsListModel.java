/*
 * Holds a news row as thirteen strings passed in key order through one constructor. There are no
 * setters, so a row never changes after it is built, and only five of the fields have getters.
 */
package com.telvira.xiaojuzi.model;

/**
 * One news row of the top, category and search lists, built by hand from the 13 keys of
 * the reply's "events" object.
 */
public class NewsListModel {

    private String id;

    private String newstitle;

    private String postdate;

    private String message;

    private String attachement;

    private String entrydate;

    private String newstype;

    private String news_scheduledate;

    private String news_scheduletype;

    private String flg;

    private String newsid;

    private String category_name;

    private String image;

    /**
     * All arguments are positional strings, so swapping two of them still compiles; the order must
     * match the field list, e.g. newsid is the eleventh argument and image the last.
     */
    public NewsListModel(String id, String newstitle, String postdate, String message, String attachement, String entrydate, String newstype, String news_scheduledate, String news_scheduletype, String flg, String newsid, String category_name, String image) {
        this.id = id;
        this.newstitle = newstitle;
        this.postdate = postdate;
        this.message = message;
        this.attachement = attachement;
        this.entrydate = entrydate;
        this.newstype = newstype;
        this.news_scheduledate = news_scheduledate;
        this.news_scheduletype = news_scheduletype;
        this.flg = flg;
        this.newsid = newsid;
        this.category_name = category_name;
        this.image = image;
    }

    public String getNewstitle() {
        return newstitle;
    }

    /**
     * The schedule date is returned as stored, without formatting.
     */
    public String getNews_scheduledate() {
        return news_scheduledate;
    }

    public String getNewsid() {
        return newsid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getImage() {
        return image;
    }
}
