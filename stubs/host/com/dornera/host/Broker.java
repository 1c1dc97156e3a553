// Stand-in (test scope) for the vendor's MQTT broker: the served Moquette broker in-process (see the class comment).
package com.dornera.host;

import io.moquette.broker.Server;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * STAND-IN (test scope) for the vendor's MQTT broker: starts the served Moquette 0.17 broker
 * in-process on 127.0.0.1 at a free port, in memory (no persistence), anonymous clients allowed.
 * start() sets the system property dornera.mqtt=tcp://127.0.0.1:PORT, which the MqttAndroidClient
 * replacement uses instead of the broker URL the code names.
 *
 * Usage: Broker broker = Broker.start(); ... broker.stop();
 */
public class Broker {

    private final Server server = new Server();
    private final int port;

    private Broker() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("use_metrics", "false");
        properties.setProperty("data_path", new File(System.getProperty("java.io.tmpdir"), "dornera-broker").getPath());
        server.startServer(properties);
    }

    public static Broker start() {
        try {
            Broker broker = new Broker();
            System.setProperty("dornera.mqtt", broker.url());
            return broker;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    public void stop() {
        server.stopServer();
        if (url().equals(System.getProperty("dornera.mqtt"))) {
            System.clearProperty("dornera.mqtt");
        }
    }
}
