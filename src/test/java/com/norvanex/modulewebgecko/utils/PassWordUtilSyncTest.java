/*
 * Points the service address at a local JDK HttpServer and saves a login message whose mkey is
 * k42. It then calls PassWordUtil.uplaod and checks the body posted to /api/Password/uploadPw. The
 * handler queues the body and answers 500 with no body, so only the request is checked. signOut
 * clears the login message afterwards.
 */
package com.norvanex.modulewebgecko.utils;

import static org.junit.Assert.assertEquals;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A signed-in user's "Upload to the cloud" sends the saved logins with the user's key.
 */
@RunWith(RobolectricTestRunner.class)
public class PassWordUtilSyncTest {

    @After
    public void signOut() {
        UserPreference.saveLoginMsg("");
    }

    @Test
    public void signedInUploadSendsTheLoginsWithTheUsersKey() throws Exception {
        BlockingQueue<String> posts = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/Password/uploadPw", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            // The server's context is /api/Password/uploadPw, so the util is expected to add
            // Password/uploadPw to this base.
            BaseMmkv.save("MYUSESERVICEv2", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
            UserPreference.saveLoginMsg("{\"mkey\":\"k42\"}");
            PassWordUtil.uplaod(RuntimeEnvironment.getApplication());
            // The body is URL-decoded before it is compared, and the fields must come as key, then
            // res. If nothing is posted within five seconds, poll returns null and decode throws
            // instead.
            assertEquals("key=k42&res=" + PassWordUtil.getDataString(),
                    URLDecoder.decode(posts.poll(5, TimeUnit.SECONDS), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }
}
