/*
 * Hands out TLS sockets from a default-initialised SSLContext and removes SSLv3 from each socket's
 * enabled protocols. Every createSocket overload delegates to the internal factory and passes the
 * result through disableSslV3, while cipher suite queries pass straight through.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class GlossomAdsTLSSocketFactory : SSLSocketFactory() {

    private val internalSSLSocketFactory: SSLSocketFactory

    init {
        val context = SSLContext.getInstance("TLS")
        // Null key managers, trust managers and random source make the context use the platform
        // defaults.
        context.init(null, null, null)
        internalSSLSocketFactory = context.socketFactory
    }

    private fun disableSslV3(ss: Socket): Socket {
        // Plain sockets are returned untouched, since only an SSLSocket has protocols to edit.
        if (ss is SSLSocket) {
            val protocols = ArrayList<String>()
            for (p in ss.enabledProtocols) {
                protocols.add(p)
            }

            // 利用可能な SSL バージョンが複数あるときだけ、SSL ver 3.0 を無効にする
            if (protocols.size > 1) {
                protocols.remove("SSLv3")
            }
            ss.enabledProtocols = protocols.toTypedArray()
        }
        return ss
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return internalSSLSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return internalSSLSocketFactory.supportedCipherSuites
    }

    override fun createSocket(): Socket {
        return disableSslV3(internalSSLSocketFactory.createSocket())
    }

    override fun createSocket(
        s: Socket,
        host: String,
        port: Int,
        autoClose: Boolean
    ): Socket {
        // Layers TLS over the existing socket s; autoClose decides whether closing the result also
        // closes s.
        return disableSslV3(
            internalSSLSocketFactory.createSocket(s, host, port, autoClose)
        )
    }

    override fun createSocket(host: String, port: Int): Socket {
        return disableSslV3(
            internalSSLSocketFactory.createSocket(host, port)
        )
    }

    override fun createSocket(
        host: String,
        port: Int,
        localHost: InetAddress,
        localPort: Int
    ): Socket {
        return disableSslV3(
            internalSSLSocketFactory.createSocket(host, port, localHost, localPort)
        )
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        return disableSslV3(
            internalSSLSocketFactory.createSocket(host, port)
        )
    }

    override fun createSocket(
        address: InetAddress,
        port: Int,
        localAddress: InetAddress,
        localPort: Int
    ): Socket {
        return disableSslV3(
            internalSSLSocketFactory.createSocket(address, port, localAddress, localPort)
        )
    }
}
