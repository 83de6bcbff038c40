// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; told when a load ends. Called on the main thread.
package com.bifan.txtreaderlib.interfaces;

import com.bifan.txtreaderlib.bean.TxtMsg;

public interface ILoadListener {
    void onSuccess();

    void onFail(TxtMsg msg);

    void onMessage(String message);
}
