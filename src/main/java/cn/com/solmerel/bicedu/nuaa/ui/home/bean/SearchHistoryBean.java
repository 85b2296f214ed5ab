/*
 * One search history entry stored by xUtils in the table SearchHistoryTable, with the text held in
 * the history column and null turned into an empty string.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SearchHistoryTable")
public class SearchHistoryBean implements Serializable {

    @Column(name = "history")
    public String history;

    @Column(name = "_id", isId = true, autoGen = true)
    public int id;

    public SearchHistoryBean() {

    }

    public SearchHistoryBean(String history) {
        setHistory(history);
    }

    public String getHistory() {
        return history == null ? "" : history;
    }

    public void setHistory(String history) {
        this.history = history == null ? "" : history;
    }
}
