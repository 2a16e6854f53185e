/*
 * Holds one int title, set in the constructor and read with getTitle.
 */
package com.pribenia.skins.horror;

public class MyItem {

    int title;

    public MyItem(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }
}
