/*
 * Stand-in: the one small HTTP server that replaces the servers the app talks to and that can't be
 * had (update, feedback, weather, app market, caller ID, drug lookup, crash upload, ...). It listens on
 * 127.0.0.1 only and answers from the data files in the folder the run hands it; each server of the
 * code has one handler here. Start: java -cp target/classes replacement.ReplacementServer [port] [data dir]
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class ReplacementServer {

    public static final int DEFAULT_PORT = 8086;

    private ReplacementServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port), serving the files under dataDir. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // one context per replaced server
        server.createContext(WeatherHandler.PATH, new WeatherHandler(dataDir));
        server.createContext(DrugHandler.PATH, new DrugHandler(dataDir));
        server.createContext(AppMarketHandler.PATH, new AppMarketHandler(dataDir));
        server.createContext(CallerIdHandler.PATH, new CallerIdHandler(dataDir));
        server.createContext(LocationBindHandler.PATH, new LocationBindHandler(dataDir));
        server.createContext(UpdateHandler.PATH, new UpdateHandler(dataDir));
        server.createContext(FeedbackHandler.PATH, new FeedbackHandler(dataDir));
        server.createContext(ThemeHandler.PATH, new ThemeHandler(dataDir));
        server.createContext(EngineHandler.PATH, new EngineHandler(dataDir));
        server.createContext(DiscountHandler.PATH, new DiscountHandler(dataDir));
        server.createContext(PhoneAttrHandler.PATH, new PhoneAttrHandler(dataDir));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = start(port, data);
        System.out.println("replacement server on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + data.getAbsolutePath());
    }
}
