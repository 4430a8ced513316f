/*
 * Holds four text attributes of one tab (id, sequence id, type id and title) behind plain getters
 * and setters. Nothing is set at construction, so each field reads null until its setter runs.
 */
package com.sydetix.beats.model;

public class TabsMetaData {

    private String tabId;
    /**
     * Kept as a String, so comparing sequence ids directly orders them as text: "10" sorts before
     * "9".
     */
    private String tabSequenceId;
    private String tabTypeId;
    private String tabTitle;

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabSequenceId() {
        return tabSequenceId;
    }

    public void setTabSequenceId(String tabSequenceId) {
        this.tabSequenceId = tabSequenceId;
    }

    public String getTabTypeId() {
        return tabTypeId;
    }

    public void setTabTypeId(String tabTypeId) {
        this.tabTypeId = tabTypeId;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }
}
