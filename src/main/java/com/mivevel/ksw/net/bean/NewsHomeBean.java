/*
 * A serializable holder for a titled list of news items, each with a title and a URL. The fields
 * have getters only, so nothing in this class sets them.
 */
package com.mivevel.ksw.net.bean;

import java.io.Serializable;
import java.util.List;

public class NewsHomeBean implements Serializable {
    private String title;
    private List<NewsBean> news;

    public String getTitle() {
        return title;
    }

    public List<NewsBean> getNews() {
        return news;
    }

    public static class NewsBean implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
