package com.norvanex.modulecomom.elonen;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.impls.FileServerImpl;
import com.norvanex.modulebase.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * A local HTTP server on 127.0.0.1 that serves the files under one folder: the unpacked
 * extensions (one server per extension, from CRXBASEPORT up) and the font file. A request path is
 * the file's path under the folder; a folder or a missing file answers 404.
 */
public class FileServer extends NanoHTTPD implements FileServerImpl {
    /** The first port of the extension servers; each further extension takes the next one. */
    public static final int CRXBASEPORT = 21100;

    private final File mRoot;

    public FileServer(int port, File root) {
        super("127.0.0.1", port);
        mRoot = root;
    }

    /**
     * Starts listening and makes the server known to the application.
     */
    @Override
    public void start() throws IOException {
        super.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            BaseApplication.getAppContext().addFileList(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        File file = new File(mRoot, uri);
        if (!file.isFile() || !FileUtil.isInsideFolder(mRoot.getPath(), file.getPath())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not found: " + uri);
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, e.getMessage());
        }
    }
}
