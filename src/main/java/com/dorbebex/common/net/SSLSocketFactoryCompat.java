/*
 * Wraps the default TLS socket factory and passes every socket it creates through upgrade. As a
 * result, TLSv1.1 and TLSv1.2 are enabled wherever the platform supports them but does not enable
 * them itself. Cipher suite queries go straight to the wrapped factory.
 */
package com.dorbebex.common.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * @describe 在旧系统上也启用TLS1.1/1.2的SSLSocketFactory
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {
    /**
     * Does the real socket work; this class only adjusts the sockets it returns.
     */
    private final SSLSocketFactory delegate;

    public SSLSocketFactoryCompat() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null arguments select the default key managers, trust managers and random source.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Adds TLSv1.1 and TLSv1.2 to the enabled protocols when the socket supports them.
     */
    private Socket upgrade(Socket socket) {
        // Other socket types are returned unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> supported = Arrays.asList(ssl.getSupportedProtocols());
            // Protocols already enabled keep their order and missing ones are appended. For
            // example, enabled TLSv1 with all three protocols supported becomes TLSv1, TLSv1.1,
            // TLSv1.2.
            List<String> enabled = new ArrayList<>(Arrays.asList(ssl.getEnabledProtocols()));
            for (String protocol : new String[]{"TLSv1.1", "TLSv1.2"}) {
                // An unsupported protocol is skipped, since setEnabledProtocols would reject it.
                if (supported.contains(protocol) && !enabled.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            ssl.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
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
        // Layers TLS over an existing socket, such as one opened through a proxy; autoClose makes
        // closing this socket close the underlying one too.
        return upgrade(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return upgrade(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return upgrade(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return upgrade(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return upgrade(delegate.createSocket(address, port, localAddress, localPort));
    }
}
