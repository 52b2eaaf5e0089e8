/*
 * Decorates an SSLSocketFactory. Each createSocket overload forwards to the wrapped factory and
 * passes the new socket through patch, which turns TLSv1.2 on when the socket supports it but has
 * it off. Cipher suite queries go to the wrapped factory unchanged, so the enabled protocol list
 * is the only thing that can differ from the wrapped factory's sockets.
 */
package com.solreren.az.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps the platform factory so that every socket it creates has TLSv1.2 enabled: Android 4.1 to 4.4
 * support it but leave it switched off.
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Compared with the strings from getEnabledProtocols and getSupportedProtocols by exact
     * equality, so the spelling and case must match the platform's name.
     */
    private static final String TLS_V12 = "TLSv1.2";

    /**
     * Creates and connects every socket; this class only adjusts a socket after the wrapped
     * factory returns it.
     */
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * A socket that is not an SSLSocket comes back untouched. Nothing is written when TLSv1.2 is
     * already enabled or is not supported. Otherwise it is appended after the existing entries, so
     * [TLSv1, TLSv1.1] becomes [TLSv1, TLSv1.1, TLSv1.2].
     */
    private Socket patch(Socket s) {
        if (s instanceof SSLSocket) {
            SSLSocket socket = (SSLSocket) s;
            // Protocols already enabled (TLSv1.3 on newer systems) stay on; TLSv1.2 is added.
            List<String> enabled = new ArrayList<>(Arrays.asList(socket.getEnabledProtocols()));
            if (!enabled.contains(TLS_V12) && Arrays.asList(socket.getSupportedProtocols()).contains(TLS_V12)) {
                enabled.add(TLS_V12);
                socket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return s;
    }
}
