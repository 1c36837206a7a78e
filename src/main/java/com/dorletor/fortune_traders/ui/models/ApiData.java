/*
 * A serializable model pairing a display name with a drawable resource id, plus a static factory
 * that supplies the fixed set of entries.
 */
package com.dorletor.fortune_traders.ui.models;

import com.dorletor.fortune_traders.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiData implements Serializable {
    
    private String apiName;
    private int image;
    
    /**
     * Leaves the name null and the image id 0 until the setters are called.
     */
    public ApiData() {
    }
    
    public ApiData(String apiName, int image) {
        this.apiName = apiName;
        this.image = image;
    }
    
    public String getApiName() {
        return apiName;
    }
    
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }
    
    public int getImage() {
        return image;
    }
    
    public void setImage(int image) {
        this.image = image;
    }
    
    /**
     * Builds a new list on each call, so callers can modify the result freely; the order of the
     * three entries is fixed.
     */
    public static List<ApiData> getApiList() {
        List<ApiData> apiList = new ArrayList<>();
        apiList.add(new ApiData("Binance", R.drawable.ic_binance_logo));
        apiList.add(new ApiData("Bitmex", R.drawable.ic_bitmex_logo));
        apiList.add(new ApiData("Telegram", R.drawable.bg_telegram));
        return apiList;
    }
}
