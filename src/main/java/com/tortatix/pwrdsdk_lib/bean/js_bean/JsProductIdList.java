package com.tortatix.pwrdsdk_lib.bean.js_bean;

import java.util.ArrayList;

/**
 * The data of an activity page's JS action "getProductList": the product ids to look up.
 */
public class JsProductIdList {
    /**
     * No setter: the ids are only read here, in the order they came.
     */
    private ArrayList<String> products;

    public ArrayList<String> getProducts() {
        return products;
    }
}
