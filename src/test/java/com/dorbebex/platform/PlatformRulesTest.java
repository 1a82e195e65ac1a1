package com.dorbebex.platform;

import com.dorbebex.platform.node.INodeExit;
import com.dorbebex.platform.node.INodeInit;
import com.dorbebex.platform.node.INodeLogin;
import com.dorbebex.platform.plugin.msdk.MSDKImpl;
import com.sun.net.httpserver.HttpServer;
import com.tencent.dm.MainActivity;
import com.tencent.dm.UnityLauncher;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlatformRulesTest {

    @Test
    public void configuredNodesFollowTheirFlags() {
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
        assertTrue(initAgainst(500, "{}").contains("init_failed"));
        String badJson = initAgainst(200, "not json");
        assertTrue(badJson, badJson.contains("init_failed") && badJson.contains("parse body error"));
        String refused = initAgainst(200, "{\"code\":\"7\",\"message\":\"closed\",\"details\":{}}");
        assertTrue(refused, refused.contains("init_failed") && refused.contains("closed"));
    }
}
