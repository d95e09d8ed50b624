// Stand-in for the DoJa phone (see README), host side: the launcher. Reads the ADF, sets the phone
// up, creates AppClass and calls start(). main also starts the download server stand-in, unless
// given --no-server.
package host;

import com.nttdocomo.ui.Device;
import com.nttdocomo.ui.IApplication;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import org.microemu.microedition.ImplFactory;

public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        File adf = new File("web", "CarRace.jam");
        if (!Arrays.asList(args).contains("--no-server")) {
            DownloadServer.start(adf.getParentFile(), new URL(read(adf).getProperty("PackageURL")).getPort());
        }
        launch(adf, new File("scratchpad"), true);
    }

    /**
     * Runs the application that the ADF names, with its scratchpads in the given folder. With
     * exitOnTerminate, terminate() ends the VM; else it is only recorded (Device.terminated()).
     */
    public static IApplication launch(File adf, File scratchpad, boolean exitOnTerminate) throws Exception {
        Properties properties = read(adf);
        String packageURL = properties.getProperty("PackageURL");
        ImplFactory.registerGCF("scratchpad", new Scratchpad(scratchpad, properties.getProperty("SPsize")));
        ImplFactory.registerGCF("http", new Http());
        Device.setUp(packageURL.substring(0, packageURL.lastIndexOf('/') + 1), exitOnTerminate);
        IApplication app = (IApplication) Class.forName(properties.getProperty("AppClass").trim())
                .getDeclaredConstructor().newInstance();
        app.start();
        return app;
    }

    private static Properties read(File adf) throws Exception {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(adf), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }
}
