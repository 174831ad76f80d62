// Search conditions passed between a list screen and its search screen.
package com.talrovan.warehouse.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * searchStatus: 1 = apply the conditions, 0 = reset. searchMap may be null.
 */
public class SearchData implements Serializable {

    private Map<String, String> searchMap;
    private int searchStatus;
    private String statusStr;

    public Map<String, String> getSearchMap() {
        return searchMap;
    }

    public void setSearchMap(Map<String, String> searchMap) {
        this.searchMap = searchMap;
    }

    public int getSearchStatus() {
        return searchStatus;
    }

    public void setSearchStatus(int searchStatus) {
        this.searchStatus = searchStatus;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }
}
