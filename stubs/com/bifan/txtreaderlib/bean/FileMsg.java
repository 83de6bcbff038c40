// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; the file the text came from.
package com.bifan.txtreaderlib.bean;

public class FileMsg {
    public String FileName;
}
