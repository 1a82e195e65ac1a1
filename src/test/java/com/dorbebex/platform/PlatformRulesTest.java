/*
 * Tests for how `NodeInstaller` picks nodes by kind, for `init` failures against a throwaway HTTP
 * server, for `JsonParser` number conversion, and for the JSON response handler. `initAgainst`
 * binds port 18080 with a fixed status and body, runs `init` on a fresh activity, and returns the
 * messages sent. The server is stopped in its finally block, so the next call can bind the port
 * again.
 */
package com.dorbebex.platform;

import com.dorbebex.common.net.ParameterMap;
import com.dorbebex.common.parser.JsonParser;
import com.dorbebex.platform.impl.HpResponse;
import com.dorbebex.platform.impl.HpResponseHandler;
import com.dorbebex.platform.node.INodeExit;
import com.dorbebex.platform.node.INodeInit;
import com.dorbebex.platform.node.INodeLogin;
import com.dorbebex.platform.plugin.msdk.MSDKImpl;
import com.dorbebex.platform.utils.HpHttpUtils;
import com.sun.net.httpserver.HttpServer;
import com.tencent.dm.MainActivity;
import com.tencent.dm.UnityLauncher;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import platformserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {

    @Test
    public void configuredNodesFollowTheirFlags() {
        // The activity is set up before the installer is asked for any nodes.
        Robolectric.buildActivity(MainActivity.class).setup();
        NodeInstaller installer = NodeInstaller.getInstaller();
        // Replace: the msdk plugin's exit replaces the test channel's.
        List<INodeExit> exits = installer.loadNodes(INodeExit.class);
        assertEquals(1, exits.size());
        assertTrue(exits.get(0) instanceof MSDKImpl);
        // Singleton: only the channel logs in.
        List<INodeLogin> logins = installer.loadNodes(INodeLogin.class);
        assertEquals(1, logins.size());
        assertTrue(installer.isChannelNode(logins.get(0)));
        // Multiple: the channel first, then the plugins in config order.
        List<INodeInit> inits = installer.loadNodes(INodeInit.class);
        assertTrue(installer.isChannelNode(inits.get(0)));
        assertTrue(inits.get(1) instanceof MSDKImpl);
    }

    private String initAgainst(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        // Every path gets the same status and body, with the content length set to the byte count.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes();
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.setGameObjectName("Main");
            // Messages are cleared so that only this `init` call's output is returned.
            UnityPlayer.messages.clear();
            activity.init("{}");
            UnityLauncher.settle(activity);
            return UnityPlayer.messages.toString();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void initFailsOnServerErrorsAndBadJson() throws Exception {
        // Three failures are checked: an HTTP 500, a 200 whose body is not JSON (expected to
        // report "parse body error"), and a 200 whose code is 7 (expected to pass on its message
        // "closed").
        assertTrue(initAgainst(500, "{}").contains("init_failed"));
        String badJson = initAgainst(200, "not json");
        assertTrue(badJson, badJson.contains("init_failed") && badJson.contains("parse body error"));
        String refused = initAgainst(200, "{\"code\":\"7\",\"message\":\"closed\",\"details\":{}}");
        assertTrue(refused, refused.contains("init_failed") && refused.contains("closed"));
    }

    /**
     * `price` is a primitive float and `count` a boxed Long, so the parser must convert a JSON
     * double and a JSON int to each kind of field.
     */
    static class Prices {
        float price;
        Long count;
    }

    @Test
    public void parserConvertsJsonNumbersToTheFieldType() throws Exception {
        Prices prices = new Prices();
        JsonParser.parseJson(prices, new JSONObject("{\"price\":6.5,\"count\":3}"));
        // A delta of 0 works here because 6.5 is exactly representable as a float.
        assertEquals(6.5f, prices.price, 0);
        assertEquals(Long.valueOf(3), prices.count);
    }

    @Test
    public void jsonHandlerGetsTheParsedDetails() throws Exception {
        PlatformServer server = new PlatformServer(18080);
        // A one-element array lets the anonymous handler store its result in a local that the test
        // reads afterwards.
        final JSONObject[] details = new JSONObject[1];
        try {
            MainActivity activity = UnityLauncher.startGame();
            HpHttpUtils.getHttpClient().postAsync("http://127.0.0.1:18080/server/list", new ParameterMap<String>(), new HpResponseHandler<JSONObject>() {
                @Override
                public void onFinish(HpResponse response, JSONObject result) {
                    details[0] = result;
                }
            });
            // Settling before the server stops lets the asynchronous post complete and the handler
            // run.
            UnityLauncher.settle(activity);
        } finally {
            server.stop();
        }
        // The handler is expected to receive the parsed details object, whose first list entry is
        // named "Local".
        assertEquals("Local", details[0].getJSONArray("list").getJSONObject(0).getString("name"));
    }
}
