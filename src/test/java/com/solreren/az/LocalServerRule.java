package com.solreren.az;

import com.solreren.az.base.Config;
import com.solreren.az.bean.Token;
import com.solreren.az.utils.KVUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.LocalServer;

/**
 * Starts the server replacement on a free port of 127.0.0.1 and points the app at it through its
 * own host setting (the KV keys that CommonUtil.getUrlHost reads). It also records every host the
 * app opens a connection to: OkHttp and HttpURLConnection ask the default ProxySelector first.
 */
public class LocalServerRule extends ExternalResource {

    public final List<URI> connections = Collections.synchronizedList(new ArrayList<>());
    public LocalServer server;
    private ProxySelector previousSelector;

    @Override
    protected void before() throws IOException {
        previousSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                connections.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // Token keeps its session in static fields, which outlive an earlier test's app; a new
        // server knows no token.
        Token.tokenIsInvalid();
        server = LocalServer.start(0);
        String host = "http://127.0.0.1:" + server.getPort();
        KVUtils.putString("currentApiHost", host);
        KVUtils.putString("currentWebHost", host);
        Config.updateHost();
    }

    @Override
    protected void after() {
        server.stop();
        ProxySelector.setDefault(previousSelector);
        // Screens a test leaves open stay subscribed to the default EventBus, a static that
        // outlives the test, and would answer the next test's events (a token that ends
        // recreates every one of them).
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
