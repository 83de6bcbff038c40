// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; the web book a
// rule is applied for: its URL is the base against which links are made absolute.
package com.bifan.txtreaderlib.utils.readUtil.webBook;

public class Book {
    private String mBookUrl;

    public String getBookUrl() {
        return mBookUrl;
    }

    public void setBookUrl(String bookUrl) {
        mBookUrl = bookUrl;
    }
}
